package com.ixralia.sunlikemte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.thanosfisherman.wifiutils.WifiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.util.ReflectionHelpers;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric: the phone's Wi-Fi state comes from ShadowWifiManager with the
 * DHCP gateway at 127.0.0.1, so the app's UDP socket on port 7878 receives what it sends
 * (logged as [UDP_RX]), and the test plays the module by sending its replies to 127.0.0.1:7878.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String MODULE_SSID = "SunLike_MTE";
    protected static final String MODULE_BSSID = "aa:bb:cc:dd:ee:01";
    protected static final String MODULE_NAME = "SunLike_MTE-AA:BB:CC:DD:EE:01";

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    protected MainActivity main;

    @Before
    public void resetState() {
        AppInfo.mDeviceConnected = false;
        AppInfo.mTcpConnected = false;
        AppInfo.mNtpConnected = false;
        AppInfo.mConnectedDeviceName = "";
        AppInfo.mDisplayDeviceName = "";
        AppInfo.mSequentialGroupRegistration = false;
        AppInfo.mGroupPassword = "";
        AppInfo.mNaturalLightTest = 0;
        AppInfo.mFwVersion = "";
        AppInfo.TBL_MTE_SUNRISE_TIME[4] = "06:00:00";
        AppInfo.TBL_MTE_SUNSET_TIME[4] = "18:00:00";
        ReflectionHelpers.setStaticField(WifiUtils.class, "sJoinedNetworkId", -1);
        ReflectionHelpers.setStaticField(Util.class, "mProgressDialog", null);
    }

    @After
    public void tearDown() throws InterruptedException {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = controllers.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        MainActivity.DISCONNECT_TCP_SERVER();
        Thread.sleep(200);
    }

    protected <T extends Activity> T start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    protected MainActivity startMain() {
        main = start(MainActivity.class);
        // The tests tick MainTimer themselves, so the real one-second timer is stopped.
        ((Timer) ReflectionHelpers.getStaticField(MainActivity.class, "mMainTimer")).cancel();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request is not what a test looks for
        }
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view that shows the string, as a user finds a button by its label. */
    protected static void clickText(Activity activity, int stringId) {
        clickText(activity.getWindow().getDecorView(), stringId);
    }

    /** The same within one part of the screen, such as the buttons under one list. */
    protected static void clickText(View root, int stringId) {
        String label = root.getContext().getString(stringId);
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !label.equals(((TextView) view).getText().toString()));
        assertTrue(label, found.size() == 1 && found.get(0).performClick());
        idle();
    }

    protected static void clickText(Activity activity, int rowId, int stringId) {
        clickText(activity.findViewById(rowId), stringId);
    }

    /** Starts the screen that the activity asked for last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T openStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void press(AlertDialog dialog, int which) {
        assertTrue(dialog.getButton(which).performClick());
        idle();
    }

    /** Cancelling the confirmation sends nothing; tapping again and confirming sends the command. */
    protected static void confirmSends(Runnable tap, String command) throws InterruptedException {
        tap.run();
        press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertNotSent(command);
        tap.run();
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertSent(command);
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        assertTrue(view.performClick());
        idle();
    }

    protected static WifiManager wifiManager() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    protected static ScanResult scanResult(String ssid, String bssid, int rssi, int frequency) {
        return ShadowScanResult.newInstance(ssid, bssid, "[WPA2-PSK-CCMP]", rssi, frequency);
    }

    /** The phone sees these access points, and its DHCP gateway is 127.0.0.1. */
    protected static void phoneSees(ScanResult... results) {
        shadowOf(wifiManager()).setScanResults(Arrays.asList(results));
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.gateway = 0x0100007f;
        dhcpInfo.ipAddress = 0x0100007f;
        shadowOf(wifiManager()).setDhcpInfo(dhcpInfo);
    }

    /** Joins the module's access point the way the app does and waits for the UDP link. */
    protected void connectModule() {
        phoneSees(scanResult(MODULE_SSID, MODULE_BSSID, -50, 2437));
        Util.WIFI_AP_CONNECT(main, MODULE_SSID, MODULE_BSSID, AppInfo.DEFAULT_DEVICE_PASSWORD, AppInfo.AT_CMD_GET);
        idle();
        waitFor(Util::isDeviceTcpConnected);
        assertSent("AT+GET=");
    }

    /** The module's reply, sent to the app's UDP port. */
    protected static void reply(String message) {
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] data = message.getBytes();
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), AppInfo.mTcpServerPort));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 3000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        idle();
    }

    /** How many datagrams starting with the text went out and came back on the app's socket. */
    protected static long sentCount(String text) {
        return ShadowLog.getLogsForTag("SunLikeMTE").stream()
                .filter(item -> item.msg.startsWith(">>> [UDP_RX] " + text)).count();
    }

    protected static void assertSent(String text) {
        waitFor(() -> sentCount(text) > 0);
    }

    protected static void assertNotSent(String text) throws InterruptedException {
        Thread.sleep(200);
        idle();
        assertTrue(text + " was sent", sentCount(text) == 0);
    }
}
