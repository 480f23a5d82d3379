/*
 * Stand-in for the Wi-Fi helper library, which no registry here serves: receives a scan's results.
 */
package com.thanosfisherman.wifiutils.wifiScan;

import android.net.wifi.ScanResult;

import java.util.List;

public interface ScanResultsListener {
    void onScanResults(List<ScanResult> scanResults);
}
