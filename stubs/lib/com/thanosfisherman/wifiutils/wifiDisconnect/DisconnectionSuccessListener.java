/*
 * Stand-in for the Wi-Fi helper library, which no registry here serves: the result of a
 * disconnect.
 */
package com.thanosfisherman.wifiutils.wifiDisconnect;

import androidx.annotation.NonNull;

public interface DisconnectionSuccessListener {
    void success();

    void failed(@NonNull DisconnectionErrorCode errorCode);
}
