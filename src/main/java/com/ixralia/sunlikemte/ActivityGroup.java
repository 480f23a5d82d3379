/*
 * Lets the user pick a management group by location and room, saves that choice, and loads the
 * devices registered to that pair. Both lists share AppInfo data: the selectors mark the chosen
 * rows, and arrayListGroupRegisteredProduct holds the devices for the current pair. A tap updates
 * the selector, writes the index into Pref.Info, and saves it. It then reloads the device list
 * from the saved indices. The master button searches that list for a mode-0 device and joins its
 * Wi-Fi network. The two static methods move the device list between Pref.Info and AppInfo in
 * either direction.
 */
package com.ixralia.sunlikemte;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class ActivityGroup extends AppCompatActivity {
    /**
     * Public and static, so these outlive the screen and other classes can reach them; each
     * onCreate replaces them with adapters bound to the new instance.
     */
    public static CustomGroupAdapter adapterGroupLocation = null;
    public static CustomGroupAdapter adapterGroupRoom = null;
    private ListView lvGroupLocation;
    private ListView lvGroupRoom;
    /**
     * Scratch slot written by isExistMasterInGroupRegisteredProduct; after a scan it holds the
     * master found or the last device checked.
     */
    private CustomWifiInfo info = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ActionBar ab = getSupportActionBar();
        ab.setTitle(getString(R.string.group_settings));
        ab.setDisplayHomeAsUpEnabled(true);

        // Reloads the shared settings so the indices, room names and device slots used below match
        // what was last saved.
        Pref.Info = Pref.getPreference(getApplicationContext());

        // 관리그룹(장소)
        adapterGroupLocation = new CustomGroupAdapter(this, AppInfo.arrayListGroupLocation, AppInfo.TYPE_GROUP_LOCATION);
        lvGroupLocation = findViewById(R.id.ListView_GroupLocationList);
        lvGroupLocation.setAdapter(adapterGroupLocation);
        // Scrolls so the remembered location row is visible when the screen opens.
        lvGroupLocation.setSelection(AppInfo.mSelectorGroupLocation);
        lvGroupLocation.setOnItemClickListener(clickGroupLocation);

        // 관리그룹(방)
        adapterGroupRoom = new CustomGroupAdapter(this, AppInfo.arrayListGroupRoom, AppInfo.TYPE_GROUP_ROOM);
        lvGroupRoom = findViewById(R.id.ListView_GroupRoomList);
        lvGroupRoom.setAdapter(adapterGroupRoom);
        lvGroupRoom.setSelection(AppInfo.mSelectorGroupRoom);
        lvGroupRoom.setOnItemClickListener(clickGroupRoom);

        // 선택된 관리그룹에 등록된 장치 가져오기
        getPreference_GroupRegisteredProduct();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // 그룹 장소 Click Listener
    private AdapterView.OnItemClickListener clickGroupLocation = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Order matters: updateGroupRoomName reads mSelectorGroupLocation, and
            // getPreference_GroupRegisteredProduct reads the index from Pref.Info, so both must be
            // set before those calls.
            AppInfo.mSelectorGroupLocation = position;
            adapterGroupLocation.notifyDataSetChanged();
            Pref.Info.setLocationIndex(position);
            Pref.setPreference(getApplicationContext());
            // The room list shows the names stored under the location, so it must be refilled
            // whenever the location changes.
            updateGroupRoomName();
            MainActivity.handleSendMessage(MainHandler.MSG_CODE_UPDATE_GROUP_LOCATION_ROOM, -1, -1, -1);

            // 선택된 관리그룹에 등록된 장치 가져오기
            getPreference_GroupRegisteredProduct();
        }
    };

    // 그룹 방 Click Listener
    private AdapterView.OnItemClickListener clickGroupRoom = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AppInfo.mSelectorGroupRoom = position;
            adapterGroupRoom.notifyDataSetChanged();
            Pref.Info.setRoomIndex(position);
            Pref.setPreference(getApplicationContext());
            MainActivity.handleSendMessage(MainHandler.MSG_CODE_UPDATE_GROUP_LOCATION_ROOM, -1, -1, -1);

            // 선택된 관리그룹에 등록된 장치 가져오기
            getPreference_GroupRegisteredProduct();
        }
    };

    // 선택된 관리그룹에 등록된 MASTER 장치의 존재 유무
    private boolean isExistMasterInGroupRegisteredProduct() {
        // Returns at the first device whose mode is 0, so with two such entries only the earlier
        // one counts; an empty list returns false and leaves mMasterSSID and mMasterBSSID as they
        // were.
        for (int i = 0; i < AppInfo.arrayListGroupRegisteredProduct.size(); i++) {
            info = AppInfo.arrayListGroupRegisteredProduct.get(i);
            if (info.getMode() == AppInfo.MODE_MASTER) {
                // [MASTER SSID/BSSID]
                AppInfo.mMasterSSID = info.getSSID();
                AppInfo.mMasterBSSID = info.getBSSID();
                return true;
            }
        }
        return false;
    }

    // WiFi(관리그룹) 장소 변경 시 장소에 따른 방 이름에 맞게 리스트 내용 변경
    private void updateGroupRoomName() {
        CustomGroupInfo cgInfo;

        // Rebuilds all 20 room rows from the names stored for the chosen location; set replaces in
        // place, so arrayListGroupRoom must already hold at least 20 entries or it throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < AppInfo.MAX_ROOM_LIST; i++) {
            cgInfo = new CustomGroupInfo();
            cgInfo.setGroupName(Pref.Info.getRoomName(AppInfo.mSelectorGroupLocation, i));
            AppInfo.arrayListGroupRoom.set(i, cgInfo);
        }

        adapterGroupRoom.notifyDataSetChanged();
    }

    // 그룹 장치 설정
    public void onClick_DeviceSettings(View v) {
        Intent intent = new Intent(this, ActivityGroupDevice.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // MASTER 연결하기
    public void onClick_MasterDeviceConnect(View v) {
        // 선택된 관리그룹에 등록된 MASTER 장치의 존재 유무 확인
        if (isExistMasterInGroupRegisteredProduct()) {
            Util.myLog("[Master SSID]  " + AppInfo.mMasterSSID);
            Util.myLog("[Master BSSID] " + AppInfo.mMasterBSSID);

            // [MASTER PASSWORD]
            AppInfo.mMasterPassword = Pref.Info.getGroupPassword(AppInfo.mSelectorGroupLocation, AppInfo.mSelectorGroupRoom);

            // 연결 전 현재 연결된 WiFi 연결 해제
            if (AppInfo.mWiFiDisconnectBeforeConnect) {
                Util.WIFI_AP_DISCONNECT(this); // 그룹관리시 마스터 연결
                // Blocks the calling thread, here the UI thread, for 200 ms so the disconnect can
                // settle before the new connection starts.
                Util.threadSleep(AppInfo.TIME_WIFI_AP_DISCONNECTION); // Delay for WiFi Disconnect
            }

            // WiFi SSID 연결
            Util.WIFI_AP_CONNECT(this, AppInfo.mMasterSSID, AppInfo.mMasterBSSID, AppInfo.mMasterPassword, AppInfo.AT_CMD_GET); // 그룹관리시 마스터 연결
        } else {
            Util.myLog("[Master SSID] Not Exist");
            Toast.makeText(getApplicationContext(), getString(R.string.master_not_exist), Toast.LENGTH_SHORT).show();
        }
    }

    // 환경 설정에 선택된 관리그룹에 등록된 장치 가져오기
    // (1) 장소 (2) 방 (3) 기기개수 (4) Master or Slave
    public static void getPreference_GroupRegisteredProduct() {
        // Reads the indices from Pref.Info rather than the AppInfo selectors, so callers must
        // store the new indices there first.
        int iLocation = Pref.Info.getLocationIndex();
        int iRoom = Pref.Info.getRoomIndex();
        CustomWifiInfo info = null;

        // 리스트 정렬 위치 초기화
        AppInfo.mSelectorGroupRegisteredProduct = 0;

        // 리스트 내용 초기화
        AppInfo.arrayListGroupRegisteredProduct.clear();

        // The stored count bounds the loop, so slots past it are never read; a count of 0 leaves
        // the list empty.
        for (int i = 0; i < Pref.Info.getGroupDeviceSize(iLocation, iRoom); i++) {
            info = new CustomWifiInfo();
            info.setSSID(Pref.Info.getGroupDeviceSSID(iLocation, iRoom, i));
            info.setBSSID(Pref.Info.getGroupDeviceBSSID(iLocation, iRoom, i));
            info.setLevel(Pref.Info.getGroupDeviceLevel(iLocation, iRoom, i));
            info.setMode(Pref.Info.getGroupDeviceMode(iLocation, iRoom, i));
            AppInfo.arrayListGroupRegisteredProduct.add(info);
        }
    }

    // 환경 설정에 선택된 관리그룹에 등록된 장치 저장
    // (1) 장소 (2) 방 (3) 기기개수 (4) Master or Slave
    public static void setPreference_GroupRegisteredProduct(Context context) {
        int iLocation = Pref.Info.getLocationIndex();
        int iRoom = Pref.Info.getRoomIndex();
        CustomWifiInfo info = null;

        // 선택된 방의 장치 20개 슬롯 초기화
        for (int i = 0; i < AppInfo.MAX_DEVICE_LIST; i++) {
            Pref.Info.setGroupDeviceSSID(iLocation, iRoom, i, "");
            Pref.Info.setGroupDeviceBSSID(iLocation, iRoom, i, "");
            Pref.Info.setGroupDeviceLevel(iLocation, iRoom, i, 0);
            Pref.Info.setGroupDeviceMode(iLocation, iRoom, i, 0);
        }
        int size = AppInfo.arrayListGroupRegisteredProduct.size();
        for (int i = 0; i < size; i++) {
            info = AppInfo.arrayListGroupRegisteredProduct.get(i);
            Pref.Info.setGroupDeviceSSID(iLocation, iRoom, i, info.getSSID());
            Pref.Info.setGroupDeviceBSSID(iLocation, iRoom, i, info.getBSSID());
            Pref.Info.setGroupDeviceLevel(iLocation, iRoom, i, info.getLevel());
            Pref.Info.setGroupDeviceMode(iLocation, iRoom, i, info.getMode());
        }
        Pref.Info.setGroupDeviceSize(iLocation, iRoom, size);

        Pref.setPreference(context);
    }
}
