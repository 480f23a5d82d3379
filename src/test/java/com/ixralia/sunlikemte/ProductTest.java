/*
 * Exercises the Products screen. Scans fed through phoneSees fill the connectable-module list, the
 * router list and the saved scan list. Register and remove move entries between lists and persist
 * them, and connect and disconnect drive the module link. Reboot, factory reset and apply send
 * their commands only after a confirmation dialog. The products field is set by openProducts or
 * start and is read by select and shown, so one of those must run first.
 */
package com.ixralia.sunlikemte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProductTest extends AppTestBase {

    private ActivityProduct products;

    private void openProducts() {
        startMain();
        products = start(ActivityProduct.class);
    }

    private void select(int listId, int position) {
        ListView list = products.findViewById(listId);
        // Selects by position through the list's item-click listener, with no row view and id 0.
        list.performItemClick(null, position, 0);
        idle();
    }

    private static boolean shown(ActivityProduct activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void scanSortsModulesAndRouters() {
        startMain();
        // A module already in a group and a module saved as registered device 0 are set up, and
        // neither reaches the connectable list in the second scan.
        CustomWifiInfo grouped = new CustomWifiInfo();
        grouped.setSSID("SunLike_Grouped");
        grouped.setBSSID("aa:bb:cc:dd:ee:03");
        AppInfo.arrayListGroupRegisteredProduct.add(grouped);
        Pref.Info.setDeviceSSID(0, "SunLike_Here");
        Pref.Info.setDeviceBSSID(0, "aa:bb:cc:dd:ee:02");
        Pref.Info.setDeviceSize(1);
        // Saves the Pref.Info values just set so ActivityProduct reads them when it starts.
        Pref.setPreference(RuntimeEnvironment.getApplication());
        products = start(ActivityProduct.class);
        phoneSees(scanResult(MODULE_SSID, MODULE_BSSID, -50, 2437),
                scanResult("HomeRouter", "11:22:33:44:55:66", -55, 2412));

        // the phone rates every signal at level 1 of 0..4: too weak for either list
        ShadowWifiManager.setSignalLevelInPercent(0.25f);
        // finally restores full signal level, so a failing click does not leave the static shadow
        // setting weakened for later tests.
        try {
            click(products, R.id.Button_WiFiScan);
        } finally {
            ShadowWifiManager.setSignalLevelInPercent(1f);
        }
        assertTrue(AppInfo.arrayListConnectableProduct.isEmpty());
        assertTrue(AppInfo.arrayListRouterScan.isEmpty());

        // SunLike_Here is scanned with an upper-case BSSID, yet it is still kept out of the
        // connectable list.
        phoneSees(scanResult(MODULE_SSID, MODULE_BSSID, -50, 2437),
                scanResult("SunLike_Here", "AA:BB:CC:DD:EE:02", -50, 2437),
                scanResult("SunLike_Grouped", "aa:bb:cc:dd:ee:03", -50, 2437),
                scanResult("HomeRouter", "11:22:33:44:55:66", -55, 2412),
                scanResult("Router5G", "11:22:33:44:55:67", -50, 5180),
                scanResult("", "11:22:33:44:55:69", -50, 2412));

        click(products, R.id.Button_WiFiScan);

        // Of six results only the plain module survives: the registered and grouped modules, the
        // routers and the blank SSID are all left out. Its level 4 is the top of the 0..4 scale at
        // full signal.
        assertEquals(1, AppInfo.arrayListConnectableProduct.size());
        assertEquals(MODULE_SSID, AppInfo.arrayListConnectableProduct.get(0).getSSID());
        assertEquals(4, AppInfo.arrayListConnectableProduct.get(0).getLevel());
        // Only HomeRouter is saved as a router: the entry on 5180, the blank SSID and the SunLike
        // entries are not.
        List<CustomWifiInfo> saved = PrefScanList.getPreference(RuntimeEnvironment.getApplication()).getScanList();
        assertEquals(1, saved.size());
        assertEquals("HomeRouter", saved.get(0).getSSID());
    }

    @Test
    public void emptyScanShowsFailure() {
        openProducts();
        phoneSees();

        click(products, R.id.Button_WiFiScan);
        // Runs work posted up to five seconds ahead; by then the failure toast is expected.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertEquals(products.getString(R.string.wifi_scan_failure), latestToast());
        assertTrue(AppInfo.arrayListConnectableProduct.isEmpty());
    }

    @Test
    public void registerAndRemoveAreSavedAndReloaded() {
        openProducts();
        phoneSees(scanResult("SunLike_A", "aa:bb:cc:dd:ee:0a", -50, 2437),
                scanResult("SunLike_B", "aa:bb:cc:dd:ee:0b", -50, 2437));
        click(products, R.id.Button_WiFiScan);

        // Position 1 is SunLike_B, so the assertions show that the selected row, not the first
        // one, is registered.
        select(R.id.ListView_ConnectableProductList, 1);
        clickText(products, R.string.register);
        assertEquals("SunLike_B", AppInfo.arrayListRegisteredProduct.get(0).getSSID());
        // Registering takes the entry out of the connectable list, leaving one.
        assertEquals(1, AppInfo.arrayListConnectableProduct.size());

        // A fresh ActivityProduct must reload the registration from preferences.
        products = start(ActivityProduct.class);
        assertEquals(1, AppInfo.arrayListRegisteredProduct.size());
        assertEquals("aa:bb:cc:dd:ee:0b", AppInfo.arrayListRegisteredProduct.get(0).getBSSID());

        // Remove is pressed within the registered list's button row. The module returns to the end
        // of the connectable list and the stored device count drops to 0.
        clickText(products, R.id.Layout_RegisteredProductButton, R.string.remove);
        assertTrue(AppInfo.arrayListRegisteredProduct.isEmpty());
        assertEquals("SunLike_B", AppInfo.arrayListConnectableProduct.get(AppInfo.arrayListConnectableProduct.size() - 1).getSSID());
        assertEquals(0, Pref.getPreference(RuntimeEnvironment.getApplication()).getDeviceSize());
    }

    @Test
    public void connectSendsGetAndDisconnectDropsIt() {
        openProducts();
        phoneSees(scanResult(MODULE_SSID, MODULE_BSSID, -50, 2437));
        click(products, R.id.Button_WiFiScan);
        assertFalse(shown(products, R.id.Button_ProductReboot));

        clickText(products, R.id.Layout_ConnectableProductButton, R.string.connect);
        // The TCP link comes up asynchronously, so it is polled before the initial AT+GET= query
        // and the module name are checked.
        waitFor(Util::isDeviceTcpConnected);
        assertSent("AT+GET=");
        assertEquals(MODULE_NAME, AppInfo.mConnectedDeviceName);
        // The reboot and factory reset buttons are checked as shown only after one MainTimer tick
        // against the main screen and an idle.
        new MainTimer(main).run();
        idle();
        assertTrue(shown(products, R.id.Button_ProductReboot));
        assertTrue(shown(products, R.id.Button_ProductFactoryReset));

        clickText(products, R.id.Layout_ConnectableProductButton, R.string.disconnect);
        waitFor(() -> !Util.isDeviceTcpConnected());
        assertFalse(Util.isDeviceConnected());
    }

    @Test
    public void buttonsOnEmptyListsDoNothing() {
        openProducts();
        // An empty saved scan list leaves the router screen with nothing selectable.
        PrefScanList.setPreference(RuntimeEnvironment.getApplication(), new ArrayList<>()); // a scan found no router
        ActivityRouterScan routers = start(ActivityRouterScan.class);
        ActivityGroupDevice devices = start(ActivityGroupDevice.class);

        // Every action button on both screens is pressed with no entry selected. Each must do
        // nothing: no dialog, no finished router screen, no registrations and no connection.
        for (int label : new int[] {R.string.connect, R.string.register, R.string.disconnect}) {
            clickText(products, R.id.Layout_ConnectableProductButton, label);
            clickText(devices, R.id.Layout_GroupConnectableProductButton, label);
        }
        for (int label : new int[] {R.string.connect, R.string.remove, R.string.disconnect}) {
            clickText(products, R.id.Layout_RegisteredProductButton, label);
            clickText(devices, R.id.Layout_GroupRegisteredProductButton, label);
        }
        clickText(devices, R.id.Layout_GroupRegisteredProductButton, R.string.mode);
        clickText(devices, R.string.group_registration);
        click(devices, R.id.Button_GroupUngroup);
        clickText(routers, R.string.settings);
        clickText(routers, R.string.connect);

        assertNull(latestDialog());
        assertFalse(routers.isFinishing());
        assertTrue(AppInfo.arrayListRegisteredProduct.isEmpty());
        assertTrue(AppInfo.arrayListGroupRegisteredProduct.isEmpty());
        assertFalse(Util.isDeviceConnected());
    }

    @Test
    public void failedJoinShowsFailure() {
        openProducts();
        CustomWifiInfo gone = new CustomWifiInfo();
        gone.setSSID("SunLike_Gone");
        gone.setBSSID("aa:bb:cc:dd:ee:0f");
        // A module that is in the connectable list but absent from the next scan, so joining its
        // access point fails.
        AppInfo.arrayListConnectableProduct.add(gone);
        phoneSees();

        products.onClick_ConnectableProductConnect(null);
        idle();

        assertEquals(products.getString(R.string.wifi_connect_failure), latestToast());
        assertFalse(Util.isDeviceConnected());
    }

    @Test
    public void rebootFactoryResetAndApplyAfterConfirmation() throws InterruptedException {
        openProducts();
        connectModule();

        // The first apply dialog is cancelled after its message is checked. confirmSends then
        // repeats the click and expects the AT+SET line built from default settings.
        clickText(products, R.string.apply);
        assertEquals(products.getString(R.string.are_you_sure_apply), shadowOf(latestDialog()).getMessage().toString());
        press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        confirmSends(() -> clickText(products, R.string.apply), "AT+SET=255,0,+00:00,0:pool.ntp.org,ai-thinker,12345678,0");

        // Reboot is confirmed by hand here, and factory reset goes through confirmSends.
        click(products, R.id.Button_ProductReboot);
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertSent("AT+REBOOT");

        confirmSends(() -> click(products, R.id.Button_ProductFactoryReset), "AT+INIT");
    }
}
