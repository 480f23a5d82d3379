/*
 * Drives MainActivity under Robolectric as a printed demo rather than a checking test, so nothing
 * here asserts. It builds the main screen and, when module.address is set, first runs connect().
 * connect() fakes the Wi-Fi scan and DHCP gateway, then drives the Products screen and returns its
 * controller. run() then idles the main looper and prints the main screen's state once a second.
 * Afterwards it uses the kept Products controller to disconnect and tears both screens down,
 * Products first.
 */
package com.ixralia.sunlikemte;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;

import java.net.InetAddress;
import java.util.Arrays;

/**
 * The start: runs MainActivity in its host, Robolectric, for a few seconds and prints what the
 * main screen shows once a second. Run by `mvn -q test-compile exec:exec`. With
 * -Dmodule.address=<the module stand-in's address> the phone sees the module's access point and
 * has that address as its DHCP gateway, and the launcher connects to it from the Products screen
 * (scan, first connectable module, Connect) before it prints, and disconnects at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class MainLauncher {
    /**
     * Counts intervals after the first snapshot, because the loop runs from 0 to SECONDS
     * inclusive. The default of 5 therefore prints six snapshots.
     */
    private static final int SECONDS = Integer.getInteger("launcher.seconds", 5);
    /**
     * When empty, connect() is skipped, products stays null and the disconnect block at the end
     * does not run.
     */
    private static final String MODULE_ADDRESS = System.getProperty("module.address", "");

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ActivityController<ActivityProduct> products = null;
        if (!MODULE_ADDRESS.isEmpty()) {
            products = connect();
        }
        for (int second = 0; second <= SECONDS; second++) {
            // Runs whatever is queued on the main looper so the views hold the latest posted
            // updates before print reads them.
            idle();
            print(activity);
            // Waits in real time between snapshots; queued main-thread work only runs at the next
            // idle().
            Thread.sleep(1000);
        }
        if (products != null) {
            // The handler is called directly with a null View instead of through a click. The
            // half-second sleep and the idle let the disconnect reach the main screen before its
            // label is printed.
            products.get().onClick_ConnectableProductDisconnect(null);
            Thread.sleep(500);
            idle();
            System.out.println("After Disconnect: " + activity.tvConnectedDevice.getText());
            // Products is torn down before the main activity, the reverse of the order in which
            // they were built.
            products.pause().stop().destroy();
        }
        controller.pause().stop().destroy();
    }

    private static ActivityController<ActivityProduct> connect() throws Exception {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // One SunLike access point and one ordinary router, so both the connectable list and the
        // router list counted below can be filled.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("SunLike_MTE", "aa:bb:cc:dd:ee:01", "[WPA2-PSK-CCMP]", -50, 2437),
                ShadowScanResult.newInstance("HomeRouter", "11:22:33:44:55:66", "[WPA2-PSK-CCMP]", -55, 2412)));
        byte[] address = InetAddress.getByName(MODULE_ADDRESS).getAddress();
        DhcpInfo dhcpInfo = new DhcpInfo();
        // DhcpInfo.gateway packs the IPv4 address with its first octet in the lowest byte, so
        // octets a.b.c.d become d<<24 | c<<16 | b<<8 | a. Each & 0xff stops a byte of 128 or more
        // from sign-extending over the higher bits.
        dhcpInfo.gateway = (address[0] & 0xff) | (address[1] & 0xff) << 8 | (address[2] & 0xff) << 16 | (address[3] & 0xff) << 24;
        shadowOf(wifiManager).setDhcpInfo(dhcpInfo);

        ActivityController<ActivityProduct> products = Robolectric.buildActivity(ActivityProduct.class).setup();
        ActivityProduct screen = products.get();
        // Clicks Scan as a user would, then idles so the scan results are sorted into the AppInfo
        // lists before they are counted.
        screen.findViewById(R.id.Button_WiFiScan).performClick();
        idle();
        System.out.println("Connectable: " + AppInfo.arrayListConnectableProduct.size() + " module(s), routers: " + AppInfo.arrayListRouterScan.size());
        // Called directly with a null View. The sleep between two idles lets the connection settle
        // and its updates post before the reboot button's visibility is read as the sign that it
        // worked.
        screen.onClick_ConnectableProductConnect(null);
        idle();
        Thread.sleep(1000);
        idle();
        System.out.println("Reboot / Factory reset buttons: "
                + (screen.findViewById(R.id.Button_ProductReboot).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        return products;
    }

    private static void idle() {
        // The main looper only runs when told to; this drains every task already due at the
        // current looper time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(MainActivity activity) {
        LinearLayout mteOn = activity.findViewById(R.id.Layout_MteOn);
        // Selection is read from the resource the background drawable was created from, through
        // its shadow, because the drawable objects themselves can't be compared.
        boolean mteOnSelected = shadowOf(mteOn.getBackground()).getCreatedFromResId() == R.drawable.bg_mte_select;
        boolean wifiOn = shadowOf(activity.ivWiFiIcon.getDrawable()).getCreatedFromResId() == R.drawable.icon_wifi_on;
        System.out.println("----------------------------------------");
        System.out.println("[Wi-Fi " + (wifiOn ? "on" : "off") + "] " + activity.tvWiFiIcon.getText()
                + "   [earth] " + activity.tvEarthIcon.getText());
        System.out.println(activity.tvGroupLocationRoom.getText());
        System.out.println(activity.tvConnectedDevice.getText());
        System.out.println(activity.tvUTC.getText() + "  " + activity.tvDate.getText() + "  " + activity.tvTime.getText());
        System.out.println("NTP: " + activity.spinnerNtpServer.getSelectedItem());
        System.out.println("Brightness " + text(activity, R.id.TextView_BrightnessAdjustment) + " bar " + activity.sbBrightnessAdjustment.getProgress()
                + "   Color " + text(activity, R.id.TextView_ColorAdjustment) + " bar " + activity.sbColorAdjustment.getProgress());
        System.out.println("MTE: " + (mteOnSelected ? "[On]  Off" : " On  [Off]"));
    }

    private static CharSequence text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
