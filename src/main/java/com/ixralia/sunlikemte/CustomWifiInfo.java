package com.ixralia.sunlikemte;

/**
 * One scanned or registered access point: a router or a lighting module. Mode is MODE_MASTER or
 * MODE_SLAVE in a group, regState REG_SUCCESS or REG_FAILED after a group registration.
 */
public class CustomWifiInfo {
    private String SSID = "";
    private String BSSID = "";
    private int RSSI = 0;
    private int level = 0;
    private int mode = AppInfo.MODE_MASTER;
    private int regState = AppInfo.REG_SUCCESS;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getBSSID() {
        return BSSID;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public void setRSSI(int RSSI) {
        this.RSSI = RSSI;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getRegState() {
        return regState;
    }

    public void setRegState(int regState) {
        this.regState = regState;
    }
}
