/*
 * Holds every persisted setting as one plain object that Pref saves and loads whole: Wi-Fi
 * credentials, UTC offset, NTP choice, brightness, colour, MTE and season modes, user sunrise and
 * sunset times, a flat device list, and a location by room grid of device groups. The constructor
 * creates each array with sizes taken from AppInfo limits. The indexed getters and setters read or
 * write single elements and never replace an array. Counts such as DeviceSize and GroupDeviceSize
 * are stored apart from the arrays, and nothing here keeps them in step with filled slots.
 */
package com.ixralia.sunlikemte;

public class PrefInfo {

    private String WiFiSSID;
    private String WiFiPassword;
    private int UtcOffsetHour;
    private int UtcOffsetMinute;
    private int NtpIndex;
    private int Brightness;
    private int Color;
    private int MteMode;
    private int SeasonMode;
    private int UserSunriseHour;
    private int UserSunriseMinute;
    private int UserSunsetHour;
    private int UserSunsetMinute;
    /**
     * A separate count; the device arrays below keep MAX_DEVICE_LIST slots whatever this holds.
     */
    private int DeviceSize;
    /**
     * DeviceSSID, DeviceBSSID and DeviceLevel are sized alike and addressed by the same device
     * index, so one slot number selects one entry in each.
     */
    private String[] DeviceSSID;
    private String[] DeviceBSSID;
    private int[] DeviceLevel;
    /**
     * These select a cell of the location by room arrays below; nothing here checks them against
     * MAX_LOCATION_LIST or MAX_ROOM_LIST.
     */
    private int LocationIndex;
    private int RoomIndex;
    private String[] LocationName;
    /**
     * RoomName and GroupPassword are indexed [location][room]; the three-level Group arrays add a
     * device index as the last dimension.
     */
    private String[][] RoomName;
    /**
     * One count per location and room cell.
     */
    private int[][] GroupDeviceSize;
    private String[][][] GroupDeviceSSID;
    private String[][][] GroupDeviceBSSID;
    private int[][][] GroupDeviceLevel;
    private int[][][] GroupDeviceMode;
    private String[][] GroupPassword;
    private boolean DeveloperOptions;
    
    /**
     * Sets the values used when nothing is stored: colour 100, sunrise 6:00, sunset 18:00,
     * developer options off, UTC offset parts 255, and every other number 0.
     */
    public PrefInfo() {
        // Empty strings, not null, so reading the SSID or password before any save gives "".
        this.WiFiSSID = "";
        this.WiFiPassword = "";
        this.UtcOffsetHour = 255;
        this.UtcOffsetMinute = 255;
        this.NtpIndex = 0;
        this.Brightness = 0;
        this.Color = 100;
        this.MteMode = 0;
        this.SeasonMode = 0;
        this.UserSunriseHour = 6;
        this.UserSunriseMinute = 0;
        this.UserSunsetHour = 18;
        this.UserSunsetMinute = 0;
        this.DeviceSize = 0;
        // New String arrays hold nulls and new int arrays zeros until set, so name and SSID
        // getters return null for unused slots.
        this.DeviceSSID = new String[AppInfo.MAX_DEVICE_LIST];
        this.DeviceBSSID = new String[AppInfo.MAX_DEVICE_LIST];
        this.DeviceLevel = new int[AppInfo.MAX_DEVICE_LIST];
        this.LocationIndex = 0;
        this.RoomIndex = 0;
        this.LocationName = new String[AppInfo.MAX_LOCATION_LIST];
        this.RoomName = new String[AppInfo.MAX_LOCATION_LIST][AppInfo.MAX_ROOM_LIST];
        this.GroupDeviceSize = new int[AppInfo.MAX_LOCATION_LIST][AppInfo.MAX_ROOM_LIST];
        // With, say, 3 locations, 4 rooms and 10 devices, each of these four arrays holds 3 × 4 ×
        // 10 = 120 elements, so raising any limit grows all four together.
        this.GroupDeviceSSID = new String[AppInfo.MAX_LOCATION_LIST][AppInfo.MAX_ROOM_LIST][AppInfo.MAX_DEVICE_LIST];
        this.GroupDeviceBSSID = new String[AppInfo.MAX_LOCATION_LIST][AppInfo.MAX_ROOM_LIST][AppInfo.MAX_DEVICE_LIST];
        this.GroupDeviceLevel = new int[AppInfo.MAX_LOCATION_LIST][AppInfo.MAX_ROOM_LIST][AppInfo.MAX_DEVICE_LIST];
        this.GroupDeviceMode = new int[AppInfo.MAX_LOCATION_LIST][AppInfo.MAX_ROOM_LIST][AppInfo.MAX_DEVICE_LIST];
        this.GroupPassword = new String[AppInfo.MAX_LOCATION_LIST][AppInfo.MAX_ROOM_LIST];
        this.DeveloperOptions = false;
    }

    public String getWiFiSSID() {
        return WiFiSSID;
    }

    public String getWiFiPassword() {
        return WiFiPassword;
    }

    public int getUtcOffsetHour() {
        return UtcOffsetHour;
    }

    public int getUtcOffsetMinute() {
        return UtcOffsetMinute;
    }

    public int getNtpIndex() {
        return NtpIndex;
    }

    public int getBrightness() {
        return Brightness;
    }

    public int getColor() {
        return Color;
    }

    public int getMteMode() {
        return MteMode;
    }

    public int getSeasonMode() {
        return SeasonMode;
    }

    public int getUserSunriseHour() {
        return UserSunriseHour;
    }

    public int getUserSunriseMinute() {
        return UserSunriseMinute;
    }

    public int getUserSunsetHour() {
        return UserSunsetHour;
    }

    public int getUserSunsetMinute() {
        return UserSunsetMinute;
    }

    public int getDeviceSize() {
        return DeviceSize;
    }

    /**
     * Valid indexes run from 0 to MAX_DEVICE_LIST − 1; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getDeviceSSID(int device) {
        return DeviceSSID[device];
    }

    public String getDeviceBSSID(int device) {
        return DeviceBSSID[device];
    }

    public int getDeviceLevel(int device) {
        return DeviceLevel[device];
    }

    public int getLocationIndex() {
        return LocationIndex;
    }

    public int getRoomIndex() {
        return RoomIndex;
    }

    public String getLocationName(int location) {
        return LocationName[location];
    }

    public String getRoomName(int location, int room) {
        return RoomName[location][room];
    }

    public int getGroupDeviceSize(int location, int room) {
        return GroupDeviceSize[location][room];
    }

    /**
     * Index order is location, room, device: getGroupDeviceSSID(1, 2, 0) reads element [1][2][0].
     */
    public String getGroupDeviceSSID(int location, int room, int device) {
        return GroupDeviceSSID[location][room][device];
    }

    public String getGroupDeviceBSSID(int location, int room, int device) {
        return GroupDeviceBSSID[location][room][device];
    }

    public int getGroupDeviceLevel(int location, int room, int device) {
        return GroupDeviceLevel[location][room][device];
    }

    public int getGroupDeviceMode(int location, int room, int device) {
        return GroupDeviceMode[location][room][device];
    }

    public String getGroupPassword(int location, int room) {
        return GroupPassword[location][room];
    }

    public boolean getDeveloperOptions() {
        return DeveloperOptions;
    }

    public void setWiFiSSID(String WiFiSSID) {
        this.WiFiSSID = WiFiSSID;
    }

    public void setWiFiPassword(String WiFiPassword) {
        this.WiFiPassword = WiFiPassword;
    }

    public void setUtcOffsetHour(int UtcOffsetHour) {
        this.UtcOffsetHour = UtcOffsetHour;
    }

    public void setUtcOffsetMinute(int UtcOffsetMinute) {
        this.UtcOffsetMinute = UtcOffsetMinute;
    }

    public void setNtpIndex(int NtpIndex) {
        this.NtpIndex = NtpIndex;
    }

    public void setBrightness(int Brightness) {
        this.Brightness = Brightness;
    }

    public void setColor(int Color) {
        this.Color = Color;
    }

    public void setMteMode(int MteMode) {
        this.MteMode = MteMode;
    }

    public void setSeasonMode(int SeasonMode) {
        this.SeasonMode = SeasonMode;
    }

    public void setUserSunriseHour(int UserSunriseHour) {
        this.UserSunriseHour = UserSunriseHour;
    }

    public void setUserSunriseMinute(int UserSunriseMinute) {
        this.UserSunriseMinute = UserSunriseMinute;
    }

    public void setUserSunsetHour(int UserSunsetHour) {
        this.UserSunsetHour = UserSunsetHour;
    }

    public void setUserSunsetMinute(int UserSunsetMinute) {
        this.UserSunsetMinute = UserSunsetMinute;
    }

    public void setDeviceSize(int DeviceSize) {
        this.DeviceSize = DeviceSize;
    }

    /**
     * Writes one slot only and leaves DeviceSize unchanged, so the count must be set separately.
     */
    public void setDeviceSSID(int device, String DeviceSSID) {
        this.DeviceSSID[device] = DeviceSSID;
    }

    public void setDeviceBSSID(int device, String DeviceBSSID) {
        this.DeviceBSSID[device] = DeviceBSSID;
    }

    public void setDeviceLevel(int device, int DeviceLevel) {
        this.DeviceLevel[device] = DeviceLevel;
    }

    /**
     * Stores the index as given, with no range check.
     */
    public void setLocationIndex(int locationIndex) {
        LocationIndex = locationIndex;
    }

    public void setRoomIndex(int roomIndex) {
        RoomIndex = roomIndex;
    }

    public void setLocationName(int location, String LocationName) {
        this.LocationName[location] = LocationName;
    }

    public void setRoomName(int location, int room, String RoomName) {
        this.RoomName[location][room] = RoomName;
    }

    /**
     * Changing a cell's count neither clears nor fills that cell's SSID, BSSID, level or mode
     * slots.
     */
    public void setGroupDeviceSize(int location, int room, int GroupDeviceSize) {
        this.GroupDeviceSize[location][room] = GroupDeviceSize;
    }

    public void setGroupDeviceSSID(int location, int room, int device, String GroupDeviceSSID) {
        this.GroupDeviceSSID[location][room][device] = GroupDeviceSSID;
    }

    public void setGroupDeviceBSSID(int location, int room, int device, String GroupDeviceBSSID) {
        this.GroupDeviceBSSID[location][room][device] = GroupDeviceBSSID;
    }

    public void setGroupDeviceLevel(int location, int room, int device, int GroupDeviceLevel) {
        this.GroupDeviceLevel[location][room][device] = GroupDeviceLevel;
    }

    public void setGroupDeviceMode(int location, int room, int device, int GroupDeviceMode) {
        this.GroupDeviceMode[location][room][device] = GroupDeviceMode;
    }

    public void setGroupPassword(int location, int room, String GroupPassword) {
        this.GroupPassword[location][room] = GroupPassword;
    }

    public void setDeveloperOptions(boolean DeveloperOptions) {
        this.DeveloperOptions = DeveloperOptions;
    }
}
