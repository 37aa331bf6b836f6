/*
 * Robolectric test of UserActivityDb's per-day activity rows. It saves records for two packages
 * over two days, then saves a second Monday record for one package at a later hour. It checks that
 * this second save replaces the first row rather than adding one. It also checks that lookups by
 * package and day miss when nothing was saved, that listing by day returns only that day's rows,
 * and that a null record is refused.
 */
package com.welvelio.adsplugin.ads.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvelio.adsplugin.ads.model.ActivityRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UserActivityDbTest {

    private static Date at(String time) throws Exception {
        // Parsed in the default time zone; the test only needs 09:00 and 18:00 of one date to
        // count as the same day.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(time);
    }

    private static ActivityRecord record(String packageName, Date date, int cacheSize, int aliveTime) {
        ActivityRecord record = new ActivityRecord();
        record.setPackageName(packageName);
        record.setDate(date);
        record.setCacheSize(cacheSize);
        record.setAliveTime(aliveTime);
        return record;
    }

    @Test
    public void keepsOneRowPerPackagePerDay() throws Exception {
        UserActivityDb db = UserActivityDb.getInstance(RuntimeEnvironment.getApplication());
        Date monday = at("2026-12-14 09:00");
        Date tuesday = at("2026-12-15 09:00");
        assertTrue(db.saveActivity(record("com.example.a", monday, 10, 100)));
        assertTrue(db.saveActivity(record("com.example.b", monday, 20, 200)));
        assertTrue(db.saveActivity(record("com.example.a", tuesday, 30, 300)));

        // This record has the same package and date as the first Monday save, but at 18:00 and
        // with new sizes. The db must match it on the day, not the exact time, and update that
        // row.
        ActivityRecord again = record("com.example.a", at("2026-12-14 18:00"), 11, 111);
        assertTrue(db.saveActivity(again));
        ActivityRecord found = db.findActivity("com.example.a", monday);
        // The record saved again ends up with the existing Monday row's id, and the found row
        // carries the new sizes 11 and 111, so the save overwrote rather than inserted.
        assertEquals(again.getId(), found.getId());
        assertEquals(11, found.getCacheSize());
        assertEquals(111, found.getAliveTime());
        // Package b was saved only for Monday, and c never, so both lookups must return null
        // rather than a row from another day or package.
        assertNull(db.findActivity("com.example.b", tuesday));
        assertNull(db.findActivity("com.example.c", monday));

        List<ActivityRecord> mondays = db.listActivities(monday);
        // Two Monday rows, for a and b, confirm that the second save for a did not add a third.
        assertEquals(2, mondays.size());
        assertEquals(1, db.listActivities(tuesday).size());
        assertEquals("com.example.a", db.listActivities(tuesday).get(0).getPackageName());
        // A null record is rejected with false rather than an exception.
        assertFalse(db.saveActivity(null));
    }
}
