/*
 * Holds one list of CustomWifiInfo scan results behind a getter and setter.
 */
package com.ixralia.sunlikemte;

import java.util.List;

public class ScanListObject {
    private List<CustomWifiInfo> arrayListRouterScan;

    public List<CustomWifiInfo> getScanList() {
        // Returns null until setScanList is called, and the stored list itself rather than a copy.
        return arrayListRouterScan;
    }

    public void setScanList(List<CustomWifiInfo> list) {
        this.arrayListRouterScan = list;
    }

}
