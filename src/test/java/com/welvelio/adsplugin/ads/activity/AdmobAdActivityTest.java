/*
 * Robolectric tests for AdmobAdActivity, which takes its ad, placement name and ad position from
 * static fields that each test sets before building the activity. They check that an app-install
 * or content ad is bound into the full-screen native layout, and that the close button finishes
 * the activity. By the time the activity is destroyed, a close must have gone to the event tracker
 * and event 18 to the manager's listeners. They also check that a close roll holds the button
 * until a full-screen close arrives on the event bus, and that a start with no ad reports an error
 * and finishes.
 */
package com.welvelio.adsplugin.ads.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.welvelio.adsplugin.R;
import com.welvelio.adsplugin.ads.AdEvent;
import com.welvelio.adsplugin.ads.AdManager;
import com.welvelio.adsplugin.ads.TestSupport;
import com.welvelio.adsplugin.ads.TestSupport.RecordingListener;
import com.welvelio.adsplugin.ads.TestSupport.RecordingTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobAdActivityTest {
    /**
     * These two record what the activity reports, so the tests can assert on the tracker's event
     * strings and on the events the manager hands to its listeners.
     */
    private final RecordingTracker tracker = new RecordingTracker();
    private final RecordingListener hub = new RecordingListener();
    /**
     * Icon and cover wrap different drawables, so assertSame on a view's drawable shows which of
     * the two images the activity put in that view.
     */
    private final NativeAd.Image icon = new NativeAd.Image(new ColorDrawable(Color.RED));
    private final NativeAd.Image cover = new NativeAd.Image(new ColorDrawable(Color.BLUE));
    private AdManager manager;

    @Before
    public void setUp() throws Exception {
        // The manager from TestSupport gets the recording tracker and listener, so whatever the
        // activity reports through it lands in them.
        manager = TestSupport.freshAdManager();
        manager.setEventTracker(tracker);
        manager.addListener(hub);
        // The activity's inputs are static, so they outlive a test. Clearing both ads here keeps
        // one test's ad from being bound in the next. Placement and position are fixed so the
        // expected strings below hold, such as "full-screen" inside the tracker's close event.
        AdmobAdActivity.appInstallAd = null;
        AdmobAdActivity.contentAd = null;
        AdmobAdActivity.placement = "full-screen";
        AdmobAdActivity.adPosition = 3;
    }

    private NativeContentAd contentAd() {
        return new NativeContentAd("Read this", "Body", "Open", icon, List.of(cover));
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, so a layout change
     * shows up as an error rather than a failed assertion.
     */
    private static String text(AdmobAdActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Object drawable(AdmobAdActivity activity, int id) {
        return ((ImageView) activity.findViewById(id)).getDrawable();
    }

    @Test
    public void appInstallAdIsBoundAndItsCloseIsReported() {
        // VideoController(false) gives an ad with no video. That is the case where the media view
        // is expected to be GONE and the cover shown as a still image in the main image view.
        NativeAppInstallAd ad = new NativeAppInstallAd("Get the app", "Body", "Install", icon, List.of(cover),
                new VideoController(false));
        AdmobAdActivity.appInstallAd = ad;
        // setup() runs create, start and resume, so the ad is already bound when the asserts run.
        ActivityController<AdmobAdActivity> controller = Robolectric.buildActivity(AdmobAdActivity.class).setup();
        AdmobAdActivity activity = controller.get();

        assertSame(ad, ((NativeAdView) activity.findViewById(R.id.ads_plugin_native_ad_root)).getNativeAd());
        assertEquals("Get the app", text(activity, R.id.ads_plugin_native_ad_title));
        assertEquals("Body", text(activity, R.id.ads_plugin_native_ad_body));
        assertEquals("Install", text(activity, R.id.ads_plugin_native_ad_call_to_action));
        assertSame(icon.getDrawable(), drawable(activity, R.id.ads_plugin_native_ad_icon));
        assertSame(cover.getDrawable(), drawable(activity, R.id.ads_plugin_native_main_image));
        assertEquals(View.GONE, activity.findViewById(R.id.ads_plugin_native_ad_media).getVisibility());

        // The click alone only finishes the activity. The tracker, listener and static field are
        // checked after pause, stop and destroy, so the test holds whether the activity reports
        // the close at the click or at destroy.
        activity.findViewById(R.id.ads_plugin_btn_close).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(tracker.events.contains("ADSDK_广告位 full-screen 关闭_FULL"));
        // Exactly one listener entry is expected, so reporting the close twice, for instance at
        // both the click and destroy, fails here.
        assertEquals(List.of("event 18 3"), hub.events);
        // The test requires the static ad to be cleared once the activity is done, so a later
        // start cannot bind an ad that was already closed.
        assertNull(AdmobAdActivity.appInstallAd);
    }

    @Test
    public void appInstallLayoutWithoutAMediaViewShowsTheImage() throws Exception {
        NativeAppInstallAd ad = new NativeAppInstallAd("Get the app", "Body", "Install", icon, List.of(cover),
                new VideoController(false));
        AdmobAdActivity.appInstallAd = ad;
        AdmobAdActivity activity = Robolectric.buildActivity(AdmobAdActivity.class).setup().get();
        // A second copy of the app-install layout is inflated, so its media view can be removed
        // without touching the activity's own views.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) activity.getLayoutInflater()
                .inflate(R.layout.adsplugin_native_full_ad_layout_admob_appinstall, null);
        View media = adView.findViewById(R.id.ads_plugin_native_ad_media);
        ((ViewGroup) media.getParent()).removeView(media);

        // bindAppInstallAd is private, so it is reached by reflection; renaming it or changing its
        // parameter types makes this lookup throw NoSuchMethodException.
        Method bind = AdmobAdActivity.class.getDeclaredMethod("bindAppInstallAd",
                NativeAppInstallAd.class, NativeAppInstallAdView.class);
        bind.setAccessible(true);
        bind.invoke(activity, ad, adView);
        assertSame(ad, adView.getNativeAd());
        // Without a media view the cover must still reach the main image view, so the binder must
        // not depend on the media view being present.
        assertSame(cover.getDrawable(), ((ImageView) adView.findViewById(R.id.ads_plugin_native_main_image)).getDrawable());
    }

    @Test
    public void contentAdIsBoundWithItsLogo() {
        NativeContentAd ad = contentAd();
        // Only contentAd is set, since setUp cleared appInstallAd, so the activity takes the
        // content-ad path.
        AdmobAdActivity.contentAd = ad;
        AdmobAdActivity activity = Robolectric.buildActivity(AdmobAdActivity.class).setup().get();

        assertSame(ad, ((NativeAdView) activity.findViewById(R.id.ads_plugin_native_ad_root)).getNativeAd());
        assertEquals("Read this", text(activity, R.id.ads_plugin_native_ad_title));
        assertEquals("Open", text(activity, R.id.ads_plugin_native_ad_call_to_action));
        // A content ad carries a logo rather than an icon; the test expects the logo, here the
        // icon image, in the icon view.
        assertSame(icon.getDrawable(), drawable(activity, R.id.ads_plugin_native_ad_icon));
        assertSame(cover.getDrawable(), drawable(activity, R.id.ads_plugin_native_main_image));
    }

    @Test
    public void closeRollDisablesTheButtonUntilAFullScreenClose() {
        // A hide-close chance of 100 is expected to make the roll always come up, so the first
        // click below must not finish the activity.
        manager.getConfig().settings.hideCloseChance = 100;
        AdmobAdActivity.contentAd = contentAd();
        AdmobAdActivity activity = Robolectric.buildActivity(AdmobAdActivity.class).setup().get();
        View close = activity.findViewById(R.id.ads_plugin_btn_close);

        close.performClick();
        assertFalse(activity.isFinishing());
        // Event 18, dispatched on the manager's bus, is the full-screen close that frees the
        // button; after it, the same click finishes the activity.
        manager.getEventBus().dispatch(new AdEvent(18), 0);
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startedWithoutAnAdItReportsAndFinishes() {
        // Only create() runs. The activity is expected to finish inside it when neither static ad
        // is set.
        AdmobAdActivity activity = Robolectric.buildActivity(AdmobAdActivity.class).create().get();

        assertTrue(activity.isFinishing());
        // The error must be the tracker's first event, and the listeners still get the same single
        // event 18 as after a normal close.
        assertTrue(tracker.events.get(0).startsWith("ADSDK_广告 错误"));
        assertEquals(List.of("event 18 3"), hub.events);
    }
}
