/*
 * Stand-in for the Wi-Fi helper library, which no registry here serves: why a join failed.
 */
package com.thanosfisherman.wifiutils.wifiConnect;

public enum ConnectionErrorCode {
    DID_NOT_FIND_NETWORK_BY_SCANNING,
    AUTHENTICATION_ERROR_OCCURRED,
    COULD_NOT_CONNECT
}
