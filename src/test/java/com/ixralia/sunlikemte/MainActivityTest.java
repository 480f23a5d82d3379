package com.ixralia.sunlikemte;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

public class MainActivityTest extends AppTestBase {

    @Test
    public void firstStartShowsDefaultsAndSavesThem() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        try {
            startMain();
        } finally {
            TimeZone.setDefault(saved);
        }

        assertEquals("Location #1 > Room #1", main.tvGroupLocationRoom.getText().toString());
        assertEquals("+09:00", main.tvEarthIcon.getText().toString());
        assertEquals("UTC+09:00", main.tvUTC.getText().toString());
        assertEquals(main.getString(R.string.light_status_cannot_be_checked), main.tvConnectedDevice.getText().toString());

        PrefInfo stored = Pref.getPreference(RuntimeEnvironment.getApplication());
        assertEquals(9, stored.getUtcOffsetHour());
        assertEquals("Location #5", stored.getLocationName(4));
        assertEquals("Room #20", stored.getRoomName(4, 19));
        assertEquals(AppInfo.DEFAULT_DEVICE_PASSWORD, stored.getGroupPassword(4, 19));
    }
}
