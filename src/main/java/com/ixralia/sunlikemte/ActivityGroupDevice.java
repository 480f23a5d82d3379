/*
 * Shows and edits the devices of one room in one location in two lists: scanned devices that can
 * still join the group, and devices already registered to it. Both lists are shared lists in
 * AppInfo and are saved through ActivityGroup and Pref. A Wi-Fi scan fills the joinable list and a
 * router list, the register and remove buttons move items between the two lists, and dialogs
 * connect to a device's access point, change modes, reset the group password or start group
 * registration. Views and adapters sit in static fields so the public static helpers can refresh
 * lists, buttons and registration marks once onCreate has run. The AppInfo selection indexes, set
 * by tapping a row, pick the item each action works on.
 */
package com.ixralia.sunlikemte;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.thanosfisherman.wifiutils.WifiUtils;

import java.util.List;

public class ActivityGroupDevice extends AppCompatActivity {
    /**
     * Static so that the static updateGroupButton can change the button visibility;
     * showGroupButton checks these for null because they stay null until onCreate has run.
     */
    private static Button btnGroupReboot = null;
    private static Button btnGroupUngroup = null;
    private TextView tvGroupLocationRoom;

    /**
     * Scratch reference reused by the scan, connect, register, remove, mode and ungroup code; it
     * holds whichever list item was touched last and carries no state between actions.
     */
    private CustomWifiInfo info = null;
    /**
     * Adapters and list views are static so that updateGroupListView and setListViewSelector can
     * reach them without an activity instance; the adapters wrap the AppInfo lists themselves, so
     * a change to a list shows up only after notifyDataSetChanged.
     */
    private static CustomWifiAdapter adapterGroupConnectableProduct = null;
    private static CustomWifiAdapter adapterGroupRegisteredProduct = null;
    private static ListView lvGroupConnectableProduct;
    private static ListView lvGroupRegisteredProduct;
    /**
     * Records the tapped row as the joinable-list selection that the connect and register actions
     * read, then redraws the list.
     */
    private AdapterView.OnItemClickListener clickGroupConnectableProduct = (adapterView, view, position, l) -> {
        AppInfo.mSelectorGroupConnectableProduct = position;
        adapterGroupConnectableProduct.notifyDataSetChanged();
    };
    /**
     * Records the tapped row as the registered-list selection used by the connect, mode and remove
     * actions, then redraws the list.
     */
    private AdapterView.OnItemClickListener clickGroupRegisteredProduct = (adapterView, view, position, l) -> {
        AppInfo.mSelectorGroupRegisteredProduct = position;
        adapterGroupRegisteredProduct.notifyDataSetChanged();
    };
    /**
     * Created in onCreate and cleared in onDestroy, so other code that reaches it through this
     * static field finds null once the screen is gone.
     */
    public static GroupRegHandler mGroupRegHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_device);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.lighting_settings));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Reloads the stored preferences so the group passwords, developer option and registered
        // device slots read below are current.
        Pref.Info = Pref.getPreference(getApplicationContext());

        btnGroupReboot = findViewById(R.id.Button_GroupReboot);
        btnGroupUngroup = findViewById(R.id.Button_GroupUngroup);
        tvGroupLocationRoom = findViewById(R.id.TextView_GroupLocationRoom);

        // The location and room selectors must be valid indexes into the AppInfo group lists, or
        // get() throws before the screen is built.
        CustomGroupInfo infoLocation = AppInfo.arrayListGroupLocation.get(AppInfo.mSelectorGroupLocation);
        String strLocationName = infoLocation.getGroupName();

        CustomGroupInfo infoRoom = AppInfo.arrayListGroupRoom.get(AppInfo.mSelectorGroupRoom);
        String strRoomName = infoRoom.getGroupName();

        // 위치 > 방
        tvGroupLocationRoom.setText(strLocationName + " > " + strRoomName);

        // The last argument is the same list type that setListViewSelector takes to pick which
        // list view to focus.
        adapterGroupConnectableProduct = new CustomWifiAdapter(ActivityGroupDevice.this, AppInfo.arrayListGroupConnectableProduct, AppInfo.TYPE_GROUP_CONNECTABLE_PRODUCT);
        lvGroupConnectableProduct = findViewById(R.id.ListView_GroupConnectableProductList);
        lvGroupConnectableProduct.setAdapter(adapterGroupConnectableProduct);
        lvGroupConnectableProduct.setOnItemClickListener(clickGroupConnectableProduct);

        adapterGroupRegisteredProduct = new CustomWifiAdapter(ActivityGroupDevice.this, AppInfo.arrayListGroupRegisteredProduct, AppInfo.TYPE_GROUP_REGISTERED_PRODUCT);
        lvGroupRegisteredProduct = findViewById(R.id.ListView_GroupRegisteredProductList);
        lvGroupRegisteredProduct.setAdapter(adapterGroupRegisteredProduct);
        lvGroupRegisteredProduct.setOnItemClickListener(clickGroupRegisteredProduct);

        // Sets the group buttons from the current connection state as soon as the views exist.
        updateGroupButton();

        // Built last, after the lists and buttons are set up.
        mGroupRegHandler = new GroupRegHandler(this);

    } // end of onCreate()

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any pending messages so none are handled after the screen is destroyed, then
        // clears the static field.
        if (mGroupRegHandler != null) {
            mGroupRegHandler.removeCallbacksAndMessages(null);
            mGroupRegHandler = null;
        }

    } // end of onDestroy()

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returns from the action bar up arrow by closing this screen, leaving the shared
                // AppInfo lists as they are.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // 그룹핑이 가능한 제품(그룹 일치하고 미등록 제품)
    private static boolean isExistDeviceNameInGroupConnectableProduct(String strDeviceName) {
        boolean state = false;
        // Linear search that stops at the first device whose name, built by Util.getDeviceName
        // from its SSID and BSSID, equals the given name; an empty list gives false.
        for (int i = 0; i < AppInfo.arrayListGroupConnectableProduct.size(); i++) {
            CustomWifiInfo info = AppInfo.arrayListGroupConnectableProduct.get(i);
            if (strDeviceName.equals(Util.getDeviceName(info.getSSID(), info.getBSSID()))) {
                state = true;
                break;
            } // end of if()
        } // end of for()

        return state;

    } // end of isExistDeviceNameInGroupConnectableProduct()

    // 그룹핑이 된 제품(그룹 일치하고 등록된 제품)
    public static boolean isExistDeviceNameInGroupRegisteredProduct(String strDeviceName) {
        boolean state = false;
        for (int i = 0; i < AppInfo.arrayListGroupRegisteredProduct.size(); i++) {
            CustomWifiInfo info = AppInfo.arrayListGroupRegisteredProduct.get(i);
            if (strDeviceName.equals(Util.getDeviceName(info.getSSID(), info.getBSSID()))) {
                state = true;
                break;
            } // end of if()
        } // end of for()

        return state;

    } // end of isExistDeviceNameInGroupRegisteredProduct()

    // 그룹핑이 된 제품(그룹 일치하고 등록된 제품)(현재 위치의 전체 방에 등록된 모든 제품과 비교)
    private static boolean isExistDeviceNameInAllGroupRegisteredProduct(String strDeviceName) {
        boolean state = false;
        boolean exit = false;

        // Looks at the stored SSID/BSSID slots of the current location, a fixed grid of 20 rooms
        // by 20 devices, not just the selected room; the exit flag breaks the outer loop too, so a
        // match at room 3, device 5 ends the search there.
        for (int room = 0; room < AppInfo.MAX_ROOM_LIST; room++) {
            for (int device = 0; device < AppInfo.MAX_DEVICE_LIST; device++) {
                // 모든 제품에 대한 SSID, BSSID
                String registeredSSID = Pref.Info.getGroupDeviceSSID(AppInfo.mSelectorGroupLocation, room, device);
                String registeredBSSID = Pref.Info.getGroupDeviceBSSID(AppInfo.mSelectorGroupLocation, room, device);

                if (strDeviceName.equals(Util.getDeviceName(registeredSSID, registeredBSSID))) {
                    state = true;
                    exit = true;
                    break;
                } // end of if()
            } // end of for(device)

            if (exit) {
                break;
            } // end of if()
        } // end of for(room)

        return state;

    } // end of isExistDeviceNameInAllGroupRegisteredProduct()

    // 그룹용 버튼 보여주기
    private static void showGroupButton(boolean enable) {
        // The Reboot and Ungroup buttons are shown or hidden together; GONE also frees their
        // layout space.
        if (enable) {
            if (btnGroupReboot != null) {
                btnGroupReboot.setVisibility(View.VISIBLE);
            } // end of if()
            if (btnGroupUngroup != null) {
                btnGroupUngroup.setVisibility(View.VISIBLE);
            } // end of if()
        } else {
            if (btnGroupReboot != null) {
                btnGroupReboot.setVisibility(View.GONE);
            } // end of if()
            if (btnGroupUngroup != null) {
                btnGroupUngroup.setVisibility(View.GONE);
            } // end of if()
        } // end of if... else...

    } // end of showGroupButton()

    // TCP 연결된 장치가 그룹 제품 목록에 있는 경우 그룹용 버튼 보여주기
    public static void updateGroupButton() {
        // Buttons show only when a device is TCP-connected and its name is in either group list;
        // otherwise both are hidden.
        if (Util.isDeviceTcpConnected()) {
            // 연결된 장치 이름이 그룹 제품 목록에 있는 경우
            if (isExistDeviceNameInGroupConnectableProduct(AppInfo.mConnectedDeviceName) || isExistDeviceNameInGroupRegisteredProduct(AppInfo.mConnectedDeviceName)) {
                showGroupButton(true);
            } else {
                showGroupButton(false);
            } // end of if... else...
        } else {
            showGroupButton(false);
        } // end of if... else...

    } // end of updateGroupButton()

    // 그룹용 ListView 업데이트
    public static void updateGroupListView() {
        // Null checks let other code call this before onCreate has built the adapters.
        if (adapterGroupConnectableProduct != null) {
            adapterGroupConnectableProduct.notifyDataSetChanged();
        } // end of if()
        if (adapterGroupRegisteredProduct != null) {
            adapterGroupRegisteredProduct.notifyDataSetChanged();
        } // end of if()

    } // end of updateGroupListView()

    // 그룹용 ListView Focus
    public static void setListViewSelector(int type) {
        // Expects onCreate to have assigned the list views, since these are not null-checked;
        // other types do nothing. It focuses the list and scrolls to the stored selection.
        if (type == AppInfo.TYPE_GROUP_CONNECTABLE_PRODUCT) {
            lvGroupConnectableProduct.requestFocusFromTouch();
            lvGroupConnectableProduct.setSelection(AppInfo.mSelectorGroupConnectableProduct);
            lvGroupConnectableProduct.requestFocus();
        } // end of if()

        if (type == AppInfo.TYPE_GROUP_REGISTERED_PRODUCT) {
            lvGroupRegisteredProduct.requestFocusFromTouch();
            lvGroupRegisteredProduct.setSelection(AppInfo.mSelectorGroupRegisteredProduct);
            lvGroupRegisteredProduct.requestFocus();
        } // end of if()

    } // end of setListViewSelector()

    // 등록 완료 상태 표시
    public static void setGroupRegState(int index, int reg_state) {
        // The index must be within the registered list; the same object is changed and then stored
        // back at the same position.
        CustomWifiInfo info = AppInfo.arrayListGroupRegisteredProduct.get(index);
        info.setRegState(reg_state);
        AppInfo.arrayListGroupRegisteredProduct.set(index, info);

    } // end of setGroupRegState()

    public static void clearGroupRegState() {
        // Sets every registered device's registration state back to 0 without redrawing; callers
        // follow it with updateGroupListView.
        for (int index = 0; index < AppInfo.arrayListGroupRegisteredProduct.size(); index++) {
            CustomWifiInfo info = AppInfo.arrayListGroupRegisteredProduct.get(index);
            info.setRegState(0);
            AppInfo.arrayListGroupRegisteredProduct.set(index, info);
        } // end of for()

    } // end of clearGroupRegState()

    /**
     * Callback for the scan started in onClick_GroupWiFiScan. It closes the progress dialog first
     * so the dialog goes away whether the scan found anything or not.
     */
    private void getScanResults(List<ScanResult> results) {
        Util.progressDialog(ActivityGroupDevice.this, false);

        // An empty result list is treated as a failed scan, and neither list is changed.
        if (results.isEmpty()) {
            Util.myLog(">>> [WiFi] Scan Failed");
            Toast.makeText(getApplicationContext(), getString(R.string.wifi_scan_failure), Toast.LENGTH_SHORT).show();
        } else {
            Util.myLog(">>> [WiFi] Scan Success");

            for (int i = 0; i < results.size(); i++) {
                ScanResult scanResult = results.get(i);
                int signalLevel = Util.getSignalLevel(scanResult.level);

                // A SunLike access point joins the joinable list only when SSID and BSSID are both
                // set, its signal level is at least 2, and its device name is not already
                // registered in any room of this location.
                if (!scanResult.SSID.isEmpty() && !scanResult.BSSID.isEmpty()) {
                    // SunLike AP
                    if (scanResult.SSID.startsWith("SunLike")) {
                        if (signalLevel >= 2) {
                            // 현재 위치의 전체 방에 등록되지 않은 장치들만 ListView에 표시
                            if (isExistDeviceNameInAllGroupRegisteredProduct(Util.getDeviceName(scanResult.SSID, scanResult.BSSID)) == false) {
                                info = new CustomWifiInfo();
                                info.setSSID(scanResult.SSID);
                                info.setBSSID(scanResult.BSSID);
                                info.setRSSI(scanResult.level);
                                info.setLevel(signalLevel);
                                AppInfo.arrayListGroupConnectableProduct.add(info);
                            } // end of if()
                        } // end of if()
                    } // end of if()
                } // end of if()

                // SunLike AP가 아닌 경우(router)
                if (!scanResult.SSID.isEmpty() && !scanResult.SSID.startsWith("SunLike")) {
                    // 2.4GHz WiFi만 추가
                    if (Util.is24GHz(scanResult.frequency)) {
                        if (signalLevel >= 2) {
                            info = new CustomWifiInfo();
                            info.setSSID(scanResult.SSID);
                            info.setBSSID(scanResult.BSSID);
                            info.setRSSI(scanResult.level);
                            info.setLevel(signalLevel);
                            AppInfo.arrayListRouterScan.add(info);
                        } // end of if()
                    } // end of if()
                } // end of if()
            } // end of for()

            // 그룹용 ListView 업데이트
            adapterGroupConnectableProduct.notifyDataSetChanged();

            // ScanList Preference 설정
            PrefScanList.setPreference(getApplicationContext(), AppInfo.arrayListRouterScan);

        } // end of if... else...

    } // end of getScanResults()

    public void onClick_GroupWiFiScan(View v) {
        Util.myLog(">>> [WiFi] Scan");

        // 그룹핑이 가능한 제품(그룹 일치하고 미등록 제품) ListView 초기화
        AppInfo.mSelectorGroupConnectableProduct = 0;
        AppInfo.arrayListGroupConnectableProduct.clear();

        // ListView 업데이트
        adapterGroupConnectableProduct.notifyDataSetChanged();

        // Router ListView 초기화
        AppInfo.mSelectorRouterScan = 0;
        AppInfo.arrayListRouterScan.clear();

        // ScanWifi() 호출
        Util.progressDialog(ActivityGroupDevice.this, true);
        // Starts the scan with getScanResults as its callback; the progress dialog shown just
        // before is closed there.
        WifiUtils.withContext(getApplicationContext()).scanWifi(this::getScanResults).start();

    } // end of onClick_GroupWiFiScan()

    public void onClick_GroupReboot(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.reboot));
        builder.setMessage(getString(R.string.are_you_sure_reboot));
        // Sends AT_CMD_REBOOT only after the user confirms.
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // 재부팅 명령 보내기
                        MainActivity.SEND_COMMAND(AppInfo.AT_CMD_REBOOT);
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setGravity(Gravity.BOTTOM);

    } // end of onClick_GroupReboot()

    public void onClick_GroupUngroup(View v) {
        // Does nothing when the registered list is empty.
        if (AppInfo.arrayListGroupRegisteredProduct.size() == 0) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.ungroup));
        builder.setMessage(getString(R.string.are_you_sure_ungroup));
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // 그룹 해제
                        int arrayListSize = AppInfo.arrayListGroupRegisteredProduct.size();
                        // Confirming sets every registered device to mode 0, saves the list, puts
                        // the room's group password back to its fixed default, clears the
                        // registration marks and redraws, and only then sends
                        // AT_CMD_FACTORY_RESET, so the stored state is already updated when the
                        // command goes out.
                        for (int iDevice = 0; iDevice < arrayListSize; iDevice++) {

                            info = AppInfo.arrayListGroupRegisteredProduct.get(iDevice);
                            info.setMode(AppInfo.MODE_MASTER); // Normal All
                            AppInfo.arrayListGroupRegisteredProduct.set(iDevice, info);
                        } // end of for()

                        // ListView 업데이트
                        adapterGroupRegisteredProduct.notifyDataSetChanged();

                        // Preference 설정
                        ActivityGroup.setPreference_GroupRegisteredProduct(getApplicationContext());

                        // 그룹 비밀번호 초기화(기본값으로 재설정)
                        Pref.Info.setGroupPassword(AppInfo.mSelectorGroupLocation, AppInfo.mSelectorGroupRoom, AppInfo.DEFAULT_DEVICE_PASSWORD);
                        Pref.setPreference(getApplicationContext());

                        // 등록 상태 표시 초기화
                        clearGroupRegState();
                        updateGroupListView();

                        // 그룹 해제 명령 보내기
                        MainActivity.SEND_COMMAND(AppInfo.AT_CMD_FACTORY_RESET);
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setGravity(Gravity.BOTTOM);

    } // end of onClick_GroupUngroup()

    public void onClick_GroupRegistration(View v) {
        // Registration needs at least one registered device; with an empty list no dialog opens.
        if (AppInfo.arrayListGroupRegisteredProduct.size() == 0) return;

        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.custom_dialog_group_reg, null);

        // 그룹 비밀번호(기존)
        String strCurrentPassword = Pref.Info.getGroupPassword(AppInfo.mSelectorGroupLocation, AppInfo.mSelectorGroupRoom);
        // 비밀번호(신규)
        String strNewPassword = "";

        EditText edtCurrentPassword  = dialogView.findViewById(R.id.EditText_CurrentPassword);
        edtCurrentPassword.setText(strCurrentPassword);

        EditText edtNewPassword  = dialogView.findViewById(R.id.EditText_NewPassword);
        edtNewPassword.setText(strNewPassword);

        // 개발자 옵션
        final CheckBox chkDeveloperOptions  = dialogView.findViewById(R.id.CheckBox_DeveloperOptions);
        boolean bCheck = Pref.Info.getDeveloperOptions();
        chkDeveloperOptions.setChecked(bCheck);

        // 개발자 옵션 이벤트 리스너
        chkDeveloperOptions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Pref.Info.setDeveloperOptions(isChecked);
                Pref.setPreference(getApplicationContext());
            } // end of onCheckedChanged()
        }); // end of setOnCheckedChangeListener()

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.group_registration));
        builder.setMessage(getString(R.string.are_you_sure_register_group));
        builder.setView(dialogView);
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String mCurrentPassword = edtCurrentPassword.getText().toString();
                        String mNewPassword = edtNewPassword.getText().toString();

                        // The current password must be at least 8 characters; the new one may be
                        // empty, but if given it must also be at least 8. For example, a current
                        // password of 8 characters with an empty new field passes and keeps the
                        // stored password, while a new password of 3 characters is rejected with a
                        // toast.
                        if (mCurrentPassword.length() < AppInfo.MIN_PASSWORD_LENGTH) {
                            Toast.makeText(getApplicationContext(), getString(R.string.password_min_length), Toast.LENGTH_SHORT).show();
                        } else if (!TextUtils.isEmpty(mNewPassword) && mNewPassword.length() < AppInfo.MIN_PASSWORD_LENGTH) {
                            // 신규 비밀번호가 빈문자가 아니고 8자 미만일 때 체크
                            Toast.makeText(getApplicationContext(), getString(R.string.password_min_length), Toast.LENGTH_SHORT).show();
                        } else {
                            // 신규 비밀번호가 입력된 경우
                            if (TextUtils.isEmpty(mNewPassword) == false && mNewPassword.length() >= AppInfo.MIN_PASSWORD_LENGTH) {
                                // 비밀번호(신규) -> 그룹 비밀번호(신규)로 업데이트
                                Pref.Info.setGroupPassword(AppInfo.mSelectorGroupLocation, AppInfo.mSelectorGroupRoom, mNewPassword);
                                Pref.setPreference(getApplicationContext());
                            } // end of if()

                            // 등록 상태 표시 초기화
                            clearGroupRegState();
                            updateGroupListView();

                            // 그룹 등록 명령 보내기
                            AppInfo.mGroupPassword = mCurrentPassword;
                            GroupRegHandler.handleSendEmptyMessage(GroupRegHandler.MSG_CODE_GROUP_REG_START);

                        } // end of if... else...

                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setGravity(Gravity.BOTTOM);

    } // end of onClick_GroupRegistration()

    public void onClick_GroupConnectableProductConnect(View v) {
        if (AppInfo.arrayListGroupConnectableProduct.size() == 0) return;

        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.custom_dialog_connect, null);

        // 비밀번호(접속)
        String strConnectPassword = Pref.Info.getGroupPassword(AppInfo.mSelectorGroupLocation, AppInfo.mSelectorGroupRoom);

        EditText edtConnectPassword  = dialogView.findViewById(R.id.EditText_ConnectPassword);
        edtConnectPassword.setText(strConnectPassword);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String mConnectPassword = edtConnectPassword.getText().toString();

                        // Passwords under 8 characters get only a toast, and no connection is
                        // tried.
                        if (mConnectPassword.length() < AppInfo.MIN_PASSWORD_LENGTH) {
                            Toast.makeText(getApplicationContext(), getString(R.string.password_min_length), Toast.LENGTH_SHORT).show();
                        } else {
                            if (!TextUtils.isEmpty(mConnectPassword) && mConnectPassword.length() >= AppInfo.MIN_PASSWORD_LENGTH) {
                                // 설정된 경우 연결 전 현재 WiFi 끊기
                                if (AppInfo.mWiFiDisconnectBeforeConnect) {
                                    Util.WIFI_AP_DISCONNECT(ActivityGroupDevice.this);
                                    // Disconnect 후 200ms 대기
                                    Util.threadSleep(AppInfo.TIME_WIFI_AP_DISCONNECTION);
                                } // end of if()

                                // Connects to the device at the joinable-list selection; the
                                // selector must be a valid index into that list.
                                info = AppInfo.arrayListGroupConnectableProduct.get(AppInfo.mSelectorGroupConnectableProduct);
                                String strSSID = info.getSSID();
                                String strBSSID = info.getBSSID();
                                String strPassword = mConnectPassword;

                                Util.WIFI_AP_CONNECT(ActivityGroupDevice.this, strSSID, strBSSID, strPassword, AppInfo.AT_CMD_GET);
                            } // end of if()
                        } // end of if... else...
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);

    } // end of onClick_GroupConnectableProductConnect()

    public void onClick_GroupConnectableProductSettings(View v) {

    } // end of onClick_GroupConnectableProductSettings()

    public void onClick_GroupConnectableProductRegister(View v) {
        // Moves the selected device from the joinable list to the registered list; it is read
        // before removal because remove() shifts later items down.
        if (AppInfo.arrayListGroupConnectableProduct.size() == 0) return;

        // 현재 ListView에서 선택된 그룹핑이 가능한(그룹 일치하고 미등록) 제품 가져오기
        info = AppInfo.arrayListGroupConnectableProduct.get(AppInfo.mSelectorGroupConnectableProduct);

        // ListView에서 삭제하기
        AppInfo.arrayListGroupConnectableProduct.remove(AppInfo.mSelectorGroupConnectableProduct);
        adapterGroupConnectableProduct.notifyDataSetChanged();

        // Selector 0으로 초기화하기
        AppInfo.mSelectorGroupConnectableProduct = 0;
        setListViewSelector(AppInfo.TYPE_GROUP_CONNECTABLE_PRODUCT);

        // ListView에 추가하기
        AppInfo.arrayListGroupRegisteredProduct.add(info);
        adapterGroupRegisteredProduct.notifyDataSetChanged();

        // Preference 업데이트하기
        ActivityGroup.setPreference_GroupRegisteredProduct(this);

    } // end of onClick_GroupConnectableProductRegister()

    public void onClick_GroupConnectableProductDisconnect(View v) {
        // The check is on the joinable list even though the disconnect call itself does not use
        // it.
        if (AppInfo.arrayListGroupConnectableProduct.size() == 0) return;

        Util.WIFI_AP_DISCONNECT(ActivityGroupDevice.this);

    } // end of onClick_GroupConnectableProductDisconnect()

    public void onClick_GroupRegisteredProductConnect(View v) {
        if (AppInfo.arrayListGroupRegisteredProduct.size() == 0) return;

        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.custom_dialog_connect, null);

        // 비밀번호(접속)
        String strConnectPassword = Pref.Info.getGroupPassword(AppInfo.mSelectorGroupLocation, AppInfo.mSelectorGroupRoom);

        EditText edtConnectPassword  = dialogView.findViewById(R.id.EditText_ConnectPassword);
        edtConnectPassword.setText(strConnectPassword);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String mConnectPassword = edtConnectPassword.getText().toString();

                        if (mConnectPassword.length() < AppInfo.MIN_PASSWORD_LENGTH) {
                            Toast.makeText(getApplicationContext(), getString(R.string.password_min_length), Toast.LENGTH_SHORT).show();
                        } else {
                            if (!TextUtils.isEmpty(mConnectPassword) && mConnectPassword.length() >= AppInfo.MIN_PASSWORD_LENGTH) {
                                // 설정된 경우 연결 전 현재 WiFi 끊기
                                if (AppInfo.mWiFiDisconnectBeforeConnect) {
                                    Util.WIFI_AP_DISCONNECT(ActivityGroupDevice.this);
                                    // Disconnect 후 200ms 대기
                                    Util.threadSleep(AppInfo.TIME_WIFI_AP_DISCONNECTION);
                                } // end of if()

                                // Same flow as the joinable-list connect, but the SSID and BSSID
                                // come from the registered-list selection.
                                info = AppInfo.arrayListGroupRegisteredProduct.get(AppInfo.mSelectorGroupRegisteredProduct);
                                String strSSID = info.getSSID();
                                String strBSSID = info.getBSSID();
                                String strPassword = mConnectPassword;

                                Util.WIFI_AP_CONNECT(ActivityGroupDevice.this, strSSID, strBSSID, strPassword, AppInfo.AT_CMD_GET);
                            } // end of if()
                        } // end of if... else...
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);

    } // end of onClick_GroupRegisteredProductConnect()

    public void onClick_GroupRegisteredProductMode(View v) {
        if (AppInfo.arrayListGroupRegisteredProduct.size() == 0) return;

        int arrayListSize = AppInfo.arrayListGroupRegisteredProduct.size();
        // The selected device gets mode 0 and every other device gets mode 1; with three devices
        // and selector 1 the modes become 1, 0, 1.
        for (int iDevice = 0; iDevice < arrayListSize; iDevice++) {
            info = AppInfo.arrayListGroupRegisteredProduct.get(iDevice);
            if (iDevice == AppInfo.mSelectorGroupRegisteredProduct) {
                info.setMode(AppInfo.MODE_MASTER); // Normal All
            } else {
                info.setMode(AppInfo.MODE_SLAVE); // Sub
            } // end of if... else...
            AppInfo.arrayListGroupRegisteredProduct.set(iDevice, info);
        } // end of for()

        adapterGroupRegisteredProduct.notifyDataSetChanged();

        // Preference 업데이트하기
        ActivityGroup.setPreference_GroupRegisteredProduct(this);

    } // end of onClick_GroupRegisteredProductMode()

    public void onClick_GroupRegisteredProductRemove(View v) {
        if (AppInfo.arrayListGroupRegisteredProduct.size() == 0) return;

        // 현재 ListView에서 선택된 그룹핑이 완료된 제품 가져오기
        info = AppInfo.arrayListGroupRegisteredProduct.get(AppInfo.mSelectorGroupRegisteredProduct);

        // 등록 상태 표시 초기화
        info.setRegState(0);

        // ListView에서 삭제하기
        AppInfo.arrayListGroupRegisteredProduct.remove(AppInfo.mSelectorGroupRegisteredProduct);
        adapterGroupRegisteredProduct.notifyDataSetChanged();

        // Selector 0으로 초기화하기
        AppInfo.mSelectorGroupRegisteredProduct = 0;
        setListViewSelector(AppInfo.TYPE_GROUP_REGISTERED_PRODUCT);

        // ListView에 추가하기
        AppInfo.arrayListGroupConnectableProduct.add(info);
        adapterGroupConnectableProduct.notifyDataSetChanged();

        // Preference 업데이트하기
        ActivityGroup.setPreference_GroupRegisteredProduct(this);

    } // end of onClick_GroupRegisteredProductRemove()

    public void onClick_GroupRegisteredProductDisconnect(View v) {
        // The check is on the registered list even though the disconnect call itself does not use
        // it.
        if (AppInfo.arrayListGroupRegisteredProduct.size() == 0) return;

        Util.WIFI_AP_DISCONNECT(ActivityGroupDevice.this);

    } // end of onClick_GroupRegisteredProductDisconnect()

} // end of ActivityGroupDevice Class
