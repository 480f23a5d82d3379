/*
 * Static DHCP addresses, stored as dotted-quad text by Util.getDhcpInfo; the gateway becomes the
 * TCP server address.
 */
package com.ixralia.sunlikemte;

public class xDhcpInfo {
    public static String ip;
    public static String subnet;
    public static String gateway;
    public static String dns1;
    public static String dns2;
}
