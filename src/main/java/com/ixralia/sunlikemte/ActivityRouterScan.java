/*
 * Lets the user pick a router for the product. The router list saved by the product scan is loaded
 * into AppInfo.arrayListRouterScan, a row tap stores the shared selector, a dialog stores the
 * router password, and the connect action passes both on. The SSID and password travel through
 * AppInfo.mWiFiSSID and AppInfo.mWiFiPassword, and the password is persisted in Pref.Info. Because
 * of that, a password must have been saved through the dialog, now or earlier, before a connect
 * goes ahead.
 */
package com.ixralia.sunlikemte;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.thanosfisherman.wifiutils.WifiUtils;

import java.util.List;

public class ActivityRouterScan extends AppCompatActivity {
    private CustomWifiAdapter adapterRouterScan;

    private ListView lvRouterScan;

    /**
     * Scratch entry; each method assigns it before reading it.
     */
    private CustomWifiInfo info = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_scan);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.wifi_connection));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Loaded so the settings dialog and the connect action can read the stored Wi-Fi password.
        Pref.Info = Pref.getPreference(getApplicationContext());

        ScanListObject scanListObject;
        scanListObject = PrefScanList.getPreference(getApplicationContext());

        // Cleared before copying so the list holds exactly the saved scan, even if AppInfo still
        // held older entries.
        AppInfo.arrayListRouterScan.clear();

        for (CustomWifiInfo wifiInfo : scanListObject.getScanList()) {
            AppInfo.arrayListRouterScan.add(wifiInfo);
        }

        adapterRouterScan = new CustomWifiAdapter(this,
                AppInfo.arrayListRouterScan, AppInfo.TYPE_ROUTER_SCAN);

        lvRouterScan = findViewById(R.id.ListView_RouterScanList);
        lvRouterScan.setAdapter(adapterRouterScan);
        lvRouterScan.setOnItemClickListener(clickRouterScan);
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
     * Records the tapped row in AppInfo.mSelectorRouterScan, which both the settings dialog and
     * the connect action read.
     */
    private AdapterView.OnItemClickListener clickRouterScan =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    AppInfo.mSelectorRouterScan = position;
                    adapterRouterScan.notifyDataSetChanged();
                }
            };

    /**
     * Keeps only named, non-SunLike 2.4 GHz networks with signal level 2 or more, the same filter
     * as the product screen's router branch. onClick_RouterScan clears the list before the scan,
     * and an empty result only shows the failure toast.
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

            adapterRouterScan.notifyDataSetChanged();
        }
    }

    /**
     * Clears the list and resets its selector before scanning, so the results replace the saved
     * list; the progress dialog stays up until getScanResults runs.
     */
    public void onClick_RouterScan(View v) {
        Util.myLog(">>> [WiFi] Scan");

        AppInfo.mSelectorRouterScan = 0;
        AppInfo.arrayListRouterScan.clear();
        adapterRouterScan.notifyDataSetChanged();

        Util.progressDialog(this, true);
        WifiUtils.withContext(getApplicationContext())
                .scanWifi(this::getScanResults)
                .start();
    }

    /**
     * Opens a dialog showing the selected router's SSID with the stored password prefilled; an
     * empty list returns before any index is read.
     */
    public void onClick_WiFiSettings(View v) {
        AlertDialog.Builder builder;
        AlertDialog dialog;

        if (AppInfo.arrayListRouterScan.size() == 0) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_wifi_setting, null);

        TextView tvWiFiSSID = layout.findViewById(R.id.TextView_WiFiSSID);
        EditText edtWiFiPassword = layout.findViewById(R.id.EditText_WiFiPassword);

        info = AppInfo.arrayListRouterScan.get(AppInfo.mSelectorRouterScan);
        // The SSID captured here is the one persisted when the dialog is confirmed.
        AppInfo.mWiFiSSID = info.getSSID();
        AppInfo.mWiFiPassword = Pref.Info.getWiFiPassword();

        tvWiFiSSID.setText(AppInfo.mWiFiSSID);
        edtWiFiPassword.setText(AppInfo.mWiFiPassword);

        builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.wifi_setting));
        builder.setView(layout);
        // These empty listeners only make the builder create the buttons; their click handling is
        // replaced after show().
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        // getButton only returns the buttons once the dialog has been shown, so the overrides
        // below must follow show().
        dialog = builder.create();
        dialog.show();

        // Replace the default click handling so the dialog stays open on a too-short password
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, a 5-character entry shows the toast and keeps the dialog open. An
                // 8-character entry is stored in Pref.Info with the SSID, persisted, and the
                // dialog closes.
                String strWiFiPassword = edtWiFiPassword.getText().toString();
                if (strWiFiPassword.length() < AppInfo.MIN_PASSWORD_LENGTH) {
                    Toast.makeText(getApplicationContext(), getString(R.string.password_min_length),
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (!TextUtils.isEmpty(strWiFiPassword)) {
                        AppInfo.mWiFiPassword = strWiFiPassword;
                        Pref.Info.setWiFiSSID(AppInfo.mWiFiSSID);
                        Pref.Info.setWiFiPassword(AppInfo.mWiFiPassword);
                        Pref.setPreference(getApplicationContext());
                    }

                    dialog.dismiss();
                }
            }
        });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the selected router to the product. The SSID comes from the selected row and the
     * password from Pref.Info, not from the dialog, and if either is empty nothing is sent. After
     * the message and command are issued, the screen closes.
     */
    public void onClick_WiFiConnection(View v) {
        if (AppInfo.arrayListRouterScan.size() == 0) {
            return;
        }

        info = AppInfo.arrayListRouterScan.get(AppInfo.mSelectorRouterScan);
        AppInfo.mWiFiSSID = info.getSSID();
        AppInfo.mWiFiPassword = Pref.Info.getWiFiPassword();

        if (TextUtils.isEmpty(AppInfo.mWiFiSSID) || TextUtils.isEmpty(AppInfo.mWiFiPassword)) {
            return;
        }

        MainActivity.handleSendMessage(MainHandler.MSG_CODE_UPDATE_WIFI_SSID, -1, -1, -1);
        MainActivity.SEND_COMMAND(AppInfo.AT_CMD_WIFI_CONNECTION); // WiFi Setting

        finish();
    }
}
