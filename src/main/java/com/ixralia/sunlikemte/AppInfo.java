package com.ixralia.sunlikemte;

import java.util.ArrayList;

/**
 * Shared mutable state for the whole app: every field is static, so screens, adapters and the
 * group registration handler read and write the same values without locking.
 */
public class AppInfo {
    // 최소 비밀번호 길이
    public static final int MIN_PASSWORD_LENGTH = 8;
    // UI WiFi AP 접속 개별 설정 시 WiFi AP 정보 DEFAULT VALUE
    public static final String DEFAULT_WIFI_SSID = "ai-thinker";
    public static final String DEFAULT_WIFI_PASSWORD = "12345678";
    public static final String DEFAULT_DEVICE_PASSWORD = "12345678";
    public static final int MAX_LOCATION_LIST = 5;
    public static final int MAX_ROOM_LIST = 20;
    public static final int MAX_DEVICE_LIST = 20;
    /**
     * Timing constants are in milliseconds.
     */
    public static final int TIME_WIFI_AP_READY = 500;
    public static final int TIME_WIFI_AP_CONNECTION = 10000;
    public static final int TIME_WIFI_AP_DISCONNECTION = 200;
    public static final int TIME_TCP_READY = 300;

    // 접속 구분, ROUTER, Module
    public static final int TYPE_ROUTER_SCAN = 0;
    /**
     * List type codes; CustomWifiAdapter uses them to pick which selector field marks the
     * highlighted row.
     */
    public static final int TYPE_CONNECTABLE_PRODUCT   = 1;
    public static final int TYPE_REGISTERED_PRODUCT   = 2;
    public static final int TYPE_GROUP_CONNECTABLE_PRODUCT   = 3;
    public static final int TYPE_GROUP_REGISTERED_PRODUCT   = 4;

    // Group 정보 구분, 장소, 방
    public static final int TYPE_GROUP_LOCATION = 0;
    public static final int TYPE_GROUP_ROOM     = 1;

    public static final int REG_SUCCESS = 0;
    public static final int REG_FAILED  = 1;

    // 장치 제어용 AT 명령, Java 코드 수정 시 Firmware 도 같이 수정 한다.
    public static final int AT_CMD_UTC         = 0;
    public static final int AT_CMD_NTP         = 1;
    public static final int AT_CMD_DATE_TIME   = 2;
    public static final int AT_CMD_BRIGHT_ADJUST = 3;
    public static final int AT_CMD_COLOR_ADJUST = 4;
    public static final int AT_CMD_MTE_ONOFF = 5;
    public static final int AT_CMD_BLINK = 6;
    public static final int AT_CMD_GET = 7;
    public static final int AT_CMD_WIFI_CONNECTION = 8;
    public static final int AT_CMD_SET_SINGLE = 9;
    public static final int AT_CMD_SET_GROUP = 10;
    public static final int AT_CMD_SEASON = 11;
    public static final int AT_CMD_NLT = 12;
    public static final int AT_CMD_VERSION = 13;
    public static final int AT_CMD_REBOOT = 14;
    public static final int AT_CMD_FACTORY_RESET = 15;

    // 계절 모드
    public static final int SEASON_SPRING = 0;
    public static final int SEASON_SUMMER = 1;
    public static final int SEASON_AUTUMN = 2;
    public static final int SEASON_WINTER = 3;
    public static final int SEASON_USER   = 4;

    // 장치 동작 모드
    public static final int MODE_MASTER   = 0;
    public static final int MODE_SLAVE    = 1;

    // 스위치 ON/OFF 상태 값 정의
    public static final int OFF = 0;
    public static final int ON  = 1;

    // 계절 모드별 일출/일몰 시간
    public static final String[] TBL_MTE_SUNRISE_TIME = {
            "06:00:00", "05:00:00", "06:00:00", "07:00:00", "06:00:00"
    };
    public static final String[] TBL_MTE_SUNSET_TIME = {
            "18:00:00", "19:00:00", "18:00:00", "17:00:00", "18:00:00"
    };

    // WiFi AP 접속 전 기존 접속을 먼저 끊을지 여부
    public static boolean mWiFiDisconnectBeforeConnect = true;

    // 개별 설정 시 사용하는 WiFi AP 및 장치 TCP 서버 정보
    public static String mWiFiSSID = "";
    public static String mWiFiPassword = "";
    public static String mTcpServerIP = "";
    /**
     * Port used when no other port is set.
     */
    public static int    mTcpServerPort = 7878; // default 7878

    // WiFi AP 접속, TCP 접속을 제어하는 FLAG
    public static boolean mDeviceConnected = false;
    public static boolean mTcpConnected = false;
    public static boolean mNtpConnected = false;

    // 공유기 검색
    public static ArrayList<CustomWifiInfo> arrayListRouterScan = null;
    public static int mSelectorRouterScan = 0;

    // 접속 가능한 제품
    public static ArrayList<CustomWifiInfo> arrayListConnectableProduct = null;
    public static int mSelectorConnectableProduct = 0;

    // Registered device
    public static ArrayList<CustomWifiInfo> arrayListRegisteredProduct = null;
    public static int mSelectorRegisteredProduct = 0;

    // Group 장소, 방
    public static ArrayList<CustomGroupInfo> arrayListGroupLocation = null;
    public static int mSelectorGroupLocation = 0;
    public static ArrayList<CustomGroupInfo> arrayListGroupRoom = null;
    public static int mSelectorGroupRoom = 0;
    // Group 단위 등록을 위해 master 값으로 멀티 을 위한 ArrayList 변수
    public static ArrayList<CustomWifiInfo> arrayListGroupConnectableProduct = null;
    public static int mSelectorGroupConnectableProduct = 0;

    public static ArrayList<CustomWifiInfo> arrayListGroupRegisteredProduct = null;
    public static int mSelectorGroupRegisteredProduct = 0;

    // 장치 정보
    public static String mFwVersion = "";
    public static String mConnectedDeviceName = "";
    public static String mDisplayDeviceName = "";
    public static int    mUtcOffsetHour = 0;
    public static int    mUtcOffsetMinute = 0;
    public static int    mYear = 0;
    public static int    mMonth = 0;
    public static int    mDay = 0;
    public static int    mHour = 0;
    public static int    mMinute = 0;
    public static int    mSecond = 0;

    public static int    mNtpIndex = 0;
    public static int    mBrightness = 0;
    public static int    mColor = 0;

    public static int    mMteMode = 0;
    public static int    mSeasonMode = 0;
    public static int    mNaturalLightTest = 0;
    // 장치 그룹 설정을 위해 device master 및 clients WiFi AP 정보 수집 시 필요한 FLAG
    public static boolean mSequentialGroupRegistration = false;
    public static String  mMasterSSID = "";
    public static String  mMasterBSSID = "";
    public static String  mMasterPassword = "";
    public static String  mGroupPassword = "";
}
