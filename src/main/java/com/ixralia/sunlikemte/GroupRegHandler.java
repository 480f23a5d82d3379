/*
 * Drives group registration as a chain of messages over the devices in
 * AppInfo.arrayListGroupRegisteredProduct. START resets the index to the first device and posts
 * CONNECT, which drops the current WiFi AP and connects to the indexed device with the group
 * password. On RESULT, a failure is marked if no device connection was made, then CONNECT for the
 * next device is scheduled after the interval, or STOP is posted once the list is done. SINGLE
 * connects to the one device selected in AppInfo instead of walking the list.
 */
package com.ixralia.sunlikemte;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class GroupRegHandler extends Handler {

    public static final int MSG_CODE_GROUP_REG_START = 0;
    public static final int MSG_CODE_GROUP_REG_CONNECT = 1;
    public static final int MSG_CODE_GROUP_REG_RESULT = 2;
    public static final int MSG_CODE_GROUP_REG_STOP = 3;
    public static final int MSG_CODE_GROUP_REG_SINGLE = 10;

    private Activity mActivity = null;
    private CustomWifiInfo info = null;
    private int mSelectorGroupRegisteredProduct = 0;
    /**
     * Delay in milliseconds between a RESULT and the next CONNECT, set by START.
     */
    private int mGroupRegInterval = 0;

    public GroupRegHandler(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String strSSID = "";
        String strBSSID = "";
        String strPassword = "";

        switch (msg.what) {
            case MSG_CODE_GROUP_REG_START:
                // 첫 번째 장치부터 순차 그룹 등록 시작
                AppInfo.mSequentialGroupRegistration = true;
                mSelectorGroupRegisteredProduct = 0;
                AppInfo.mSelectorGroupRegisteredProduct = mSelectorGroupRegisteredProduct;

                ActivityGroupDevice.setListViewSelector(AppInfo.TYPE_GROUP_REGISTERED_PRODUCT);
                // 1000 ms with developer options on, otherwise 30000 ms; with three devices the
                // third connect starts at least 60 s after the first in normal mode.
                mGroupRegInterval = (Pref.Info.getDeveloperOptions() ? 1000: 30000);
                // The list must be non-empty here, since CONNECT reads index 0.
                handleSendEmptyMessage(MSG_CODE_GROUP_REG_CONNECT);
                break;
            case MSG_CODE_GROUP_REG_SINGLE:
                // Unlike CONNECT, disconnecting first depends on mWiFiDisconnectBeforeConnect, the
                // device comes from the shared AppInfo selector rather than this handler's index,
                // and the password is looked up in Pref for the selected location and room.
                if (AppInfo.mWiFiDisconnectBeforeConnect) {
                    Util.WIFI_AP_DISCONNECT(mActivity);
                    Util.threadSleep(AppInfo.TIME_WIFI_AP_DISCONNECTION);
                }
                info = AppInfo.arrayListGroupRegisteredProduct.get(AppInfo.mSelectorGroupRegisteredProduct);
                strSSID = info.getSSID();
                strBSSID = info.getBSSID();
                strPassword = Pref.Info.getGroupPassword(AppInfo.mSelectorGroupLocation, AppInfo.mSelectorGroupRoom);
                Util.WIFI_AP_CONNECT(mActivity, strSSID, strBSSID, strPassword, AppInfo.AT_CMD_SET_GROUP);
                break;
            case MSG_CODE_GROUP_REG_CONNECT:
                Util.WIFI_AP_DISCONNECT(mActivity);
                Util.threadSleep(AppInfo.TIME_WIFI_AP_DISCONNECTION);
                info = AppInfo.arrayListGroupRegisteredProduct.get(mSelectorGroupRegisteredProduct);
                strSSID = info.getSSID();
                strBSSID = info.getBSSID();
                // The sequential walk uses AppInfo.mGroupPassword for every device.
                strPassword = AppInfo.mGroupPassword;
                Util.WIFI_AP_CONNECT(mActivity, strSSID, strBSSID, strPassword, AppInfo.AT_CMD_SET_GROUP);
                break;
            case MSG_CODE_GROUP_REG_RESULT:
                if (!AppInfo.mDeviceConnected) {
                    // 원하는 data 장치를 찾기 못 한채, 다음 장치로 순차 연결 시도
                    ActivityGroupDevice.setGroupRegState(mSelectorGroupRegisteredProduct, AppInfo.REG_FAILED);
                    ActivityGroupDevice.updateGroupListView();
                }
                // Example: with three devices, RESULT for index 2 raises it to 3, which is not
                // below the size 3, so STOP is posted instead of another CONNECT.
                mSelectorGroupRegisteredProduct++;
                if (mSelectorGroupRegisteredProduct < AppInfo.arrayListGroupRegisteredProduct.size()) {
                    AppInfo.mSelectorGroupRegisteredProduct = mSelectorGroupRegisteredProduct;
                    ActivityGroupDevice.setListViewSelector(AppInfo.TYPE_GROUP_REGISTERED_PRODUCT);
                    // 다음 장치는 등록 간격만큼 대기 후 연결
                    handleSendEmptyMessageDelayed(MSG_CODE_GROUP_REG_CONNECT, mGroupRegInterval);
                } else {
                    handleSendEmptyMessage(MSG_CODE_GROUP_REG_STOP);
                }
                break;
            case MSG_CODE_GROUP_REG_STOP:
                // 순차 그룹 등록 종료
                AppInfo.mSequentialGroupRegistration = false;
                Toast.makeText(mActivity.getApplicationContext(), mActivity.getResources().getString(R.string.settings_complete), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Both helpers post to ActivityGroupDevice.mGroupRegHandler rather than to this instance, so
     * that static field must hold the handler meant to receive them.
     */
    public static void handleSendEmptyMessage(int msgCode) {
        ActivityGroupDevice.mGroupRegHandler.sendEmptyMessage(msgCode);
    }

    public static void handleSendEmptyMessageDelayed(int msgCode, long delayTime) {
        ActivityGroupDevice.mGroupRegHandler.sendEmptyMessageDelayed(msgCode, delayTime);
    }
}
