/*
 * Manages SunLike product access points over Wi-Fi. A scan fills a connectable product list and a
 * router list, and the user moves entries between the connectable and registered lists and joins a
 * product's access point from either one. Both product lists, their selected indexes and the
 * router list live in static AppInfo fields, so the adapters and click handlers here only render
 * and edit that shared state. The registered list is mirrored into Pref.Info and saved on every
 * change, then reloaded from it in onCreate. The reboot and factory reset buttons show only while
 * a TCP link is up to a device found in one of the lists.
 */
package com.ixralia.sunlikemte;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.thanosfisherman.wifiutils.WifiUtils;

import java.util.List;

public class ActivityProduct extends AppCompatActivity {
    /**
     * Static so the public static update methods can reach them without an instance; they stay
     * null until onCreate assigns them, which the null checks in showProductButton cover.
     */
    private static Button btnProductReboot = null;
    private static Button btnProductFactoryReset = null;

    /**
     * Both adapters wrap the AppInfo lists directly, so edits to those lists appear once
     * notifyDataSetChanged is called.
     */
    private static CustomWifiAdapter adapterConnectableProduct = null;
    private static CustomWifiAdapter adapterRegisteredProduct = null;

    private ListView lvConnectableProduct;
    private ListView lvRegisteredProduct;

    /**
     * Scratch entry shared by the scan, move, connect and preference methods; each one assigns it
     * before reading it.
     */
    private CustomWifiInfo info = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.sunlike_products));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Must be loaded before getPreference_RegisteredProduct below, which reads the saved
        // device entries from Pref.Info.
        Pref.Info = Pref.getPreference(getApplicationContext());

        btnProductReboot = findViewById(R.id.Button_ProductReboot);
        btnProductFactoryReset = findViewById(R.id.Button_ProductFactoryReset);

        // The connectable list is not cleared here, so entries from an earlier scan in the same
        // process show again until a new scan replaces them.
        adapterConnectableProduct = new CustomWifiAdapter(this,
                AppInfo.arrayListConnectableProduct, AppInfo.TYPE_CONNECTABLE_PRODUCT);
        lvConnectableProduct = findViewById(R.id.ListView_ConnectableProductList);
        lvConnectableProduct.setAdapter(adapterConnectableProduct);
        lvConnectableProduct.setOnItemClickListener(clickConnectableProduct);

        adapterRegisteredProduct = new CustomWifiAdapter(this,
                AppInfo.arrayListRegisteredProduct, AppInfo.TYPE_REGISTERED_PRODUCT);
        lvRegisteredProduct = findViewById(R.id.ListView_RegisteredProductList);
        lvRegisteredProduct.setAdapter(adapterRegisteredProduct);
        lvRegisteredProduct.setOnItemClickListener(clickRegisteredProduct);

        // Rebuilds the registered list from preferences, replacing whatever AppInfo held, before
        // the adapter redraws.
        getPreference_RegisteredProduct();

        adapterRegisteredProduct.notifyDataSetChanged();

        updateProductButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Linear search comparing each entry's Util.getDeviceName(SSID, BSSID) with the given name; it
     * stops at the first match and returns false for an empty list.
     */
    private static boolean isExistDeviceNameInConnectableProduct(String strDeviceName) {
        CustomWifiInfo info;
        boolean state = false;

        for (int i = 0; i < AppInfo.arrayListConnectableProduct.size(); i++) {
            info = AppInfo.arrayListConnectableProduct.get(i);

            if (strDeviceName.equals(Util.getDeviceName(info.getSSID(), info.getBSSID()))) {
                state = true;
                break;
            }
        }

        return state;
    }

    /**
     * Same search over the registered list; it drives the button state and keeps already
     * registered products out of scan results.
     */
    private static boolean isExistDeviceNameInRegisteredProduct(String strDeviceName) {
        CustomWifiInfo info;
        boolean state = false;

        for (int i = 0; i < AppInfo.arrayListRegisteredProduct.size(); i++) {
            info = AppInfo.arrayListRegisteredProduct.get(i);

            if (strDeviceName.equals(Util.getDeviceName(info.getSSID(), info.getBSSID()))) {
                state = true;
                break;
            }
        }

        return state;
    }

    private static void showProductButton(boolean enable) {
        if (enable) {
            if (btnProductReboot != null) {
                btnProductReboot.setVisibility(View.VISIBLE);
            }

            if (btnProductFactoryReset != null) {
                btnProductFactoryReset.setVisibility(View.VISIBLE);
            }
        } else {
            if (btnProductReboot != null) {
                btnProductReboot.setVisibility(View.GONE);
            }

            if (btnProductFactoryReset != null) {
                btnProductFactoryReset.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the product buttons only when Util.isDeviceTcpConnected() is true and
     * AppInfo.mConnectedDeviceName matches an entry in either list; every other case hides them
     * with View.GONE, so they take no layout space.
     */
    public static void updateProductButton() {
        if (Util.isDeviceTcpConnected()) {
            if (isExistDeviceNameInConnectableProduct(AppInfo.mConnectedDeviceName) ||
                    isExistDeviceNameInRegisteredProduct(AppInfo.mConnectedDeviceName)) {
                showProductButton(true);
            } else {
                showProductButton(false);
            }
        } else {
            showProductButton(false);
        }
    }

    /**
     * Redraws both lists after the shared AppInfo lists change; adapters not yet created are
     * skipped.
     */
    public static void updateProductListView() {
        if (adapterConnectableProduct != null) {
            adapterConnectableProduct.notifyDataSetChanged();
        }

        if (adapterRegisteredProduct != null) {
            adapterRegisteredProduct.notifyDataSetChanged();
        }
    }

    /**
     * Stores the tapped row as the shared selector that connect and register read, then redraws
     * the rows.
     */
    private AdapterView.OnItemClickListener clickConnectableProduct =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    AppInfo.mSelectorConnectableProduct = position;
                    adapterConnectableProduct.notifyDataSetChanged();
                }
            };

    /**
     * Same as the connectable listener, for the selector used by registered connect and remove.
     */
    private AdapterView.OnItemClickListener clickRegisteredProduct =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    AppInfo.mSelectorRegisteredProduct = position;
                    adapterRegisteredProduct.notifyDataSetChanged();
                }
            };

    /**
     * Takes the same list types as the adapters in onCreate; other values do nothing. Touch-mode
     * focus is requested before setSelection moves to the stored selector row, and normal focus is
     * requested after it.
     */
    private void setListViewSelector(int type) {
        if (type == AppInfo.TYPE_CONNECTABLE_PRODUCT) {
            lvConnectableProduct.requestFocusFromTouch();
            lvConnectableProduct.setSelection(AppInfo.mSelectorConnectableProduct);
            lvConnectableProduct.requestFocus();
        }

        if (type == AppInfo.TYPE_REGISTERED_PRODUCT) {
            lvRegisteredProduct.requestFocusFromTouch();
            lvRegisteredProduct.setSelection(AppInfo.mSelectorRegisteredProduct);
            lvRegisteredProduct.requestFocus();
        }
    }

    /**
     * Scan callback. It hides the progress dialog shown by onClick_WiFiScan, then sorts each
     * result into at most one of two lists. An empty result is treated as a failed scan and leaves
     * both lists as onClick_WiFiScan cleared them.
     */
    private void getScanResults(List<ScanResult> results) {
        ScanResult scanResult;
        int signalLevel;

        Util.progressDialog(this, false);

        if (results.isEmpty()) {
            Util.myLog(">>> [WiFi] Scan Failed");
            Toast.makeText(getApplicationContext(), getString(R.string.wifi_scan_failure),
                    Toast.LENGTH_SHORT).show();
        } else {
            Util.myLog(">>> [WiFi] Scan Success");

            for (int i = 0; i < results.size(); i++) {
                scanResult = results.get(i);
                signalLevel = Util.getSignalLevel(scanResult.level);

                // A product needs a non-empty SSID and BSSID, the SunLike prefix and a signal
                // level of at least 2. It also must not already be registered here or in the group
                // registered list. For example, a SunLike SSID at level 3 that is not yet
                // registered is added, while the same SSID at level 1 is dropped.
                if (!scanResult.SSID.isEmpty() && !scanResult.BSSID.isEmpty()) {
                    if (scanResult.SSID.startsWith("SunLike")) {
                        if (signalLevel >= 2) {
                            if (!isExistDeviceNameInRegisteredProduct(Util.getDeviceName(
                                    scanResult.SSID, scanResult.BSSID))) {
                                if (!ActivityGroupDevice.isExistDeviceNameInGroupRegisteredProduct(
                                        Util.getDeviceName(scanResult.SSID, scanResult.BSSID))) {
                                    info = new CustomWifiInfo();
                                    info.setSSID(scanResult.SSID);
                                    info.setBSSID(scanResult.BSSID);
                                    info.setRSSI(scanResult.level);
                                    info.setLevel(signalLevel);

                                    AppInfo.arrayListConnectableProduct.add(info);
                                }
                            }
                        }
                    }
                }

                // Independent of the product check, every other named network on 2.4 GHz with
                // level 2 or more goes to the router list, so a SunLike SSID never reaches it;
                // here the BSSID is not checked for emptiness.
                if (!scanResult.SSID.isEmpty()) {
                    if (!scanResult.SSID.startsWith("SunLike")) {
                        if (Util.is24GHz(scanResult.frequency)) {
                            if (signalLevel >= 2) {
                                info = new CustomWifiInfo();
                                info.setSSID(scanResult.SSID);
                                info.setBSSID(scanResult.BSSID);
                                info.setRSSI(scanResult.level);
                                info.setLevel(signalLevel);

                                AppInfo.arrayListRouterScan.add(info);
                            }
                        }
                    }
                }
            }

            adapterConnectableProduct.notifyDataSetChanged();

            // Saves the router list so ActivityRouterScan can load it in its onCreate without
            // scanning.
            PrefScanList.setPreference(getApplicationContext(), AppInfo.arrayListRouterScan);
        }
    }

    /**
     * Clears both lists and resets their selectors before scanning, so the results replace the
     * previous scan instead of adding to it; the progress dialog stays up until getScanResults
     * runs.
     */
    public void onClick_WiFiScan(View v) {
        Util.myLog(">>> [WiFi] Scan");

        AppInfo.mSelectorConnectableProduct = 0;
        AppInfo.arrayListConnectableProduct.clear();
        adapterConnectableProduct.notifyDataSetChanged();

        AppInfo.mSelectorRouterScan = 0;
        AppInfo.arrayListRouterScan.clear();

        Util.progressDialog(this, true);
        WifiUtils.withContext(getApplicationContext())
                .scanWifi(this::getScanResults)
                .start();
    }

    /**
     * Asks for confirmation before sending the command; after show() the dialog window is moved to
     * the bottom of the screen.
     */
    public void onClick_Reboot(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.reboot));
        builder.setMessage(getString(R.string.are_you_sure_reboot));
        builder.setPositiveButton(getString(R.string.confirm),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    MainActivity.SEND_COMMAND(AppInfo.AT_CMD_REBOOT); // Reboot
                }
            });
        builder.setNegativeButton(getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

        AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Same confirmation flow as onClick_Reboot, sending the factory reset command instead.
     */
    public void onClick_FactoryReset(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.factory_reset));
        builder.setMessage(getString(R.string.are_you_sure_factory_reset));
        builder.setPositiveButton(getString(R.string.confirm),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    MainActivity.SEND_COMMAND(AppInfo.AT_CMD_FACTORY_RESET); // Factory Reset
                }
            });
        builder.setNegativeButton(getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

        AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Same confirmation flow as onClick_Reboot, sending the single-module setup command.
     */
    public void onClick_Apply(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.apply));
        builder.setMessage(getString(R.string.are_you_sure_apply));
        builder.setPositiveButton(getString(R.string.confirm),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    MainActivity.SEND_COMMAND(AppInfo.AT_CMD_SET_SINGLE); // Single Setup
                }
            });
        builder.setNegativeButton(getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

        AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Joins the selected connectable product's access point; an empty list returns early, so get()
     * is never called with no entries.
     */
    public void onClick_ConnectableProductConnect(View v) {
        if (AppInfo.arrayListConnectableProduct.size() == 0) {
            return;
        }

        // When AppInfo.mWiFiDisconnectBeforeConnect is set, the current access point is dropped
        // and the thread pauses before the new connect request.
        if (AppInfo.mWiFiDisconnectBeforeConnect) {
            Util.WIFI_AP_DISCONNECT(this);
            Util.threadSleep(AppInfo.TIME_WIFI_AP_DISCONNECTION);
        }

        info    = AppInfo.arrayListConnectableProduct.get(AppInfo.mSelectorConnectableProduct);
        String strSSID      = info.getSSID();
        String strBSSID     = info.getBSSID();
        // Every product is joined with the same fixed password and asked for its settings once
        // connected, for registered entries too.
        String strPassword  = AppInfo.DEFAULT_DEVICE_PASSWORD;

        Util.WIFI_AP_CONNECT(this, strSSID, strBSSID, strPassword, AppInfo.AT_CMD_GET);
    }

    public void onClick_ConnectableProductSettings(View v) {

    }

    /**
     * Moves the selected entry from the connectable list to the registered list. With connectable
     * [A, B, C] and selector 1, B is read before removal and appended to the end of the registered
     * list. Connectable becomes [A, C] and its selector resets to 0 so it stays in range, then the
     * registered list is saved.
     */
    public void onClick_ConnectableProductRegister(View v) {
        if (AppInfo.arrayListConnectableProduct.size() == 0) {
            return;
        }

        info = AppInfo.arrayListConnectableProduct.get(AppInfo.mSelectorConnectableProduct);

        AppInfo.arrayListConnectableProduct.remove(AppInfo.mSelectorConnectableProduct);
        adapterConnectableProduct.notifyDataSetChanged();

        AppInfo.mSelectorConnectableProduct = 0;
        setListViewSelector(AppInfo.TYPE_CONNECTABLE_PRODUCT);

        AppInfo.arrayListRegisteredProduct.add(info);
        adapterRegisteredProduct.notifyDataSetChanged();

        setPreference_RegisteredProduct();
    }

    /**
     * Drops the current access point; the size check only blocks the call when nothing is listed,
     * and the selected entry is not used.
     */
    public void onClick_ConnectableProductDisconnect(View v) {
        if (AppInfo.arrayListConnectableProduct.size() == 0) {
            return;
        }

        Util.WIFI_AP_DISCONNECT(this);
    }

    /**
     * Same steps as the connectable connect, using the selected registered entry.
     */
    public void onClick_RegisteredProductConnect(View v) {
        if (AppInfo.arrayListRegisteredProduct.size() == 0) {
            return;
        }

        if (AppInfo.mWiFiDisconnectBeforeConnect) {
            Util.WIFI_AP_DISCONNECT(this);
            Util.threadSleep(AppInfo.TIME_WIFI_AP_DISCONNECTION);
        }

        info = AppInfo.arrayListRegisteredProduct.get(AppInfo.mSelectorRegisteredProduct);
        String strSSID      = info.getSSID();
        String strBSSID     = info.getBSSID();
        String strPassword  = AppInfo.DEFAULT_DEVICE_PASSWORD;

        Util.WIFI_AP_CONNECT(this, strSSID, strBSSID, strPassword, AppInfo.AT_CMD_GET);
    }

    /**
     * Inverse of register: the selected registered entry goes back to the end of the connectable
     * list, the registered selector resets to 0 and the shorter list is saved.
     */
    public void onClick_RegisteredProductRemove(View v) {
        if (AppInfo.arrayListRegisteredProduct.size() == 0) {
            return;
        }

        info = AppInfo.arrayListRegisteredProduct.get(AppInfo.mSelectorRegisteredProduct);

        AppInfo.arrayListRegisteredProduct.remove(AppInfo.mSelectorRegisteredProduct);
        adapterRegisteredProduct.notifyDataSetChanged();

        AppInfo.mSelectorRegisteredProduct = 0;
        setListViewSelector(AppInfo.TYPE_REGISTERED_PRODUCT);

        AppInfo.arrayListConnectableProduct.add(info);
        adapterConnectableProduct.notifyDataSetChanged();

        setPreference_RegisteredProduct();
    }

    public void onClick_RegisteredProductDisconnect(View v) {
        if (AppInfo.arrayListRegisteredProduct.size() == 0) {
            return;
        }

        Util.WIFI_AP_DISCONNECT(this);
    }

    /**
     * Reads Pref.Info.getDeviceSize() entries by index; only SSID, BSSID and level are stored, so
     * RSSI is not restored on reloaded entries.
     */
    private void getPreference_RegisteredProduct() {
        AppInfo.mSelectorRegisteredProduct = 0;
        AppInfo.arrayListRegisteredProduct.clear();

        for (int i = 0; i < Pref.Info.getDeviceSize(); i++) {
            info = new CustomWifiInfo();
            info.setSSID(Pref.Info.getDeviceSSID(i));
            info.setBSSID(Pref.Info.getDeviceBSSID(i));
            info.setLevel(Pref.Info.getDeviceLevel(i));

            AppInfo.arrayListRegisteredProduct.add(info);
        }
    }

    /**
     * Writes each registered entry at its index, then the count, then saves. Slots past the new
     * count are not rewritten, and getPreference_RegisteredProduct reads only up to the count.
     */
    private void setPreference_RegisteredProduct() {
        for (int i = 0; i < AppInfo.arrayListRegisteredProduct.size(); i++) {
            info = AppInfo.arrayListRegisteredProduct.get(i);

            Pref.Info.setDeviceSSID(i, info.getSSID());
            Pref.Info.setDeviceBSSID(i, info.getBSSID());
            Pref.Info.setDeviceLevel(i, info.getLevel());
        }

        Pref.Info.setDeviceSize(AppInfo.arrayListRegisteredProduct.size());

        Pref.setPreference(getApplicationContext());
    }
}
