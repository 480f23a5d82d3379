/*
 * Stand-in for the Wi-Fi helper library, which no registry here serves: why a disconnect failed.
 */
package com.thanosfisherman.wifiutils.wifiDisconnect;

public enum DisconnectionErrorCode {
    COULD_NOT_DISCONNECT
}
