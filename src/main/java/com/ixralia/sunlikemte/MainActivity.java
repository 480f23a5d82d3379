/*
 * Main control screen of an app that drives a light device over Wi-Fi and a TCP link. onCreate
 * loads saved settings from Pref into the statically imported AppInfo fields and fills first-run
 * defaults, then builds the location and room lists, binds views and sets up the spinner, sliders
 * and click handlers. Each control follows the same path: update the shared field, save it through
 * Pref, then send an AT command through SEND_COMMAND. One static TcpClient, built on a worker
 * thread by ConnectTask, is shared across threads; losing Wi-Fi or destroying the activity tears
 * it down through DISCONNECT_TCP_SERVER. initPreference must run before initArrayList, because the
 * lists read the names and selected location that it sets.
 */
package com.ixralia.sunlikemte;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.pedro.library.AutoPermissions;
import com.pedro.library.AutoPermissionsListener;
import com.thanosfisherman.wifiutils.WifiUtils;

import java.util.ArrayList;
import java.util.Timer;

import static com.ixralia.sunlikemte.AppInfo.*;

/**
 * Its public static members (mMainHandler, mTcpClient, mConnectTask and the static methods) are
 * reached from other classes without an activity reference, so their lifetime follows onCreate and
 * onDestroy rather than any one caller.
 */
public class MainActivity extends AppCompatActivity implements AutoPermissionsListener {

    /**
     * Set in onCreate. The static ConnectTask has no outer instance, so it uses this as the
     * context for the TcpClient; onCreate must have run before CONNECT_TCP_SERVER.
     */
    private static Activity mActivity;
    private static Timer mMainTimer = null;

    /**
     * handleSendMessage needs this to be non-null, which holds only between onCreate and
     * onDestroy.
     */
    public static MainHandler mMainHandler = null;

    public ImageView ivWiFiIcon;
    public TextView tvWiFiIcon;
    public TextView tvEarthIcon;
    public TextView tvGroupLocationRoom;
    public TextView tvConnectedDevice;
    public TextView tvUTC;
    public TextView tvDate;
    public TextView tvTime;
    public Spinner spinnerNtpServer;
    public SeekBar sbBrightnessAdjustment;
    public SeekBar sbColorAdjustment;

    private TextView tvBrightnessAdjustment;
    private TextView tvColorAdjustment;

    private ConnectivityManager mConnectivityManager = null;
    private NetworkCallback mNetworkCallback = null;

    /**
     * Written on the ConnectTask worker thread, cleared by DISCONNECT_TCP_SERVER from the UI or
     * network-callback thread, and read by SEND_COMMAND, so several threads touch it.
     */
    public static TcpClient mTcpClient = null;
    public static ConnectTask mConnectTask = null;

    /**
     * Stays false until the spinner's first onItemSelected, so that first call is not treated as a
     * user choice.
     */
    private boolean mSpinnerNtpServer = false;

    private LinearLayout layoutMteOn;
    private LinearLayout layoutMteOff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        // Asks for every permission with request code 1; the answers come back through
        // onRequestPermissionsResult.
        AutoPermissions.Companion.loadAllPermissions(this, 1);

        // Lifts StrictMode's checks on the UI thread, so disk and network work started from the
        // click and slider handlers below is not flagged there.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        mActivity = this;

        // Pref.Info must be loaded before initPreference, which reads every setting from it.
        Pref.Info = Pref.getPreference(getApplicationContext());

        initPreference();
        initArrayList();

        ivWiFiIcon = findViewById(R.id.ImageView_WiFiIcon);

        tvWiFiIcon = findViewById(R.id.TextView_WiFiIcon);
        tvEarthIcon = findViewById(R.id.TextView_EarthIcon);

        // With no saved SSID, the label keeps its text from the layout.
        if(TextUtils.isEmpty(mWiFiSSID) == false)
        {
            tvWiFiIcon.setText(mWiFiSSID);
        }

        tvEarthIcon.setText(Util.getUtcOffsetString());

        tvGroupLocationRoom = findViewById(R.id.TextView_GroupLocationRoom);
        // The saved selector indexes must be within the list sizes that initArrayList built
        // (MAX_LOCATION_LIST and MAX_ROOM_LIST), or get() throws IndexOutOfBoundsException.
        CustomGroupInfo infoLocation = arrayListGroupLocation.get(mSelectorGroupLocation);
        String strLocationName = infoLocation.getGroupName();
        CustomGroupInfo infoRoom = arrayListGroupRoom.get(mSelectorGroupRoom);
        String strRoomName = infoRoom.getGroupName();
        tvGroupLocationRoom.setText( strLocationName + " > " + strRoomName);

        tvConnectedDevice = findViewById(R.id.TextView_ConnectedDevice);
        tvConnectedDevice.setText(getString(R.string.light_status_cannot_be_checked));

        tvUTC = findViewById(R.id.TextView_UTC);
        tvDate = findViewById(R.id.TextView_Date);
        tvTime = findViewById(R.id.TextView_Time);

        tvUTC.setText("UTC" + Util.getUtcOffsetString());
        tvDate.setText(Util.getCurrentDateString());
        tvTime.setText(Util.getCurrentTimeString());

        ArrayAdapter<CharSequence> adapterNtpServer = ArrayAdapter.createFromResource(
                this, R.array.ntp_server_list, android.R.layout.simple_spinner_item);
        adapterNtpServer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerNtpServer = findViewById(R.id.Spinner_NtpServer);
        spinnerNtpServer.setAdapter(adapterNtpServer);
        // mNtpIndex must be a valid position in R.array.ntp_server_list.
        spinnerNtpServer.setSelection(mNtpIndex);
        spinnerNtpServer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View v, int position, long id) {

                // The first call comes from the initial selection, not from the user
                if( mSpinnerNtpServer == false )
                {
                    mSpinnerNtpServer = true;
                }
                else
                {
                    // The index is stored and saved before the command goes out, so the shared
                    // state already names the chosen server.
                    mNtpIndex = position;

                    // The server string is looked up only for the log line.
                    String strNtpServer = getResources().getStringArray(R.array.ntp_server_list)[mNtpIndex];
                    Util.myLog( "[NTP] " + mNtpIndex  + ":" + strNtpServer );

                    Pref.Info.setNtpIndex(mNtpIndex);
                    Pref.setPreference(getApplicationContext());

                    SEND_COMMAND(AT_CMD_NTP);
                }
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
                // Do nothing.
            }
        });

        tvBrightnessAdjustment = findViewById(R.id.TextView_BrightnessAdjustment);
        // Shows the raw slider value, e.g. mBrightness 75 gives "(75 %)".
        tvBrightnessAdjustment.setText("(" + mBrightness + " %)");

        sbBrightnessAdjustment = findViewById(R.id.SeekBar_BrightnessAdjustment);
        sbBrightnessAdjustment.setProgress(mBrightness);
        sbBrightnessAdjustment.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Runs on every move, including programmatic setProgress, because fromUser is
                // ignored; saving and sending wait for onStopTrackingTouch, so one drag sends one
                // command.
                mBrightness = progress;

                tvBrightnessAdjustment.setText("(" + mBrightness + " %)");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                Util.myLog( "[BRIGHT] " + mBrightness  + " %" );

                Pref.Info.setBrightness( mBrightness );
                Pref.setPreference(getApplicationContext());

                SEND_COMMAND(AT_CMD_BRIGHT_ADJUST);
            }
        });

        tvColorAdjustment = findViewById(R.id.TextView_ColorAdjustment);
        // The label shows Util.getConvertedColor(mColor), while the raw progress is what gets
        // saved and sent.
        tvColorAdjustment.setText("(" + Util.getConvertedColor(mColor) + " %)");

        sbColorAdjustment = findViewById(R.id.SeekBar_ColorAdjustment);
        sbColorAdjustment.setProgress(mColor);
        sbColorAdjustment.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Also fires when an onClick_ColorSun handler calls setProgress, which keeps this
                // label in step with the preset buttons.
                mColor = progress;

                tvColorAdjustment.setText("(" + Util.getConvertedColor(mColor) + " %)");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Manual color selection leaves MTE mode, so the On panel is unhighlighted and the
                // mode is saved with the color.
                if( mMteMode == ON )
                {
                    mMteMode = OFF;
                    setBackgroundMteMode(mMteMode);
                }

                Util.myLog( "[COLOR] " + Util.getConvertedColor(mColor)  + " %" );

                Pref.Info.setColor( mColor );
                Pref.Info.setMteMode( mMteMode );
                Pref.setPreference(getApplicationContext());

                SEND_COMMAND(AT_CMD_COLOR_ADJUST);
            }
        });

        layoutMteOn = findViewById(R.id.Layout_MteOn);
        layoutMteOff = findViewById(R.id.Layout_MteOff);

        // Highlights the panel that matches the saved mode before any user action.
        setBackgroundMteMode(mMteMode);

        Util.enableWiFi(this);
        WifiUtils.withContext(getApplicationContext()).enableWifi();

        mMainHandler = new MainHandler(this);

        if(Util.isDeviceTcpNtpConnected() == false)
        {
            Util.getTimeZoneDateTime();
        }

        // MainTimer runs at once and then every 1000 ms on the Timer's own background thread, not
        // the UI thread; onDestroy cancels it through this static reference.
        mMainTimer = new Timer();
        mMainTimer.schedule(new MainTimer(this), 0, 1000);

        mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // Limited to Wi-Fi transport, so the callbacks below fire only for Wi-Fi networks.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();

        mNetworkCallback = new NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                Util.myLog("@@@ [Network] WiFi Connected");
            }

            @Override
            public void onLost(@NonNull Network network) {

                // Runs on a ConnectivityManager thread, which is why DISCONNECT_TCP_SERVER is
                // synchronized and SEND_COMMAND reads the client once.
                Util.myLog("@@@ [Network] WiFi Disconnected");

                // Once Wi-Fi drops, commands are ignored until CONNECT_TCP_SERVER builds a new
                // client.
                DISCONNECT_TCP_SERVER();
            }
        };

        // Stays registered until onDestroy unregisters it.
        mConnectivityManager.registerNetworkCallback(networkRequest, mNetworkCallback);
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    /**
     * Teardown order: leave the device access point, stop network callbacks, stop the UDP client,
     * stop the timer, then drop pending handler messages so no queued work touches the destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The access point is left only when Util reports a device connection.
        if(Util.isDeviceConnected())
        {
            Util.WIFI_AP_DISCONNECT(this);
        }

        if (mNetworkCallback != null) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
        }

        DISCONNECT_TCP_SERVER();

        if (mMainTimer != null) {
            mMainTimer.cancel();
            mMainTimer = null;
        }

        if (mMainHandler != null) {
            // A null token removes every pending callback and message on this handler.
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to the library, which reports them through onGranted or onDenied of
        // this listener.
        AutoPermissions.Companion.parsePermissions(this, requestCode, permissions, this);
    }

    @Override
    public void onDenied(int requestCode, String[] permissions) {

    }

    @Override
    public void onGranted(int requestCode, String[] permissions) {

    }

    /**
     * Copies saved settings into the shared AppInfo fields and writes first-run defaults back to
     * Pref, saving after each group of defaults.
     */
    private void initPreference() {

        mWiFiSSID = Pref.Info.getWiFiSSID();
        mWiFiPassword = Pref.Info.getWiFiPassword();

        mNtpIndex = Pref.Info.getNtpIndex();

        mBrightness = Pref.Info.getBrightness();
        mColor = Pref.Info.getColor();

        mMteMode = Pref.Info.getMteMode();
        mSeasonMode = Pref.Info.getSeasonMode();

        mSelectorGroupLocation = Pref.Info.getLocationIndex();
        mSelectorGroupRoom = Pref.Info.getRoomIndex();

        // No UTC offset stored yet: take it from the device time zone
        if(Pref.Info.getUtcOffsetHour() == 0xFF && Pref.Info.getUtcOffsetMinute() == 0xFF)
        {
            Util.getTimeZoneInfo();

            // The values saved are whatever mUtcOffsetHour and mUtcOffsetMinute hold after
            // Util.getTimeZoneInfo.
            Pref.Info.setUtcOffsetHour(mUtcOffsetHour);
            Pref.Info.setUtcOffsetMinute(mUtcOffsetMinute);
            Pref.setPreference(getApplicationContext());
        }

        // Reloaded from Pref on both branches, so the fields always equal the saved offset.
        mUtcOffsetHour = Pref.Info.getUtcOffsetHour();
        mUtcOffsetMinute = Pref.Info.getUtcOffsetMinute();

        // Zero-padded, e.g. hour 6 and minute 5 give "06:05:00", stored in the SEASON_USER slot.
        String strSunriseTime = String.format("%02d:%02d:00",
                Pref.Info.getUserSunriseHour(), Pref.Info.getUserSunriseMinute());
        TBL_MTE_SUNRISE_TIME[SEASON_USER] = strSunriseTime;

        String strSunsetTime = String.format("%02d:%02d:00",
                Pref.Info.getUserSunsetHour(), Pref.Info.getUserSunsetMinute());
        TBL_MTE_SUNSET_TIME[SEASON_USER] = strSunsetTime;

        // Only the first name is checked, as a marker for the whole set; when it is empty, all
        // MAX_LOCATION_LIST names become e.g. "Location #1", "Location #2", using the
        // R.string.location text.
        if(Pref.Info.getLocationName(0) == null || Pref.Info.getLocationName(0).isEmpty() )
        {
            for(int i = 0; i < MAX_LOCATION_LIST; i++)
            {
                String strLocationName = String.format("%s #%d", getResources().getString(R.string.location), i + 1);
                Pref.Info.setLocationName(i, strLocationName);
            }

            Pref.setPreference(getApplicationContext());
        }

        if(Pref.Info.getRoomName(0, 0) == null || Pref.Info.getRoomName(0, 0).isEmpty() )
        {
            // Every location gets the same default room names, numbered 1 to MAX_ROOM_LIST.
            for(int i = 0; i < MAX_LOCATION_LIST; i++)
            {
                for(int j = 0; j < MAX_ROOM_LIST; j++)
                {
                    String strRoomName = String.format("%s #%d", getResources().getString(R.string.room), j + 1);
                    Pref.Info.setRoomName(i, j, strRoomName);
                }
            }

            Pref.setPreference(getApplicationContext());
        }

        // Same first-entry check; each location and room pair gets DEFAULT_DEVICE_PASSWORD.
        if(Pref.Info.getGroupPassword(0, 0) == null || Pref.Info.getGroupPassword(0, 0).isEmpty() )
        {
            for(int i = 0; i < MAX_LOCATION_LIST; i++)
            {
                for(int j = 0; j < MAX_ROOM_LIST; j++)
                {
                    Pref.Info.setGroupPassword(i, j, DEFAULT_DEVICE_PASSWORD);
                }
            }

            Pref.setPreference(getApplicationContext());
        }
    }

    /**
     * Replaces each shared list with a new one, so other classes holding an old list no longer see
     * updates.
     */
    private void initArrayList() {

        arrayListRouterScan = new ArrayList<>();
        arrayListRouterScan.clear();

        arrayListConnectableProduct = new ArrayList<>();
        arrayListConnectableProduct.clear();

        arrayListRegisteredProduct = new ArrayList<>();
        arrayListRegisteredProduct.clear();

        arrayListGroupLocation = new ArrayList<>();
        arrayListGroupLocation.clear();

        // One entry per location, in index order, so a location index is also its list position.
        for( int i = 0; i < MAX_LOCATION_LIST; i++)
        {
            CustomGroupInfo info = new CustomGroupInfo();
            info.setGroupName(Pref.Info.getLocationName(i));
            arrayListGroupLocation.add(info);
        }

        arrayListGroupRoom = new ArrayList<>();
        arrayListGroupRoom.clear();

        // Holds only the rooms of mSelectorGroupLocation, so the list covers one location at a
        // time.
        for( int i = 0; i < MAX_ROOM_LIST; i++)
        {
            CustomGroupInfo info = new CustomGroupInfo();
            info.setGroupName(Pref.Info.getRoomName(mSelectorGroupLocation, i));
            arrayListGroupRoom.add(info);
        }

        arrayListGroupConnectableProduct = new ArrayList<>();
        arrayListGroupConnectableProduct.clear();

        arrayListGroupRegisteredProduct = new ArrayList<>();
        arrayListGroupRegisteredProduct.clear();
    }

    /**
     * obtainMessage ties the message to mMainHandler, and sendToTarget queues it for that
     * handler's thread, so other threads can post work without touching views.
     */
    public static void handleSendMessage(int what, int arg1, int arg2, Object obj) {
        mMainHandler.obtainMessage(what, arg1, arg2, obj)
                .sendToTarget();
    }

    /**
     * Any value other than ON highlights the Off panel.
     */
    public void setBackgroundMteMode(int nMode) {

        if( nMode == ON )
        {
            layoutMteOn.setBackgroundResource(R.drawable.bg_mte_select);
            layoutMteOff.setBackgroundResource(R.drawable.bg_mte_unselect);
        }
        else
        {
            layoutMteOn.setBackgroundResource(R.drawable.bg_mte_unselect);
            layoutMteOff.setBackgroundResource(R.drawable.bg_mte_select);
        }
    }

    public void onClick_MenuIcon(View v) {

        Intent intent = new Intent(this, ActivityMenu.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The router scan screen opens only while Util reports a TCP connection; otherwise the tap
     * does nothing.
     */
    public void onClick_WiFiIcon(View v) {

        if( Util.isDeviceTcpConnected() )
        {
            Intent intent = new Intent(this, ActivityRouterScan.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public void onClick_EarchIcon(View v) {

        Intent intent = new Intent(this, ActivityUTC.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Saves mode ON before refreshing progress and sending AT_CMD_MTE_ONOFF, so the command
     * reflects the new state.
     */
    public void onClick_BulbOnIcon(View v) {

        mMteMode = ON;
        setBackgroundMteMode(mMteMode);

        Pref.Info.setMteMode(mMteMode);
        Pref.setPreference(getApplicationContext());

        MainHandler.updateMteOnProgress();

        SEND_COMMAND(AT_CMD_MTE_ONOFF);
    }

    /**
     * Unlike the On handler, this does not call MainHandler.updateMteOnProgress.
     */
    public void onClick_BulbOffIcon(View v) {

        mMteMode = OFF;
        setBackgroundMteMode(mMteMode);

        Pref.Info.setMteMode(mMteMode);
        Pref.setPreference(getApplicationContext());

        SEND_COMMAND(AT_CMD_MTE_ONOFF);
    }

    /**
     * The five preset handlers differ only in the value (0, 50, 100, 150, 200). setProgress fires
     * onProgressChanged but not onStopTrackingTouch, so each handler saves and sends itself.
     */
    public void onClick_ColorSun1(View v) {

        if( mMteMode == ON )
        {
            mMteMode = OFF;
            setBackgroundMteMode(mMteMode);
        }

        // First preset value; the slider reaches it through setProgress on the next line.
        mColor = 0;
        sbColorAdjustment.setProgress(mColor);

        Util.myLog( "[COLOR] " + Util.getConvertedColor(mColor)  + " %" );

        Pref.Info.setColor( mColor );
        Pref.Info.setMteMode( mMteMode );
        Pref.setPreference(getApplicationContext());

        SEND_COMMAND(AT_CMD_COLOR_ADJUST);
    }

    public void onClick_ColorSun2(View v) {

        if( mMteMode == ON )
        {
            mMteMode = OFF;
            setBackgroundMteMode(mMteMode);
        }

        // Same steps as onClick_ColorSun1, with 50.
        mColor = 50;
        sbColorAdjustment.setProgress(mColor);

        Util.myLog( "[COLOR] " + Util.getConvertedColor(mColor)  + " %" );

        Pref.Info.setColor( mColor );
        Pref.Info.setMteMode( mMteMode );
        Pref.setPreference(getApplicationContext());

        SEND_COMMAND(AT_CMD_COLOR_ADJUST);
    }

    public void onClick_ColorSun3(View v) {

        if( mMteMode == ON )
        {
            mMteMode = OFF;
            setBackgroundMteMode(mMteMode);
        }

        // Same steps, with 100.
        mColor = 100;
        sbColorAdjustment.setProgress(mColor);

        Util.myLog( "[COLOR] " + Util.getConvertedColor(mColor)  + " %" );

        Pref.Info.setColor( mColor );
        Pref.Info.setMteMode( mMteMode );
        Pref.setPreference(getApplicationContext());

        SEND_COMMAND(AT_CMD_COLOR_ADJUST);
    }

    public void onClick_ColorSun4(View v) {

        if( mMteMode == ON )
        {
            mMteMode = OFF;
            setBackgroundMteMode(mMteMode);
        }

        // Same steps, with 150.
        mColor = 150;
        sbColorAdjustment.setProgress(mColor);

        Util.myLog( "[COLOR] " + Util.getConvertedColor(mColor)  + " %" );

        Pref.Info.setColor( mColor );
        Pref.Info.setMteMode( mMteMode );
        Pref.setPreference(getApplicationContext());

        SEND_COMMAND(AT_CMD_COLOR_ADJUST);
    }

    public void onClick_ColorSun5(View v) {

        if( mMteMode == ON )
        {
            mMteMode = OFF;
            setBackgroundMteMode(mMteMode);
        }

        // Same steps, with 200.
        mColor = 200;
        sbColorAdjustment.setProgress(mColor);

        Util.myLog( "[COLOR] " + Util.getConvertedColor(mColor)  + " %" );

        Pref.Info.setColor( mColor );
        Pref.Info.setMteMode( mMteMode );
        Pref.setPreference(getApplicationContext());

        SEND_COMMAND(AT_CMD_COLOR_ADJUST);
    }

    // ====================================================================================
    // Tcp Client
    // ====================================================================================
    public static void CONNECT_TCP_SERVER() {

        mConnectTask = new ConnectTask();
        mConnectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        Util.threadSleep(TIME_TCP_READY);
    }

    /**
     * Class-level synchronization keeps onLost on the network thread and onDestroy on the UI
     * thread from stopping the same client together. The client is stopped first; cancel(true) may
     * then interrupt the worker.
     */
    public static synchronized void DISCONNECT_TCP_SERVER() {

        if (mTcpClient != null) {
            mTcpClient.stopClient();
            mTcpClient = null;
        }

        if (mConnectTask != null) {
            mConnectTask.cancel(true);
            mConnectTask = null;
        }
    }

    /**
     * Commands are not queued: with no TCP connection or no client, the command is dropped without
     * notice.
     */
    public static void SEND_COMMAND(int atCommand) {

        // Read once: the Wi-Fi lost callback may clear the field on another thread.
        TcpClient client = mTcpClient;
        if( Util.isDeviceTcpConnected() && client != null ) {
            client.sendMessage(atCommand);
        }
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity; it uses mActivity
     * instead.
     */
    public static class ConnectTask extends AsyncTask<String, String, TcpClient> {

        @Override
        protected TcpClient doInBackground(String... message) {

            //we create a TCPClient object
            mTcpClient = new TcpClient(mActivity, new TcpClient.OnMessageReceived() {
                @Override
                //here the messageReceived method is implemented
                public void messageReceived(String message) {
                    //this method calls the onProgressUpdate
                    publishProgress(message);
                }
            });

            // doInBackground returns only after run() returns.
            mTcpClient.run();

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }
}
