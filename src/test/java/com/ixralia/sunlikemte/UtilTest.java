/*
 * Checks Util's static helpers, which share state through AppInfo's static fields. Some read the
 * default time zone and current clock into AppInfo, and others turn AppInfo's time into seek bar
 * progress or format plain values. getTimeZoneInfo is called before getUtcOffsetString and
 * getTimeZoneDateTime, so they see the zone that was just set.
 */
package com.ixralia.sunlikemte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

public class UtilTest extends AppTestBase {

    @Test
    public void utcOffsetOfNegativeAndHalfHourZones() {
        // Restoring the default zone in finally keeps a changed zone from leaking into later tests
        // in the same JVM.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
            Util.getTimeZoneInfo();
            // -03:30 is St John's offset outside daylight saving, and Kolkata's +05:30 is a
            // half-hour positive case.
            assertEquals("-03:30", Util.getUtcOffsetString());

            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            Util.getTimeZoneInfo();
            assertEquals("+05:30", Util.getUtcOffsetString());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void localClockIncludesDaylightSaving() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // On any date one of the two observes daylight saving time.
            for (String zone : new String[] {"America/New_York", "Australia/Sydney"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                Util.getTimeZoneInfo();
                Util.getTimeZoneDateTime();
                // The JVM's own calendar hour includes daylight saving, so a clock built from a
                // standard offset alone would be an hour off in whichever zone is in summer time.
                assertEquals(zone, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), AppInfo.mHour);
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void timeZoneClockForNegativeOffset() {
        AppInfo.mUtcOffsetHour = -3;
        // Hour -3 with a positive minute 30 stands for -03:30. The expected clock is now minus
        // 12,600,000 ms, read in UTC.
        AppInfo.mUtcOffsetMinute = 30;
        Calendar expected = Calendar.getInstance(TimeZone.getTimeZone("America/St_Johns"));
        expected.setTimeInMillis(System.currentTimeMillis() - (3 * 60 + 30) * 60 * 1000L);
        expected.setTimeZone(TimeZone.getTimeZone("UTC"));

        Util.getTimeZoneDateTime();

        int minutesOfDay = AppInfo.mHour * 60 + AppInfo.mMinute;
        int expectedMinutes = expected.get(Calendar.HOUR_OF_DAY) * 60 + expected.get(Calendar.MINUTE);
        // One minute of slack covers the clock ticking between building the expectation and
        // calling getTimeZoneDateTime.
        assertTrue(Math.abs(minutesOfDay - expectedMinutes) <= 1);
        assertEquals(expected.get(Calendar.DATE), AppInfo.mDay);
    }

    @Test
    public void mteProgressBeforeBetweenAndAfterSun() {
        AppInfo.mSeasonMode = AppInfo.SEASON_SUMMER; // 05:00 to 19:00
        AppInfo.mMinute = 0;
        AppInfo.mSecond = 0;

        AppInfo.mHour = 4;
        assertEquals(0, Util.getProgressSeekBarMTE());
        AppInfo.mHour = 12;
        assertEquals(100, Util.getProgressSeekBarMTE());
        AppInfo.mHour = 8;
        // 08:00 is 3 of the 7 hours from sunrise to noon, and 3/7 of 100 is 42.86. Expecting 42
        // shows the result is truncated.
        assertEquals(42, Util.getProgressSeekBarMTE());
        AppInfo.mHour = 20;
        assertEquals(200, Util.getProgressSeekBarMTE());
    }

    @Test
    public void colourMirrorDeviceNameAndBand() {
        assertEquals(70, Util.getConvertedColor(30));
        assertEquals(50, Util.getConvertedColor(150));

        // The address is upper-cased after a hyphen, and null leaves only the name and hyphen.
        assertEquals("SunLike_MTE-AA:BB:CC:DD:EE:01", Util.getDeviceName("SunLike_MTE", "aa:bb:cc:dd:ee:01"));
        assertEquals("SunLike_MTE-", Util.getDeviceName("SunLike_MTE", null));

        // Both edges, 2412 and 2484 MHz, count as in the band, and one past either does not.
        assertTrue(Util.is24GHz(2412));
        assertTrue(Util.is24GHz(2484));
        assertFalse(Util.is24GHz(2411));
        assertFalse(Util.is24GHz(2485));
        assertFalse(Util.is24GHz(5180));
    }
}
