/*
 * Tests the router scan, Wi-Fi and UTC screens with a module connected. The router list starts
 * from the saved scan, and a fresh scan replaces it. A password dialog enforces a minimum length
 * before saving, and connecting sends AT+WIFI and updates the main screen's Wi-Fi label. The Wi-Fi
 * screen does the same from its own fields and then returns to MainActivity. The UTC bars map to
 * an offset that is shown, saved on release and sent by Apply.
 */
package com.ixralia.sunlikemte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The router list, Wi-Fi and UTC screens. */
public class SettingsScreensTest extends AppTestBase {

    /**
     * Every router built here has the same BSSID and level; only the SSID differs.
     */
    private static CustomWifiInfo router(String ssid) {
        CustomWifiInfo info = new CustomWifiInfo();
        info.setSSID(ssid);
        info.setBSSID("11:22:33:44:55:66");
        info.setLevel(3);
        return info;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void routerListScanPasswordAndConnect() {
        startMain();
        connectModule();
        List<CustomWifiInfo> saved = new ArrayList<>();
        saved.add(router("OldRouter"));
        PrefScanList.setPreference(RuntimeEnvironment.getApplication(), saved);

        // Before any scan, the list comes from the scan saved in PrefScanList.
        ActivityRouterScan routers = start(ActivityRouterScan.class);
        ListView list = routers.findViewById(R.id.ListView_RouterScanList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("OldRouter", AppInfo.arrayListRouterScan.get(0).getSSID());

        // Only HomeRouter and OfficeRouter are listed, in scan order. The entry on 5180 and the
        // module are dropped, and OldRouter is replaced.
        phoneSees(scanResult("HomeRouter", "11:22:33:44:55:66", -55, 2412),
                scanResult("OfficeRouter", "11:22:33:44:55:67", -55, 2462),
                scanResult("Router5G", "11:22:33:44:55:68", -55, 5180),
                scanResult(MODULE_SSID, MODULE_BSSID, -50, 2437));
        clickText(routers, R.string.wifi_scan);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("HomeRouter", AppInfo.arrayListRouterScan.get(0).getSSID());
        assertEquals("OfficeRouter", AppInfo.arrayListRouterScan.get(1).getSSID());

        // Selects OfficeRouter, the row the settings dialog then shows.
        list.performItemClick(null, 1, 0);
        clickText(routers, R.string.settings);
        press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(latestDialog().isShowing());
        clickText(routers, R.string.settings);
        AlertDialog dialog = latestDialog();
        assertEquals("OfficeRouter", ((TextView) dialog.findViewById(R.id.TextView_WiFiSSID)).getText().toString());
        EditText password = dialog.findViewById(R.id.EditText_WiFiPassword);
        // Five characters are refused with a toast and the dialog stays open. The Wi-Fi screen
        // test below shows that 7 is also too short while 8 passes.
        password.setText("short");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(routers.getString(R.string.password_min_length), latestToast());
        assertTrue(dialog.isShowing());
        password.setText("office123");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals("office123", Pref.getPreference(RuntimeEnvironment.getApplication()).getWiFiPassword());

        // Connect sends the selected SSID with the saved password, finishes the router screen and
        // puts the SSID on the main screen's Wi-Fi label.
        clickText(routers, R.string.connect);
        assertSent("AT+WIFI=OfficeRouter,office123");
        assertTrue(routers.isFinishing());
        assertEquals("OfficeRouter", main.tvWiFiIcon.getText().toString());
    }

    @Test
    public void wifiScreenChecksSavesAndSends() {
        startMain();
        Pref.Info.setWiFiSSID("HomeRouter");
        Pref.Info.setWiFiPassword("home1234");
        Pref.setPreference(RuntimeEnvironment.getApplication());
        connectModule();

        ActivityWiFi wifi = start(ActivityWiFi.class);
        EditText ssid = wifi.findViewById(R.id.EditText_WiFiSSID);
        EditText password = wifi.findViewById(R.id.EditText_WiFiPassword);
        assertEquals("HomeRouter", ssid.getText().toString());
        assertEquals("home1234", password.getText().toString());
        assertEquals(wifi.getString(R.string.disconnected), text(wifi, R.id.TextView_WiFiConnectionState));

        ssid.setText("NewRouter");
        password.setText("1234567");
        clickText(wifi, R.string.connect);
        assertEquals(wifi.getString(R.string.password_min_length), latestToast());
        assertFalse(wifi.isFinishing());

        password.setText("12345678");
        clickText(wifi, R.string.connect);
        assertSent("AT+WIFI=NewRouter,12345678");
        assertEquals("NewRouter", Pref.getPreference(RuntimeEnvironment.getApplication()).getWiFiSSID());
        assertEquals("NewRouter", main.tvWiFiIcon.getText().toString());
        // Connecting both starts MainActivity and finishes the Wi-Fi screen.
        Intent back = Shadows.shadowOf(wifi).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(wifi.isFinishing());
    }

    @Test
    public void utcBarsShowSaveAndApply() {
        startMain();
        connectModule();
        ActivityUTC utc = start(ActivityUTC.class);
        SeekBar hour = utc.findViewById(R.id.SeekBar_UtcHourSettings);
        SeekBar minute = utc.findViewById(R.id.SeekBar_UtcMinuteSettings);
        // The hour bar has 27 steps and the minute bar 12.
        assertEquals(26, hour.getMax());
        assertEquals(11, minute.getMax());

        // Hour progress 7 shows UTC-05:00, and minute progress 6 adds 30 minutes, consistent with
        // hour = progress - 12 and minute = progress * 5.
        hour.setProgress(7);
        assertEquals("UTC-05:00", text(utc, R.id.TextView_UtcTimeOffset));
        minute.setProgress(6);
        assertEquals("UTC-05:30", text(utc, R.id.TextView_UtcTimeOffset));
        // Stored values and the main screen are checked only after both stop-tracking callbacks
        // are fired by hand through the shadows, as releasing a drag would do.
        Shadows.shadowOf(hour).getOnSeekBarChangeListener().onStopTrackingTouch(hour);
        Shadows.shadowOf(minute).getOnSeekBarChangeListener().onStopTrackingTouch(minute);
        idle();

        PrefInfo stored = Pref.getPreference(RuntimeEnvironment.getApplication());
        assertEquals(-5, stored.getUtcOffsetHour());
        assertEquals(30, stored.getUtcOffsetMinute());
        // The earth label shows the offset without the UTC prefix, and tvUTC shows it with the
        // prefix.
        assertEquals("-05:30", main.tvEarthIcon.getText().toString());
        assertEquals("UTC-05:30", main.tvUTC.getText().toString());

        clickText(utc, R.string.apply);
        assertSent("AT+UTC=-05:30");
        assertEquals(utc.getString(R.string.applied), latestToast());
    }
}
