/*
 * Stand-in for the Wi-Fi helper library, which no registry here serves: the result of a join.
 */
package com.thanosfisherman.wifiutils.wifiConnect;

import androidx.annotation.NonNull;

public interface ConnectionSuccessListener {
    void success();

    void failed(@NonNull ConnectionErrorCode errorCode);
}
