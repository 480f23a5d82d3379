package com.ixralia.sunlikemte;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.thanosfisherman.wifiutils.WifiUtils;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;
import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionSuccessListener;

import java.util.Calendar;
import java.util.TimeZone;

import static android.content.Context.WIFI_SERVICE;

public class Util {
    private static boolean myLog = true;

    private static final int BAND_24_GHZ_START_FREQ_MHZ = 2412;
    private static final int BAND_24_GHZ_END_FREQ_MHZ   = 2484;
    private static final int BAND_5_GHZ_START_FREQ_MHZ  = 5160;
    private static final int BAND_5_GHZ_END_FREQ_MHZ    = 5885;

    private static ProgressDialog mProgressDialog = null;

    /*******************************************************************************************************************************************
     *
     * 로그 인쇄
     *
     *******************************************************************************************************************************************/
    public static void myLog(String strLog) {
        if (myLog) Log.e("SunLikeMTE", strLog);
    }

    /**************************************************************************************************************************
     *
     * 쓰레드 sleep
     *
     **************************************************************************************************************************/
    public static void threadSleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**************************************************************************************************************************
     *
     * 현 앱의 버전명을 얻는다.
     *
     **************************************************************************************************************************/
    public static String getAppVersionName(Context context) {

        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String versionName = "";

        try {
            versionName = packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**************************************************************************************************************************
     *
     * 0 ~ 100 으로 변환된 컬러 값을 100 값을 기준으로 역전 한다.
     *
     * 입력   : 변환되는 색상 값, 범위 0 ~ 100
     * 출력   : 역으로 변환된 색상값, 범위  0 ~ 100
     *
     **************************************************************************************************************************/
    public static int getConvertedColor(int color) {
        // Mirrors the value around 100, so 30 becomes 70 and 100 becomes 0. Inputs above 100 wrap
        // back upward instead of going negative, so 130 gives 30.
        return Math.abs(color - 100);
    }

    /**************************************************************************************************************************
     *
     * Convert UTC offset (hour, minute) to String such as '+09:00'.
     *
     **************************************************************************************************************************/
    public static String getUtcOffsetString() {
        // %+03d forces a sign and pads to width 3, so 9 becomes "+09" and -5 becomes "-05". A
        // negative minute would print as "-30" after the colon.
        String strUtcOffset = String.format("%+03d:%02d", AppInfo.mUtcOffsetHour, AppInfo.mUtcOffsetMinute);
        return strUtcOffset;
    }

    /**************************************************************************************************************************
     *
     * Convert date (Year, Month, Day) to String such as '2021/01/05'.
     *
     **************************************************************************************************************************/
    public static String getCurrentDateString() {
        String strDate = String.format("%04d/%02d/%02d", AppInfo.mYear, AppInfo.mMonth, AppInfo.mDay);
        return strDate;
    }

    /**************************************************************************************************************************
     *
     * Convert time (hour, minute, second) to String such as '12:05:20'.
     *
     **************************************************************************************************************************/
    public static String getCurrentTimeString() {
        String strTime = String.format("%02d:%02d:%02d", AppInfo.mHour, AppInfo.mMinute, AppInfo.mSecond);
        return strTime;
    }

    /**************************************************************************************************************************
     *
     * "hh:mm:ss" 형태의 시간 문자열을 초 단위로 변환한다.
     *
     **************************************************************************************************************************/
    public static int timeStringToInt(String time) {
        // Expects exactly three colon-separated integer fields. Fewer fields throw
        // ArrayIndexOutOfBoundsException, and non-numeric text throws NumberFormatException. For
        // example "06:30:15" gives 6*3600 + 30*60 + 15 = 23415 s.
        String[] times = time.split(":");
        int hour = Integer.parseInt(times[0]);
        int minute = Integer.parseInt(times[1]);
        int second = Integer.parseInt(times[2]);
        return (hour * 3600) + (minute * 60) + (second);
    }

    /**************************************************************************************************************************
     *
     * 스마트폰의 시간대 정보를 읽어 온다.
     *
     * 결과값
     *    AppInfo.mUtcOffsetHour 에 시차 시간을 얻는다.
     *    AppInfo.mUtcOffsetMinute 에 시차 분을 얻는다.
     *
     **************************************************************************************************************************/
    public static void getTimeZoneInfo() {
        // 스마트폰의 존아이디(Zone ID)를 얻는다.
        TimeZone timeZone = TimeZone.getDefault();
        timeZone.getID(); // ex) Asia/Seoul ID 반환

        // 그 존아이디(ZoneId)에서 짧은 형태의 이름을 가져온다.
        timeZone.getDisplayName(false, TimeZone.SHORT);

        // 스마트폰이 소속된 국가의 시간대 범위에서 차이를 얻는다.
        // 국가가 변경되면 TimeZone도 변경되며 그에 따라 국가의 시간과의 offset차이도 바뀐다.
        int iTimeZoneOffsetInMilli = timeZone.getOffset(System.currentTimeMillis()); // 밀리초 단위로 리턴한다.
        // The offset at this moment, so daylight saving time is included while it is in force.
        int iTimeZoneOffsetInSecond = iTimeZoneOffsetInMilli/1000; // 초 단위로 변환한다.
        int iTimeZoneOffsetInMinute = iTimeZoneOffsetInSecond/60; // 분 단위로 변환한다.
        int iTimeZoneOffsetInHour = iTimeZoneOffsetInMinute / 60; // 시간 단위로 변환한다.

        // Global 변수에 저장한다.

        AppInfo.mUtcOffsetHour    = iTimeZoneOffsetInHour;
        // The sign belongs to the hour alone, as on the UTC screen: -210 minutes gives hour -3 and
        // minute 30.
        AppInfo.mUtcOffsetMinute  = Math.abs(iTimeZoneOffsetInMinute % 60);

        // UTC(GMT+00:00) 에서 AppInfo.mUtcOffsetHour 시간과 AppInfo.mUtcOffsetMinute 분을 더하면 현재 스마트폰 시간의 날짜와 시간 정보를 얻을수 있다.
    }

    /**************************************************************************************************************************
     *
     * UTC(GMT+00:00) 현재 시간에 AppInfo의 시간대 offset을 더하여 현재 시간대의 날짜/시간을 얻는다.
     *
     * 변경된 날짜/시간 값은 mYear/mMonth/mDay/mHour/mMinute/mSecond 에 저장됨.
     *
     **************************************************************************************************************************/
    public static void getTimeZoneDateTime() {
        //Get UTC DateTime

        TimeZone timeZoneUtc = TimeZone.getTimeZone("UTC");
        Calendar calendarUtc = Calendar.getInstance(timeZoneUtc);
        long lUtcInMilli = calendarUtc.getTimeInMillis();

        //Get Current Time Zone DateTime
        long lDiffTimeZoneInSecond = Math.abs(AppInfo.mUtcOffsetHour)*3600 + (AppInfo.mUtcOffsetMinute)*60; //Unit second
        long lDiffTimeZoneInMilli = lDiffTimeZoneInSecond*1000; //Unit millisecond

        long lUtcPlusTimeZoneInMilli;
        // The sign of the whole offset is taken from the hour alone. A zone such as -00:30 has
        // hour 0 and is therefore added.
        if (AppInfo.mUtcOffsetHour<0) lUtcPlusTimeZoneInMilli = lUtcInMilli - lDiffTimeZoneInMilli;
        else  lUtcPlusTimeZoneInMilli = lUtcInMilli + lDiffTimeZoneInMilli;

        // The calendar is still in UTC, so its fields now read as local wall-clock time. This
        // works only because the offset was added by hand and the zone itself was not changed.
        calendarUtc.setTimeInMillis(lUtcPlusTimeZoneInMilli);

        AppInfo.mYear = calendarUtc.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to get 1 to 12.
        AppInfo.mMonth = calendarUtc.get(Calendar.MONTH) + 1;
        AppInfo.mDay = calendarUtc.get(Calendar.DATE);
        AppInfo.mHour = calendarUtc.get(Calendar.HOUR_OF_DAY);
        AppInfo.mMinute = calendarUtc.get(Calendar.MINUTE);
        AppInfo.mSecond = calendarUtc.get(Calendar.SECOND);
    }

    /**************************************************************************************************************************
     *
     * 주어진 값들로 선형 보간(linear interpolation) 값을 구한다.
     *
     * 입력값
     *    (x0, y0), (x1, y1) = 두점
     *    x = 보간할 x 값
     *
     * 결과값
     *    y = (x0, y0)과 (x1, y1)으로 주어진 직선에 대응되는 y값.
     *
     **************************************************************************************************************************/
    public static double linearInterp(double x0, double y0, double x1, double y1, double x) {
        // Exact endpoint checks return the given y without rounding. If x0 equals x1 and x matches
        // neither, the division yields Infinity or NaN.
        if (x == x0) {
            return y0;
        }
        if (x == x1) {
            return y1;
        }
        return y0 + (x - x0) * (y1 - y0) / (x1 - x0);
    }

    /**************************************************************************************************************************
     *
     * MIDAS SimpleMTE Seek Bar의 Progress 값을 구한다.
     *
     * 입력값
     *   TBL_MTE_SUNRISE_TIME[] = 계절 모드별 일출 시간 ("hh:mm:ss")
     *   TBL_MTE_SUNSET_TIME[] = 계절 모드별 일몰 시간 ("hh:mm:ss")
     *
     * 결과값
     *   일출 시간과 일몰 시간 사이에서 현재 시간의 위치를 Seek Bar의 Progress로 리턴한다. Progress 범위: 0 ~ 200.
     *
     **************************************************************************************************************************/
    public static int getProgressSeekBarMTE() {
        // mSeasonMode must be a valid index into both tables.
        String strSunriseTime = AppInfo.TBL_MTE_SUNRISE_TIME[AppInfo.mSeasonMode]; // 일출 시간
        String strSunsetTime  = AppInfo.TBL_MTE_SUNSET_TIME[AppInfo.mSeasonMode]; // 일몰 시간

        int sunriseTime = timeStringToInt(strSunriseTime);                            // 일출  시간을 초 단위로 변경 - 범위: 0초 ~ 86400초
        int sunsetTime  = timeStringToInt(strSunsetTime);                             // 일몰 시간을 초 단위로 변경 - 범위: 0초 ~ 86400초

        // Uses the cached AppInfo time, so getTimeZoneDateTime must run first for the result to be
        // current.
        int currentTime = timeStringToInt(Util.getCurrentTimeString());               // 현재 시간

        // 일출 ~ 일몰 시간 범위를 progress(0 ~ 200)의 범위로 환산함
        int progress = (int)linearInterp(sunriseTime, 0.0, sunsetTime, 200., currentTime);

        // progress를 0 ~ 200 범위로 제한함
        if (progress<0) progress = 0;
        if (progress>200) progress = 200;

        return progress;
    }

    /**************************************************************************************************************************
     *
     * 기기가 네트워크와 연결되었는지를 확인한다.
     *
     **************************************************************************************************************************/
    public static boolean isDeviceConnected() {
        boolean bResult = false;

        if (AppInfo.mDeviceConnected) bResult = true;

        return bResult;
    }

    /**************************************************************************************************************************
     *
     * 기기가 네트워크와 연결되고 TCP Server와 연결되었는지를 확인한다.
     *
     **************************************************************************************************************************/
    public static boolean isDeviceTcpConnected() {
        boolean bResult = false;

        if (AppInfo.mDeviceConnected && AppInfo.mTcpConnected) bResult = true;

        return bResult;
    }

    /**************************************************************************************************************************
     *
     * 기기가 네트워크, TCP Server와 연결되고 NTP 연결 상태인지를 확인한다.
     *
     **************************************************************************************************************************/
    public static boolean isDeviceTcpNtpConnected() {
        boolean bResult = false;

        if (AppInfo.mDeviceConnected && AppInfo.mTcpConnected && AppInfo.mNtpConnected) bResult = true;

        return bResult;
    }

    /**************************************************************************************************************************
     *
     * Wi-Fi 스위치 ON (Android 10 이상은 Wi-Fi 설정 패널 표시)
     *
     **************************************************************************************************************************/
    @SuppressLint("WifiManagerPotentialLeak")
    public static void enableWiFi(Activity activity) {
        WifiManager wifiManager = (WifiManager) activity.getSystemService(WIFI_SERVICE);

        if (!wifiManager.isWifiEnabled()) {
            // From Android 10 apps cannot toggle Wi-Fi directly, so the settings panel is shown
            // instead. Request code 1 identifies this panel in onActivityResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                activity.startActivityForResult(panelIntent, 1);

            } else {
                wifiManager.setWifiEnabled(true);
            }
        }
    }

    /*******************************************************************************************************************************************
     *
     * 주어진 주파스가 2.4Ghz 대역에서 나오는지 판단
     *
     *******************************************************************************************************************************************/
    public static boolean is24GHz(int freqMhz) {
        // The bounds are inclusive and given in MHz, covering channel centre frequencies.
        return freqMhz >= BAND_24_GHZ_START_FREQ_MHZ && freqMhz <= BAND_24_GHZ_END_FREQ_MHZ;
    }

    /*******************************************************************************************************************************************
     *
     * 주어진 주파스가 5Ghz 대역에서 나오는지 판단
     *
     *******************************************************************************************************************************************/
    public static boolean is5GHz(int freqMhz) {
        return freqMhz >= BAND_5_GHZ_START_FREQ_MHZ && freqMhz <= BAND_5_GHZ_END_FREQ_MHZ;
    }

    /*******************************************************************************************************************************************
     *
     * 주어진 RSSI 값에 대한 Android 내부 변환된 신호강도 레벨을 구한다. 범위: 0 ~ 4
     *
     *******************************************************************************************************************************************/
    public static int getSignalLevel(int rssi) {
        int numberOfLevels = 5;
        // Five levels gives a result from 0 to 4.
        return WifiManager.calculateSignalLevel(rssi, numberOfLevels);
    }

    /*******************************************************************************************************************************************
     *
     * WiFi 정보를 구한다.
     *
     *******************************************************************************************************************************************/
    public static void getWiFiInfo(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        xWiFiInfo.ssid = wifiInfo.getSSID();
        // getSSID returns the name wrapped in double quotes when it is valid UTF-8, and this
        // strips them. The call throws NullPointerException if getSSID returns null.
        xWiFiInfo.ssid = xWiFiInfo.ssid.replaceAll("[\"]", "");
        xWiFiInfo.bssid = wifiInfo.getBSSID();
        xWiFiInfo.rssi = wifiInfo.getRssi();
        xWiFiInfo.level = getSignalLevel(xWiFiInfo.rssi);
        xWiFiInfo.ip_addr = Formatter.formatIpAddress(wifiInfo.getIpAddress());

        myLog("[WiFi Info] SSID    : " + xWiFiInfo.ssid);
        myLog("[WiFi Info] BSSID   : " + xWiFiInfo.bssid);
        myLog("[WiFi Info] RSSI    : " + xWiFiInfo.rssi + " dBm");
        myLog("[WiFi Info] Level   : " + xWiFiInfo.level);
        myLog("[WiFi Info] IP Addr : " + xWiFiInfo.ip_addr);
    }

    /*******************************************************************************************************************************************
     *
     * DHCP 정보를 구한다.
     *
     *******************************************************************************************************************************************/
    public static void getDhcpInfo(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        int wIp, wNetmask, wGateway, wDns1, wDns2;
        Object[] MyIP = new Object[4];
        Object[] MySubnet = new Object[4];
        Object[] MyGateway = new Object[4];
        Object[] MyDNS1 = new Object[4];
        Object[] MyDNS2 = new Object[4];

        wIp = dhcpInfo.ipAddress;
        wNetmask = dhcpInfo.netmask;
        wGateway = dhcpInfo.gateway;
        wDns1 = dhcpInfo.dns1;
        wDns2 = dhcpInfo.dns2;
        
        // DhcpInfo stores addresses with the first octet in the lowest byte, so the bytes are read
        // from low to high. For example 0x0101A8C0 becomes 192.168.1.1.
        MyIP[0] = (wIp & 0xff);
        MyIP[1] = (wIp >> 8 & 0xff);
        MyIP[2] = (wIp >> 16 & 0xff);
        MyIP[3] = (wIp >> 24 & 0xff);
        // The Object[] is passed as the varargs array, so each element fills one %d.
        xDhcpInfo.ip = String.format("%d.%d.%d.%d", MyIP);

        MySubnet[0] = (wNetmask & 0xff);
        MySubnet[1] = (wNetmask >> 8 & 0xff);
        MySubnet[2] = (wNetmask >> 16 & 0xff);
        MySubnet[3] = (wNetmask >> 24 & 0xff);
        xDhcpInfo.subnet = String.format("%d.%d.%d.%d", MySubnet);

        MyGateway[0] = (wGateway & 0xff);
        MyGateway[1] = (wGateway >> 8 & 0xff);
        MyGateway[2] = (wGateway >> 16 & 0xff);
        MyGateway[3] = (wGateway >> 24 & 0xff);
        xDhcpInfo.gateway = String.format("%d.%d.%d.%d", MyGateway);

        MyDNS1[0] = (wDns1 & 0xff);
        MyDNS1[1] = (wDns1 >> 8 & 0xff);
        MyDNS1[2] = (wDns1 >> 16 & 0xff);
        MyDNS1[3] = (wDns1 >> 24 & 0xff);
        xDhcpInfo.dns1 = String.format("%d.%d.%d.%d", MyDNS1);

        MyDNS2[0] = (wDns2 & 0xff);
        MyDNS2[1] = (wDns2 >> 8 & 0xff);
        MyDNS2[2] = (wDns2 >> 16 & 0xff);
        MyDNS2[3] = (wDns2 >> 24 & 0xff);
        xDhcpInfo.dns2 = String.format("%d.%d.%d.%d", MyDNS2);

        myLog("[DHCP Info] IP      : " + xDhcpInfo.ip);
        myLog("[DHCP Info] Subnet  : " + xDhcpInfo.subnet);
        myLog("[DHCP Info] Gateway : " + xDhcpInfo.gateway);
        myLog("[DHCP Info] DNS1    : " + xDhcpInfo.dns1);
        myLog("[DHCP Info] DNS2    : " + xDhcpInfo.dns2);
    }

    /*******************************************************************************************************************************************
     *
     * "Please wait..." Progress Dialog 표시
     *     - 시간이 걸리는 기능을 수행하는 동안 사용자의 대기를 유도하는 화면을 표시함
     *
     *******************************************************************************************************************************************/
    public static void progressDialog(Activity activity, boolean bDisplay) {

        if (bDisplay) {
            // Only one dialog exists at a time. A second show request is ignored even when it
            // comes from a different activity.
            if (mProgressDialog == null) {
                // 1. Show dialog
                mProgressDialog = new ProgressDialog(activity);
                mProgressDialog.setMessage(activity.getResources().getString(R.string.please_wait_a_moment));
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }

        } else {
            if (mProgressDialog != null) {
                // 1. Dismiss dialog
                mProgressDialog.dismiss();
                // The reference is cleared so the next show builds a fresh dialog for the current
                // activity.
                mProgressDialog = null;
            }
        }
    }

    /*******************************************************************************************************************************************
     *
     * 네트워크 명(SSID)-BSSID 확장 형태의 장치명을 만든다. (예, SUNLIKE-AA:BB:CC:DD:EE:FF)
     * BSSID 문자 대소문자의 불일치성에 의한 장치 리스트의 중복 장치명을 통일한다.
     *
     *******************************************************************************************************************************************/
    public static String getDeviceName(String strSSID, String strBSSID) {

        String strUpperBSSID = "";
        // A null or empty BSSID gives a trailing "-". Upper-casing makes the same device match no
        // matter which letter case the scan reported.
        if (!TextUtils.isEmpty(strBSSID)) {
            strUpperBSSID = strBSSID.toUpperCase();
        }
        return (strSSID + "-" + strUpperBSSID);
    }

    /**************************************************************************************************************************
     *
     * SUNLIKE HUB(AP)에 연결 요청한다.
     * 성공하면, Hub와 TCP 커넥션을 맺는다.
     *
     **************************************************************************************************************************/
    public static void WIFI_AP_CONNECT(Activity activity, String strSSID, String strBSSID, String strPassword, int tcpCommand) {

        myLog(">>> [WiFi] Connect -> " + strSSID + ", " + strBSSID);

        // progress dialog
        Util.progressDialog(activity, true);

        WifiUtils.withContext(activity)
                .connectWith(strSSID, strBSSID, strPassword)
                .setTimeout(AppInfo.TIME_WIFI_AP_CONNECTION)
                .onConnectionResult(new ConnectionSuccessListener() {
                    @Override
                    public void success() {
                        myLog(">>> [WiFi] Connect Success");
                        
                        // AP 연결 성공
                        AppInfo.mDeviceConnected = true;
                        
                        // close dialog
                        Util.progressDialog(activity, false);
                        
                        // WiFi 정보 요청
                        Util.getWiFiInfo(activity);
                        
                        // DHCP 정보 요청
                        Util.getDhcpInfo(activity);
                        
                        // 디바이스명 저장 및 표시
                        AppInfo.mConnectedDeviceName  = getDeviceName(strSSID, strBSSID);            // 네트워크 장치명
                        // SSIDs of 20 or more characters are shown alone to keep the display name
                        // short.
                        AppInfo.mDisplayDeviceName = (strSSID.length() >= 20) ? strSSID : getDeviceName(strSSID, strBSSID);  // 표시용 장치명
                        
                        // 키패드 상태, 버튼 상태, 네트워크 상태 표시 업데이트
                        MainActivity.handleSendMessage(MainHandler.MSG_CODE_UPDATE_DEVICE_NAME, -1, -1, -1);

                        // 안정화를 위한 500ms 딜레이
                        threadSleep(AppInfo.TIME_WIFI_AP_READY);
                        
                        // TCP Server IP DHCP의 게이트웨이 주소로 복사
                        AppInfo.mTcpServerIP = xDhcpInfo.gateway;
                        
                        // TCP 서버 접속
                        MainActivity.CONNECT_TCP_SERVER();
                        
                        // 요청받은 TCP 커멘드 전송
                        MainActivity.SEND_COMMAND(tcpCommand);
                        
                        // 그룹 등록 절차 중일때 다음 단계 진행
                        if (AppInfo.mSequentialGroupRegistration) {
                            // Both success and failure advance the group registration, so the
                            // sequence never stalls on one device.
                            GroupRegHandler.handleSendEmptyMessage(GroupRegHandler.MSG_CODE_GROUP_REG_RESULT);
                        }
                    }

                    @Override
                    public void failed(@NonNull ConnectionErrorCode errorCode) {
                        myLog(">>> [WiFi] Connect Failed");

                        // AP 연결 실패
                        AppInfo.mDeviceConnected = false;

                        // close dialog
                        Util.progressDialog(activity, false);
                        
                        // 실패 메시지 출력
                        Toast.makeText(activity, activity.getResources().getString(R.string.wifi_connect_failure), Toast.LENGTH_SHORT).show();
                        
                        // 키패드 상태, 버튼 상태, 네트워크 상태 표시 업데이트
                        MainActivity.handleSendMessage(MainHandler.MSG_CODE_UPDATE_DEVICE_NAME, -1, -1, -1);
                        
                        // 그룹 등록 절차 중일때 다음 단계 진행
                        if (AppInfo.mSequentialGroupRegistration) {
                            GroupRegHandler.handleSendEmptyMessage(GroupRegHandler.MSG_CODE_GROUP_REG_RESULT);
                        }
                    }
                }).start();
    }

    /**************************************************************************************************************************
     *
     * SUNLIKE HUB(AP)에 연결 종료를 요청한다.
     * 성공 하면, TCP 커넥션을 종료한다.
     *
     **************************************************************************************************************************/
    public static void WIFI_AP_DISCONNECT(Activity activity) {
        myLog(">>> [WiFi] Disconnect");

        WifiUtils.withContext(activity)
                .disconnect(new DisconnectionSuccessListener() {
                    @Override
                    public void success() {
                        myLog(">>> [WiFi] Disconnect Success");

                        // AP 연결 해지 성공
                        AppInfo.mDeviceConnected = false;

                        // 키패드 상태, 버튼 상태, 네트워크 상태 표시 업데이트
                        MainActivity.handleSendMessage(MainHandler.MSG_CODE_UPDATE_DEVICE_NAME, -1, -1, -1);

                        // TCP 컨트롤 포트를 해지한다.
                        MainActivity.DISCONNECT_TCP_SERVER();
                    }

                    @Override
                    public void failed(@NonNull DisconnectionErrorCode errorCode) {
                        myLog(">>> [WiFi] Disconnect Failed");

                        Toast.makeText(activity, activity.getResources().getString(R.string.wifi_disconnect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
