/*
 * Tests NativeAdLoader with image URLs that point at PNG files written to a temporary folder, so
 * images are read for real through the file scheme. The tests cover binding the ad's text and
 * images, the theme taken from the cover's colour, no request when the placement is off or unset,
 * a reported failure, and a new request after a click on the next refresh tick. NativeAd's static
 * fields give the ad its content, and last lets a test see which ad was built.
 */
package com.welvelio.adsplugin.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.welvelio.adsplugin.R;
import com.welvelio.adsplugin.ads.TestSupport.RecordingListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final RecordingListener listener = new RecordingListener();
    private AdManager manager;

    @Before
    public void setUp() throws Exception {
        manager = TestSupport.freshAdManager();
        // NativeAd's fields are static, so they are reset here to keep one test's ad from leaking
        // into the next; the cover starts out null.
        NativeAd.last = null;
        NativeAd.title = "Try it";
        NativeAd.callToAction = "Install";
        NativeAd.iconUrl = imageUrl(Color.RED);
        NativeAd.coverUrl = null;
    }

    /**
     * Writes a 40 by 30 PNG filled with one colour and returns its file URI, which java.net.URL
     * can open.
     */
    private String imageUrl(int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = folder.newFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    @Test
    public void bindsTheAdAndThemesItFromItsImage() throws Exception {
        // A light cover must give black text, and a dark one white text.
        assertThemed(0xFFF0F0E0, Color.BLACK);
        assertThemed(0xFF202040, Color.WHITE);
    }

    private void assertThemed(int coverColor, int textColor) throws Exception {
        NativeAd.coverUrl = imageUrl(coverColor);
        NativeAdLoader loader = new NativeAdLoader(context);
        final View view = loader.getView();
        final View unit = view.findViewById(R.id.ads_plugin_native_ad_unit);
        // A one-element array lets the anonymous listener store the background colour it sees.
        final int[] backgroundWhenLoaded = new int[1];
        RecordingListener themed = new RecordingListener() {
            @Override
            public void onLoaded(AdEvent event, int position) {
                super.onLoaded(event, position);
                // At onLoaded the unit's background must still be a plain ColorDrawable, before
                // any image replaces it.
                backgroundWhenLoaded[0] = ((ColorDrawable) unit.getBackground()).getColor();
            }
        };
        loader.setListener(themed);
        loader.loadConfig();
        loader.loadAd();
        // The cover is read on a worker thread, so the looper is idled until the background has
        // become a BitmapDrawable.
        TestSupport.idleUntil(() -> unit.getBackground() instanceof BitmapDrawable);

        assertTrue(loader.isLoaded());
        assertEquals(List.of("loaded 14 0"), themed.events);
        // A one-colour PNG is lossless, so its dominant colour is the cover colour itself and the
        // saved background must equal it exactly.
        assertEquals(coverColor, backgroundWhenLoaded[0]);
        TextView title = view.findViewById(R.id.ads_plugin_native_ad_title);
        TextView callToAction = view.findViewById(R.id.ads_plugin_native_ad_call_to_action);
        assertEquals("Try it", title.getText().toString());
        assertEquals("Install", callToAction.getText().toString());
        assertEquals(textColor, title.getCurrentTextColor());
        assertEquals(textColor, callToAction.getCurrentTextColor());
        assertNotNull(((ImageView) view.findViewById(R.id.ads_plugin_native_ad_media)).getDrawable());
        assertNotNull(((ImageView) view.findViewById(R.id.ads_plugin_native_ad_icon)).getDrawable());
        ViewGroup adChoices = view.findViewById(R.id.ads_plugin_ad_choices_container);
        assertTrue(adChoices.getChildAt(0) instanceof AdChoicesView);
        // The first child is expected to be 75 percent of the screen height, truncated to an int
        // as computed here.
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.75f);
        assertEquals(height, ((ViewGroup) view).getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void noRequestWhenOffOrWithoutPlacementAndAFailedLoadIsReported() {
        NativeAdLoader loader = new NativeAdLoader(context);
        loader.setListener(listener);
        // The first loadAd comes before any loadConfig, and the second comes after the placement
        // is turned off with 2, so neither may build an ad.
        loader.loadAd();
        manager.getConfig().nativeConfig.enabled = 2;
        loader.loadConfig();
        loader.loadAd();
        assertNull(NativeAd.last);

        // With the placement on at 1 the request goes out, and the test expects it to fail with
        // "no fill", reported as type 14 at position 0.
        manager.getConfig().nativeConfig.enabled = 1;
        loader.loadConfig();
        loader.loadAd();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("failed 14 0 no fill"), listener.events);
        assertFalse(loader.isLoaded());
    }

    @Test
    public void clickBringsANewRequestOnTheNextRefreshTick() throws Exception {
        NativeAd.coverUrl = imageUrl(Color.BLUE);
        final NativeAdLoader loader = new NativeAdLoader(context);
        loader.setListener(listener);
        loader.loadConfig();
        View view = loader.getView();
        // The view is put into an Activity before loading, so it is attached while the click and
        // the refresh tick run.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        loader.loadAd();
        TestSupport.idleUntil(loader::isLoaded);
        NativeAd first = NativeAd.last;

        // A click must clear the loaded state and report "clicked 14 0" without building a new ad
        // right away.
        view.findViewById(R.id.ads_plugin_native_ad_call_to_action).performClick();
        assertFalse(loader.isLoaded());
        assertTrue(listener.events.contains("clicked 14 0"));
        // No new NativeAd exists yet; within 30 seconds of looper time the refresh must build one.
        assertSame(first, NativeAd.last);

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNotSame(first, NativeAd.last);
    }
}
