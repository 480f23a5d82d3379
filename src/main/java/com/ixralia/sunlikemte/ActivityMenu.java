/*
 * Shows the menu screen with the app version and opens each settings screen from a button tap.
 * Opening the Wi-Fi screen requires a live TCP link to the device. The exit button drops any
 * device connection and then ends the whole process.
 */
package com.ixralia.sunlikemte;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class ActivityMenu extends AppCompatActivity {
    private TextView tvAppVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ActionBar ab = getSupportActionBar();
        ab.setTitle(getString(R.string.menu));
        ab.setDisplayHomeAsUpEnabled(true);

        // Reloads the shared settings object that the screens opened from here also read.
        Pref.Info = Pref.getPreference(getApplicationContext());

        tvAppVersion = findViewById(R.id.TextView_AppVersion);
        // Shown as "APP_v" followed by the version name.
        tvAppVersion.setText("APP_v" + Util.getAppVersionName(ActivityMenu.this));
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

    // 제품 설정
    public void onClick_SunLikeProduct(View v) {
        Intent intent = new Intent(this, ActivityProduct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // WiFi 연결
    public void onClick_WiFiConnection(View v) {
        // Opens only while a TCP link to the device is up; otherwise the tap does nothing and
        // shows no message.
        if (Util.isDeviceTcpConnected()) {
            Intent intent = new Intent(this, ActivityWiFi.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    // 그룹 설정
    public void onClick_GroupSettings(View v) {
        Intent intent = new Intent(this, ActivityGroup.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // 계절 설정
    public void onClick_SeasonSettings(View v) {
        Intent intent = new Intent(this, ActivitySeason.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // 자연광 테스트
    public void onClick_NaturalLightTest(View v) {
        Intent intent = new Intent(this, ActivityNLT.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // 앱 종료
    public void onClick_AppExit(View v) {
        if (Util.isDeviceConnected()) {
            // The Wi-Fi link is dropped before the process dies, because nothing runs after
            // System.exit.
            Util.WIFI_AP_DISCONNECT(this); // 앱 종료 시 장치연결중이면 연결 해제
        }
        // finishAffinity closes every activity in this task, and System.exit(0) then ends the
        // process itself.
        ActivityCompat.finishAffinity(this);
        System.exit(0);
    }
}
