/*
 * Stand-in for the Wi-Fi helper library, which no registry here serves. It does the work through
 * Android's WifiManager: it turns Wi-Fi on, scans, joins a WPA network that the scan found and
 * drops the network that it joined. Listeners are called on the main thread; a disconnect answers
 * before it returns, so a screen that is going away still gets the answer.
 */
package com.thanosfisherman.wifiutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;
import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionSuccessListener;
import com.thanosfisherman.wifiutils.wifiScan.ScanResultsListener;

public final class WifiUtils {
    /** A scan whose results broadcast does not come by then hands on the last known results. */
    private static final long SCAN_TIMEOUT_MS = 5000;

    /** The network that the last successful join added, -1 when none. */
    private static int sJoinedNetworkId = -1;

    private final Context mContext;
    private final WifiManager mWifiManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ScanResultsListener mScanResultsListener;
    private String mSsid;
    private String mBssid;
    private String mPassword;
    private ConnectionSuccessListener mConnectionListener;

    private WifiUtils(Context context) {
        mContext = context.getApplicationContext();
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtils withContext(Context context) {
        return new WifiUtils(context);
    }

    public void enableWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    public WifiUtils scanWifi(ScanResultsListener listener) {
        mScanResultsListener = listener;
        return this;
    }

    public WifiUtils connectWith(String ssid, String bssid, String password) {
        mSsid = ssid;
        mBssid = bssid;
        mPassword = password;
        return this;
    }

    /** A join here ends as soon as WifiManager has enabled the network, so within any timeout. */
    public WifiUtils setTimeout(long timeoutMs) {
        return this;
    }

    public WifiUtils onConnectionResult(ConnectionSuccessListener listener) {
        mConnectionListener = listener;
        return this;
    }

    public void start() {
        if (mScanResultsListener != null) {
            scan();
        } else if (mConnectionListener != null) {
            connect();
        }
    }

    private void scan() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            private boolean mDelivered = false;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (mDelivered) {
                    return;
                }
                mDelivered = true;
                mContext.unregisterReceiver(this);
                mScanResultsListener.onScanResults(mWifiManager.getScanResults());
            }
        };
        mContext.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        long delay = mWifiManager.startScan() ? SCAN_TIMEOUT_MS : 0;
        mMainHandler.postDelayed(() -> receiver.onReceive(mContext, null), delay);
    }

    private void connect() {
        ScanResult network = null;
        for (ScanResult result : mWifiManager.getScanResults()) {
            if (result.SSID.equals(mSsid) && (mBssid == null || mBssid.equalsIgnoreCase(result.BSSID))) {
                network = result;
            }
        }
        if (network == null) {
            connectionFailed(ConnectionErrorCode.DID_NOT_FIND_NETWORK_BY_SCANNING);
            return;
        }
        if (mPassword == null || mPassword.length() < 8 || mPassword.length() > 63) {
            connectionFailed(ConnectionErrorCode.AUTHENTICATION_ERROR_OCCURRED);
            return;
        }

        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + mSsid + "\"";
        config.BSSID = network.BSSID;
        config.preSharedKey = "\"" + mPassword + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

        int networkId = mWifiManager.addNetwork(config);
        if (networkId == -1 || !mWifiManager.enableNetwork(networkId, true)) {
            connectionFailed(ConnectionErrorCode.COULD_NOT_CONNECT);
            return;
        }
        sJoinedNetworkId = networkId;
        ConnectionSuccessListener listener = mConnectionListener;
        mMainHandler.post(listener::success);
    }

    private void connectionFailed(ConnectionErrorCode errorCode) {
        ConnectionSuccessListener listener = mConnectionListener;
        mMainHandler.post(() -> listener.failed(errorCode));
    }

    /** With nothing joined there is nothing to drop, and that counts as success. */
    public void disconnect(DisconnectionSuccessListener listener) {
        boolean dropped = true;
        if (sJoinedNetworkId != -1) {
            dropped = mWifiManager.disableNetwork(sJoinedNetworkId) & mWifiManager.removeNetwork(sJoinedNetworkId);
            sJoinedNetworkId = -1;
        }
        if (dropped) {
            listener.success();
        } else {
            listener.failed(DisconnectionErrorCode.COULD_NOT_DISCONNECT);
        }
    }
}
