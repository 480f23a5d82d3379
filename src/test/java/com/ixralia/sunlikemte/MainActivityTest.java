/*
 * Checks MainActivity's screen against the preferences it saves and the AT commands it sends, with
 * a module joined over loopback by connectModule. The helpers tell the selected MTE button and the
 * Wi-Fi icon state apart by the drawable resource a view was built from. Module replies are
 * injected with reply and then awaited with waitFor before any assertion.
 */
package com.ixralia.sunlikemte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

public class MainActivityTest extends AppTestBase {

    /**
     * Only the selected MTE layout has the bg_mte_select background, so the resource id recorded
     * by the shadow tells selected from unselected.
     */
    private static boolean highlighted(MainActivity activity, int layoutId) {
        return shadowOf(activity.findViewById(layoutId).getBackground()).getCreatedFromResId() == R.drawable.bg_mte_select;
    }

    private static boolean wifiIconOn(MainActivity activity) {
        return shadowOf(activity.ivWiFiIcon.getDrawable()).getCreatedFromResId() == R.drawable.icon_wifi_on;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static PrefInfo stored() {
        return Pref.getPreference(RuntimeEnvironment.getApplication());
    }

    /**
     * setProgress alone does not reach the stop-tracking callback, so the callback is called by
     * hand, as lifting a finger would.
     */
    private static void release(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
    }

    /**
     * The default zone is changed only around startMain, so the first start derives +09:00 and
     * stores hour 9. The finally block restores it for other tests.
     */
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
        assertEquals("pool.ntp.org", main.spinnerNtpServer.getSelectedItem().toString());
        assertEquals("(0 %)", text(main, R.id.TextView_BrightnessAdjustment));
        assertEquals("(0 %)", text(main, R.id.TextView_ColorAdjustment));
        assertTrue(highlighted(main, R.id.Layout_MteOff));
        assertFalse(highlighted(main, R.id.Layout_MteOn));

        PrefInfo stored = stored();
        assertEquals(9, stored.getUtcOffsetHour());
        // Defaults use one-based labels, so index 4 is "Location #5" and room index 19 is "Room
        // #20".
        assertEquals("Location #5", stored.getLocationName(4));
        assertEquals("Room #20", stored.getRoomName(4, 19));
        assertEquals(AppInfo.DEFAULT_DEVICE_PASSWORD, stored.getGroupPassword(4, 19));
    }

    @Test
    public void ntpChoiceIsSavedAndSent() {
        startMain();
        connectModule();

        main.spinnerNtpServer.setSelection(2);
        idle();

        assertEquals(2, stored().getNtpIndex());
        // The spinner index is sent together with the server name after a colon.
        assertSent("AT+NTP=2:time.windows.com");
    }

    @Test
    public void brightnessBarShowsSavesAndSends() {
        startMain();
        connectModule();

        release(main.sbBrightnessAdjustment, 40);

        assertEquals("(40 %)", text(main, R.id.TextView_BrightnessAdjustment));
        assertEquals(40, stored().getBrightness());
        assertSent("AT+BRIGHT=40");
    }

    @Test
    public void colourBarAndPresetLeaveMteModeSaveAndSend() {
        startMain();
        connectModule();
        click(main, R.id.Layout_MteOn);

        // Progress 30 shows as 70 % and 150 as 50 %, so the shown percentage falls as progress
        // rises. Moving the bar also sets MTE mode to 0.
        release(main.sbColorAdjustment, 30);
        assertEquals("(70 %)", text(main, R.id.TextView_ColorAdjustment));
        assertEquals(0, AppInfo.mMteMode);
        assertTrue(highlighted(main, R.id.Layout_MteOff));
        assertEquals(30, stored().getColor());
        assertSent("AT+COLOR=30");

        click(main, R.id.Layout_MteOn);
        // The preset handler is called directly with a null view; it sets progress 150 and, like
        // the bar, leaves MTE mode.
        main.onClick_ColorSun4(null);
        idle();
        assertEquals(150, main.sbColorAdjustment.getProgress());
        assertEquals("(50 %)", text(main, R.id.TextView_ColorAdjustment));
        assertTrue(highlighted(main, R.id.Layout_MteOff));
        assertEquals(150, stored().getColor());
        assertSent("AT+COLOR=150");
    }

    @Test
    public void mteOnFollowsScheduleAndTakesReplyBrightness() {
        startMain();
        connectModule();
        AppInfo.mSeasonMode = AppInfo.SEASON_SPRING;

        click(main, R.id.Layout_MteOn);
        assertTrue(highlighted(main, R.id.Layout_MteOn));
        assertEquals(1, stored().getMteMode());
        assertSent("AT+MTE=1");

        // Fixing the clock at 12:00:00 in spring pins the point that updateMteOnProgress reads;
        // here it yields colour 100.
        AppInfo.mHour = 12;
        AppInfo.mMinute = 0;
        AppInfo.mSecond = 0;
        MainHandler.updateMteOnProgress();
        assertEquals(100, main.sbColorAdjustment.getProgress());
        assertEquals(100, stored().getColor());

        // The number after "+MTE:OK," becomes the brightness progress.
        reply("+MTE:OK,35");
        waitFor(() -> main.sbBrightnessAdjustment.getProgress() == 35);

        click(main, R.id.Layout_MteOff);
        assertTrue(highlighted(main, R.id.Layout_MteOff));
        assertEquals(0, stored().getMteMode());
        assertSent("AT+MTE=0");
    }

    @Test
    public void iconsOpenTheirScreens() {
        startMain();

        click(main, R.id.ImageView_MenuIcon);
        assertEquals(ActivityMenu.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.ImageView_EarthIcon);
        assertEquals(ActivityUTC.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // With no module link, the Wi-Fi icon opens nothing. After connectModule, it opens the
        // router scan.
        click(main, R.id.ImageView_WiFiIcon);
        assertNull(shadowOf(main).getNextStartedActivity());

        connectModule();
        click(main, R.id.ImageView_WiFiIcon);
        assertEquals(ActivityRouterScan.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void getReplyUpdatesScreenAndPreferencesThenBlinks() {
        startMain();
        connectModule();
        waitFor(() -> main.tvConnectedDevice.getText().toString().equals(MODULE_NAME));

        // In field order, the reply carries the UTC offset, date, time, NTP index and server,
        // brightness, colour, MTE mode, router SSID and password, season, and firmware version.
        // The app answers it with AT+BLINK.
        reply("+GET:+05:30,2026/03/04,05:06:07,1:time.google.com,45,120,1,HomeRouter,secret99,2,2.1.0,1");
        assertSent("AT+BLINK");
        waitFor(() -> main.sbBrightnessAdjustment.getProgress() == 45);

        assertEquals("+05:30", main.tvEarthIcon.getText().toString());
        assertEquals("UTC+05:30", main.tvUTC.getText().toString());
        assertEquals("2026/03/04", main.tvDate.getText().toString());
        assertEquals("time.google.com", main.spinnerNtpServer.getSelectedItem().toString());
        assertEquals(120, main.sbColorAdjustment.getProgress());
        assertTrue(highlighted(main, R.id.Layout_MteOn));
        assertEquals("HomeRouter", main.tvWiFiIcon.getText().toString());
        assertEquals("2.1.0", AppInfo.mFwVersion);
        assertEquals(AppInfo.SEASON_AUTUMN, AppInfo.mSeasonMode);

        PrefInfo stored = stored();
        // The "+05:30" offset is stored as hour 5 and minute 30.
        assertEquals(5, stored.getUtcOffsetHour());
        assertEquals(30, stored.getUtcOffsetMinute());
        assertEquals(1, stored.getNtpIndex());
        assertEquals(45, stored.getBrightness());
        assertEquals(120, stored.getColor());
        assertEquals("HomeRouter", stored.getWiFiSSID());
        assertEquals("secret99", stored.getWiFiPassword());
        assertEquals(AppInfo.SEASON_AUTUMN, stored.getSeasonMode());
    }

    @Test
    public void timeVersionAndUtcRepliesAndLostWifi() {
        startMain();
        connectModule();

        // A time reply ending in 1 sets the NTP flag. The next MainTimer tick then turns the Wi-Fi
        // icon on.
        reply("+TIME:2027/01/02,03:04:05,1");
        waitFor(() -> main.tvDate.getText().toString().equals("2027/01/02"));
        assertTrue(AppInfo.mNtpConnected);
        new MainTimer(main).run();
        idle();
        assertTrue(wifiIconOn(main));

        reply("+VER:3.2.1");
        waitFor(() -> "3.2.1".equals(AppInfo.mFwVersion));

        reply("+UTC:OK");
        // An "+UTC:OK" reply makes the app ask the module for its time.
        assertSent("AT+TIME");

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Calling onLost on every registered network callback stands in for Wi-Fi dropping. The
        // link then closes, and the next tick turns the icon off.
        for (NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(connectivity.getActiveNetwork());
        }
        waitFor(() -> !Util.isDeviceTcpConnected());
        new MainTimer(main).run();
        idle();
        assertFalse(wifiIconOn(main));
    }
}
