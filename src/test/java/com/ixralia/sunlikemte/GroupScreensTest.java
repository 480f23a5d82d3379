/*
 * Drives the location, room and group-device screens with preferences seeded per location, room
 * and device index, then checks what each tap saves, shows and sends. storeGroupDevice writes one
 * device through Pref.Info and persists it. Results are read back three ways: through stored(),
 * through the shared AppInfo lists, and through the UDP log checks inherited from AppTestBase.
 * Module links run over the loopback gateway that phoneSees sets. Every test calls startMain
 * first, so MainActivity exists and its timer is stopped before any group screen starts.
 */
package com.ixralia.sunlikemte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Color;
import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Group settings and group devices. */
public class GroupScreensTest extends AppTestBase {

    /**
     * A second module, which each test casts as needed: as a slave, as a module of another room,
     * or as one out of reach.
     */
    private static final String OTHER_SSID = "SunLike_Other";
    private static final String OTHER_BSSID = "aa:bb:cc:dd:ee:02";

    /**
     * The level is fixed at 4. The size is set to device + 1, so each room here is filled from
     * index 0 upward. For example, storing device 0 and then device 1 leaves a size of 2, while
     * the reverse order would leave 1.
     */
    private static void storeGroupDevice(int location, int room, int device, String ssid, String bssid, int mode) {
        Pref.Info.setGroupDeviceSSID(location, room, device, ssid);
        Pref.Info.setGroupDeviceBSSID(location, room, device, bssid);
        Pref.Info.setGroupDeviceLevel(location, room, device, 4);
        Pref.Info.setGroupDeviceMode(location, room, device, mode);
        Pref.Info.setGroupDeviceSize(location, room, device + 1);
        // Persists the edited Pref.Info so that activities started after this call read the seeded
        // values.
        Pref.setPreference(RuntimeEnvironment.getApplication());
    }

    /**
     * Asks the adapter for a new view at the position, so its text and colour reflect the
     * adapter's current data rather than a laid-out child.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Taps a row with no view and id 0; the idle runs whatever the click handler posts to the main
     * looper.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(null, position, 0);
        idle();
    }

    /**
     * Reads the saved preferences back from storage, so the assertions see what was persisted
     * rather than only what is held in memory.
     */
    private static PrefInfo stored() {
        return Pref.getPreference(RuntimeEnvironment.getApplication());
    }

    private static String rowText(ListView list, int position, int viewId) {
        return ((TextView) row(list, position).findViewById(viewId)).getText().toString();
    }

    /**
     * Labels are one-based: index 2 shows as "Location #3". Selecting it loads that location's
     * room names and room 0's registered devices. Room 3 has nothing stored, so it shows its
     * default name, and the registered list empties.
     */
    @Test
    public void choosingLocationAndRoomSavesAndReloads() {
        startMain();
        Pref.Info.setRoomName(2, 0, "Kitchen");
        storeGroupDevice(2, 0, 0, MODULE_SSID, MODULE_BSSID, AppInfo.MODE_MASTER);
        ActivityGroup group = start(ActivityGroup.class);

        tap(group.findViewById(R.id.ListView_GroupLocationList), 2);
        assertEquals(2, stored().getLocationIndex());
        assertEquals("Location #3 > Kitchen", main.tvGroupLocationRoom.getText().toString());
        assertEquals("Kitchen", AppInfo.arrayListGroupRoom.get(0).getGroupName());
        assertEquals(1, AppInfo.arrayListGroupRegisteredProduct.size());

        tap(group.findViewById(R.id.ListView_GroupRoomList), 3);
        assertEquals(3, stored().getRoomIndex());
        assertEquals("Location #3 > Room #4", main.tvGroupLocationRoom.getText().toString());
        assertTrue(AppInfo.arrayListGroupRegisteredProduct.isEmpty());
    }

    /**
     * Confirming the rename dialog stores and shows the new name. Cancelling leaves the default,
     * so room index 4 keeps "Room #5" until a later confirm.
     */
    @Test
    public void editIconRenamesLocationAndRoom() {
        startMain();
        ActivityGroup group = start(ActivityGroup.class);

        ListView locations = group.findViewById(R.id.ListView_GroupLocationList);
        row(locations, 1).findViewById(R.id.ImageView_GroupEdit).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals("Location #2", ((EditText) dialog.findViewById(R.id.EditText_ChangeGroupName)).getText().toString());
        ((EditText) dialog.findViewById(R.id.EditText_ChangeGroupName)).setText("Office");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Office", stored().getLocationName(1));
        assertEquals("Office", rowText(locations, 1, R.id.TextView_GroupName));

        ListView rooms = group.findViewById(R.id.ListView_GroupRoomList);
        row(rooms, 4).findViewById(R.id.ImageView_GroupEdit).performClick();
        dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.EditText_ChangeGroupName)).setText("Hall");
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        // The room list belongs to the current location 0, so the name is checked at (0, 4).
        assertEquals("Room #5", stored().getRoomName(0, 4));
        row(rooms, 4).findViewById(R.id.ImageView_GroupEdit).performClick();
        dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.EditText_ChangeGroupName)).setText("Hall");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Hall", stored().getRoomName(0, 4));
    }

    /**
     * With no master stored, connect only shows a toast. Once a slave is stored at index 0 and a
     * master at index 1, connect joins the master's access point using the room's group password.
     */
    @Test
    public void masterConnectJoinsWithGroupPassword() {
        startMain();
        ActivityGroup group = start(ActivityGroup.class);
        clickText(group, R.string.lighting_connect);
        assertEquals(group.getString(R.string.master_not_exist), latestToast());

        Pref.Info.setGroupPassword(0, 0, "groupPw12");
        storeGroupDevice(0, 0, 0, OTHER_SSID, OTHER_BSSID, AppInfo.MODE_SLAVE);
        storeGroupDevice(0, 0, 1, MODULE_SSID, MODULE_BSSID, AppInfo.MODE_MASTER);
        // A fresh screen is started so that it loads the devices stored after the first screen was
        // created.
        group = start(ActivityGroup.class);
        phoneSees(scanResult(MODULE_SSID, MODULE_BSSID, -50, 2437), scanResult(OTHER_SSID, OTHER_BSSID, -50, 2437));

        clickText(group, R.string.lighting_connect);
        waitFor(Util::isDeviceTcpConnected);
        assertSent("AT+GET=");
        assertEquals(MODULE_NAME, AppInfo.mConnectedDeviceName);
        // The passphrase appears quoted, the form WifiConfiguration keeps for a WPA key.
        WifiConfiguration joined = wifiManager().getConfiguredNetworks().get(0);
        assertEquals("\"groupPw12\"", joined.preSharedKey);
    }

    /**
     * The other module is registered in room 5, so a scan from room 0 leaves it out even though
     * its BSSID arrives upper-case. Only the unregistered module is offered, and the router, which
     * is not a module, goes to the saved scan list instead.
     */
    @Test
    public void groupScanSkipsModulesOfOtherRooms() {
        startMain();
        storeGroupDevice(0, 5, 0, OTHER_SSID, OTHER_BSSID, AppInfo.MODE_MASTER);
        ActivityGroupDevice devices = start(ActivityGroupDevice.class);
        phoneSees(scanResult(MODULE_SSID, MODULE_BSSID, -50, 2437),
                scanResult(OTHER_SSID, OTHER_BSSID.toUpperCase(), -50, 2437),
                scanResult("HomeRouter", "11:22:33:44:55:66", -55, 2412));

        click(devices, R.id.Button_GroupWiFiScan);

        assertEquals(1, AppInfo.arrayListGroupConnectableProduct.size());
        assertEquals(MODULE_SSID, AppInfo.arrayListGroupConnectableProduct.get(0).getSSID());
        assertEquals("HomeRouter", PrefScanList.getPreference(RuntimeEnvironment.getApplication()).getScanList().get(0).getSSID());
    }

    @Test
    public void registerModeAndRemoveAreSavedForTheRoom() {
        startMain();
        ActivityGroupDevice devices = start(ActivityGroupDevice.class);
        phoneSees(scanResult(MODULE_SSID, MODULE_BSSID, -50, 2437), scanResult(OTHER_SSID, OTHER_BSSID, -50, 2437));
        click(devices, R.id.Button_GroupWiFiScan);

        // Each press registers the first connectable module. The scanned module therefore becomes
        // device 0 and the other becomes device 1.
        clickText(devices, R.id.Layout_GroupConnectableProductButton, R.string.register);
        clickText(devices, R.id.Layout_GroupConnectableProductButton, R.string.register);
        assertEquals(2, stored().getGroupDeviceSize(0, 0));
        assertEquals(OTHER_SSID, stored().getGroupDeviceSSID(0, 0, 1));

        ListView registered = devices.findViewById(R.id.ListView_GroupRegisteredProductList);
        tap(registered, 1);
        // Making row 1 the master turns row 0, which was master, into a slave, both in storage and
        // on screen.
        clickText(devices, R.id.Layout_GroupRegisteredProductButton, R.string.mode);
        assertEquals(AppInfo.MODE_SLAVE, stored().getGroupDeviceMode(0, 0, 0));
        assertEquals(AppInfo.MODE_MASTER, stored().getGroupDeviceMode(0, 0, 1));
        assertEquals(devices.getString(R.string.slave), rowText(registered, 0, R.id.TextView_WiFiMode));
        assertEquals(devices.getString(R.string.master), rowText(registered, 1, R.id.TextView_WiFiMode));

        tap(registered, 0);
        // Removing device 0 shifts the other module down to index 0 and offers the removed module
        // as connectable again.
        clickText(devices, R.id.Layout_GroupRegisteredProductButton, R.string.remove);
        assertEquals(1, stored().getGroupDeviceSize(0, 0));
        assertEquals(OTHER_SSID, stored().getGroupDeviceSSID(0, 0, 0));
        assertEquals(MODULE_SSID, AppInfo.arrayListGroupConnectableProduct.get(0).getSSID());
    }

    /**
     * The connect dialog is prefilled with the room password. The 5-character "short" is rejected
     * with a toast and no link is made, while the prefilled value connects. Ungroup sends AT+INIT
     * and resets the stored mode to master and the room password to the default.
     */
    @Test
    public void connectAsksPasswordRebootAndUngroup() throws InterruptedException {
        startMain();
        Pref.Info.setGroupPassword(0, 0, "groupPw12");
        storeGroupDevice(0, 0, 0, MODULE_SSID, MODULE_BSSID, AppInfo.MODE_SLAVE);
        start(ActivityGroup.class); // loads the room's registered modules
        ActivityGroupDevice devices = start(ActivityGroupDevice.class);
        phoneSees(scanResult(MODULE_SSID, MODULE_BSSID, -50, 2437));
        // Reboot stays hidden until a module is connected and MainTimer has run.
        assertFalse(devices.findViewById(R.id.Button_GroupReboot).getVisibility() == View.VISIBLE);

        clickText(devices, R.id.Layout_GroupRegisteredProductButton, R.string.connect);
        AlertDialog dialog = latestDialog();
        EditText password = dialog.findViewById(R.id.EditText_ConnectPassword);
        assertEquals("groupPw12", password.getText().toString());
        password.setText("short");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(devices.getString(R.string.password_min_length), latestToast());
        assertFalse(Util.isDeviceConnected());

        clickText(devices, R.id.Layout_GroupRegisteredProductButton, R.string.connect);
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(Util::isDeviceTcpConnected);
        assertSent("AT+GET=");
        // startMain stops the real timer, so one tick is run by hand to refresh the button's
        // visibility.
        new MainTimer(main).run();
        idle();
        assertTrue(devices.findViewById(R.id.Button_GroupReboot).getVisibility() == View.VISIBLE);

        confirmSends(() -> click(devices, R.id.Button_GroupReboot), "AT+REBOOT");

        click(devices, R.id.Button_GroupUngroup);
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertSent("AT+INIT");
        assertEquals(AppInfo.MODE_MASTER, stored().getGroupDeviceMode(0, 0, 0));
        assertEquals(AppInfo.DEFAULT_DEVICE_PASSWORD, stored().getGroupPassword(0, 0));

        clickText(devices, R.id.Layout_GroupRegisteredProductButton, R.string.disconnect);
        waitFor(() -> !Util.isDeviceTcpConnected());
    }

    /**
     * A 7-character current password is rejected with a toast, and a short new password does not
     * start registration. A valid new password stores the developer option and the room password,
     * then sets each module in turn, starting with the reachable one.
     */
    @Test
    public void groupRegistrationSetsEachModuleInTurn() {
        startMain();
        storeGroupDevice(0, 0, 0, MODULE_SSID, MODULE_BSSID, AppInfo.MODE_MASTER);
        storeGroupDevice(0, 0, 1, OTHER_SSID, OTHER_BSSID, AppInfo.MODE_SLAVE);
        start(ActivityGroup.class);
        ActivityGroupDevice devices = start(ActivityGroupDevice.class);
        phoneSees(scanResult(MODULE_SSID, MODULE_BSSID, -50, 2437)); // the other module is out of reach

        clickText(devices, R.string.group_registration);
        AlertDialog dialog = latestDialog();
        EditText current = dialog.findViewById(R.id.EditText_CurrentPassword);
        assertEquals(AppInfo.DEFAULT_DEVICE_PASSWORD, current.getText().toString());
        current.setText("1234567");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(devices.getString(R.string.password_min_length), latestToast());
        assertFalse(AppInfo.mSequentialGroupRegistration);

        clickText(devices, R.string.group_registration);
        dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.EditText_NewPassword)).setText("new");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(AppInfo.mSequentialGroupRegistration);

        clickText(devices, R.string.group_registration);
        dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.EditText_NewPassword)).setText("groupPw12");
        ((CheckBox) dialog.findViewById(R.id.CheckBox_DeveloperOptions)).setChecked(true);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(stored().getDeveloperOptions());
        assertEquals("groupPw12", stored().getGroupPassword(0, 0));

        waitFor(Util::isDeviceTcpConnected);
        // The new group password is the last field of the settings sent to each module.
        assertSent("AT+SET=0,0,+00:00,0:pool.ntp.org,ai-thinker,12345678,0,06:00,18:00,groupPw12");
        // The first module is joined with the current password, not the new one.
        assertEquals("\"12345678\"", wifiManager().getConfiguredNetworks().get(0).preSharedKey);

        // After the main looper advances one second, the unreachable second module is marked
        // REG_FAILED and shown in red. The run then ends with the completion toast and the flag
        // cleared.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        idle();
        assertEquals(AppInfo.REG_FAILED, AppInfo.arrayListGroupRegisteredProduct.get(1).getRegState());
        assertEquals(AppInfo.REG_SUCCESS, AppInfo.arrayListGroupRegisteredProduct.get(0).getRegState());
        ListView registered = devices.findViewById(R.id.ListView_GroupRegisteredProductList);
        assertEquals(Color.RED, ((TextView) row(registered, 1).findViewById(R.id.TextView_WiFiSsidBssid)).getCurrentTextColor());
        assertEquals(devices.getString(R.string.settings_complete), latestToast());
        assertFalse(AppInfo.mSequentialGroupRegistration);
    }
}
