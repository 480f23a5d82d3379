/*
 * Static snapshot of the joined Wi-Fi network, set by Util.getWiFiInfo: SSID without quotes,
 * signal level 0 to 4.
 */
package com.ixralia.sunlikemte;

public class xWiFiInfo {
    public static String ssid;
    public static String bssid;
    public static int rssi;
    public static int level;
    public static String ip_addr;
}
