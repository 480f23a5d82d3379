/*
 * Keeps a software clock in AppInfo, counting one second per run and rolling seconds into minutes
 * and hours, wrapping at 24. Each run asks for connection-state and date-time screen updates, and
 * every tenth second sends the date-time AT command.
 */
package com.ixralia.sunlikemte;

import android.app.Activity;

import java.util.TimerTask;

public class MainTimer extends TimerTask {

    private Activity mActivity = null;
    
    public MainTimer(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        AppInfo.mSecond++;
        // Checked before the wrap, so it fires at 10, 20 … 60: going from 59 to 60 sends the
        // command, then mSecond resets to 0.
        if (AppInfo.mSecond % 10 == 0) {
            runEvery10Second();
        }
        if (AppInfo.mSecond == 60) {
            AppInfo.mSecond = 0;
            AppInfo.mMinute++;

            if (AppInfo.mMinute == 60) {
                AppInfo.mMinute = 0;
                AppInfo.mHour++;

                if (AppInfo.mHour == 24) {
                    AppInfo.mHour = 0;
                }
            }
        }
        runEvery1Second();
    }

    private void runEvery1Second() {
        MainActivity.handleSendMessage(MainHandler.MSG_CODE_UPDATE_CONNECTION_STATE, -1, -1, -1);
        if (!Util.isDeviceTcpNtpConnected()) { // NTP가 되면 여기서 시간정보를 꼭 업데이트 해줄 필요가 없음
            // Runs before the date-time message is requested, so that message sees the refreshed
            // values.
            Util.getTimeZoneDateTime();
        }
        MainActivity.handleSendMessage(MainHandler.MSG_CODE_UPDATE_DATE_TIME, -1, -1, -1);
    }

    private void runEvery10Second() {
        MainActivity.SEND_COMMAND(AppInfo.AT_CMD_DATE_TIME);
    }
}
