/*
 * Turns numbered messages into updates of MainActivity's views from the shared state in AppInfo,
 * Util and Pref. MainTimer requests the connection-state and date-time codes on each run through
 * MainActivity.handleSendMessage. The activity sits in a static field that the static helpers here
 * also use, and each new handler replaces it for all of them. With MTE mode on, the date-time path
 * also recomputes the colour and saves the whole preference object.
 */
package com.ixralia.sunlikemte;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

@SuppressLint("HandlerLeak")
public class MainHandler extends Handler {

    public static final int MSG_CODE_UPDATE_VERSION = 0;
    public static final int MSG_CODE_UPDATE_CONNECTION_STATE = 1;
    public static final int MSG_CODE_UPDATE_GROUP_LOCATION_ROOM = 2;
    public static final int MSG_CODE_UPDATE_DEVICE_NAME = 3;
    public static final int MSG_CODE_UPDATE_WIFI_SSID = 4;
    public static final int MSG_CODE_UPDATE_UTC = 5;
    public static final int MSG_CODE_UPDATE_DATE_TIME = 6;
    public static final int MSG_CODE_UPDATE_BRIGHTNESS = 7;
    public static final int MSG_CODE_UPDATE_INFO = 8;

    /**
     * Every view access casts this to MainActivity, so passing any other Activity type throws
     * ClassCastException on the first message that touches a view.
     */
    private static Activity mActivity = null;

    public MainHandler(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CODE_UPDATE_VERSION:
                Util.myLog("[VERSION] " + AppInfo.mFwVersion);
                break;
            case MSG_CODE_UPDATE_CONNECTION_STATE:
                updateConnectionState();
                break;
            case MSG_CODE_UPDATE_GROUP_LOCATION_ROOM: {
                // Both selector indexes must lie inside their lists, or get throws
                // IndexOutOfBoundsException. The label reads location name, " > ", room name, for
                // example "Home > Kitchen".
                CustomGroupInfo infoLocation = AppInfo.arrayListGroupLocation.get(AppInfo.mSelectorGroupLocation);
                String strLocationName = infoLocation.getGroupName();
                CustomGroupInfo infoRoom = AppInfo.arrayListGroupRoom.get(AppInfo.mSelectorGroupRoom);
                String strRoomName = infoRoom.getGroupName();
                ((MainActivity) mActivity).tvGroupLocationRoom.setText(strLocationName + " > " + strRoomName);
                break;
            }
            case MSG_CODE_UPDATE_DEVICE_NAME:
                // Shows the stored name only while Util reports a TCP connection; otherwise a
                // fixed string resource takes its place.
                if (Util.isDeviceTcpConnected()) {
                    ((MainActivity) mActivity).tvConnectedDevice.setText(AppInfo.mDisplayDeviceName);
                } else {
                    ((MainActivity) mActivity).tvConnectedDevice.setText(mActivity.getResources().getString(R.string.light_status_cannot_be_checked));
                }
                break;
            case MSG_CODE_UPDATE_WIFI_SSID:
                ((MainActivity) mActivity).tvWiFiIcon.setText(AppInfo.mWiFiSSID);
                break;
            case MSG_CODE_UPDATE_UTC: {
                // Read once so the icon label and the "UTC"-prefixed label show the same offset.
                String strUtcOffset = Util.getUtcOffsetString();
                ((MainActivity) mActivity).tvEarthIcon.setText(strUtcOffset);
                ((MainActivity) mActivity).tvUTC.setText("UTC" + strUtcOffset);
                break;
            }
            case MSG_CODE_UPDATE_DATE_TIME:
                ((MainActivity) mActivity).tvDate.setText(Util.getCurrentDateString());
                ((MainActivity) mActivity).tvTime.setText(Util.getCurrentTimeString());
                // Runs on every date-time message, so with MTE on, the colour slider follows the
                // clock and the preference is rewritten each time.
                updateMteOnProgress();
                break;
            case MSG_CODE_UPDATE_BRIGHTNESS:
                ((MainActivity) mActivity).sbBrightnessAdjustment.setProgress(AppInfo.mBrightness);
                break;
            case MSG_CODE_UPDATE_INFO:
                // TextUtils.isEmpty covers both null and "", so an unset SSID leaves the current
                // label in place. Every other field here is rewritten from AppInfo.
                if (!TextUtils.isEmpty(AppInfo.mWiFiSSID)) ((MainActivity) mActivity).tvWiFiIcon.setText(AppInfo.mWiFiSSID);
                ((MainActivity) mActivity).tvEarthIcon.setText(Util.getUtcOffsetString());
                ((MainActivity) mActivity).tvUTC.setText("UTC" + Util.getUtcOffsetString());
                ((MainActivity) mActivity).tvDate.setText(Util.getCurrentDateString());
                ((MainActivity) mActivity).tvTime.setText(Util.getCurrentTimeString());
                ((MainActivity) mActivity).spinnerNtpServer.setSelection(AppInfo.mNtpIndex);
                ((MainActivity) mActivity).sbBrightnessAdjustment.setProgress(AppInfo.mBrightness);
                ((MainActivity) mActivity).sbColorAdjustment.setProgress(AppInfo.mColor);
                ((MainActivity) mActivity).setBackgroundMteMode(AppInfo.mMteMode);
            default:
                break;
        }
    }

    /**
     * The icon follows the TCP-plus-NTP check, not the TCP-only check used for the device name.
     * Afterwards the product and group screens refresh their lists first, then their buttons,
     * through static methods.
     */
    private static void updateConnectionState() {
        if (Util.isDeviceTcpNtpConnected()) {
            ((MainActivity)mActivity).ivWiFiIcon.setImageResource(R.drawable.icon_wifi_on);
        } else {
            ((MainActivity)mActivity).ivWiFiIcon.setImageResource(R.drawable.icon_wifi_off);
        }
        ActivityProduct.updateProductListView();
        ActivityGroupDevice.updateGroupListView();
        ActivityProduct.updateProductButton();
        ActivityGroupDevice.updateGroupButton();
    }

    /**
     * Acts only when mMteMode equals AppInfo.ON. It takes the colour from
     * Util.getProgressSeekBarMTE, pushes it to the slider, copies it into Pref.Info and commits.
     * Pref.Info must already be loaded by Pref.getPreference, because setColor is called on it
     * directly.
     */
    public static void updateMteOnProgress() {
        if (AppInfo.mMteMode == AppInfo.ON) {
            AppInfo.mColor = Util.getProgressSeekBarMTE();
            ((MainActivity) mActivity).sbColorAdjustment.setProgress(AppInfo.mColor);
            Pref.Info.setColor(AppInfo.mColor);
            Pref.setPreference(mActivity);
        }
    }
}
