/*
 * Edits the stored Wi-Fi SSID and password. onCreate copies the saved values into AppInfo and the
 * text fields and shows the connection state once. On a valid submit, the values are saved to
 * AppInfo and Pref.Info, MSG_CODE_UPDATE_WIFI_SSID and AT_CMD_WIFI_CONNECTION are sent, and the
 * app returns to MainActivity.
 */
package com.ixralia.sunlikemte;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class ActivityWiFi extends AppCompatActivity {

    private TextView tvWiFiConnectionState;

    private EditText edtWiFiSSID;
    private EditText edtWiFiPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wifi);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 화면 안 꺼짐

        ///////////////////////////////////////////////
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.wifi_connection));
        actionBar.setDisplayHomeAsUpEnabled(true);
        ///////////////////////////////////////////////

        Pref.Info = Pref.getPreference(getApplicationContext());

        edtWiFiSSID = findViewById(R.id.EditText_WiFiSSID);
        edtWiFiPassword = findViewById(R.id.EditText_WiFiPassword);

        // The stored values pass through AppInfo into the fields, so the form opens prefilled with
        // the last saved pair.
        AppInfo.mWiFiSSID     = Pref.Info.getWiFiSSID();
        AppInfo.mWiFiPassword = Pref.Info.getWiFiPassword();

        edtWiFiSSID.setText(AppInfo.mWiFiSSID);
        edtWiFiPassword.setText(AppInfo.mWiFiPassword);

        tvWiFiConnectionState = findViewById(R.id.TextView_WiFiConnectionState);

        // Read once at creation; the label is not refreshed while the screen stays open.
        if (Util.isDeviceTcpNtpConnected()) {
            tvWiFiConnectionState.setText(getString(R.string.connected));
        } else {
            tvWiFiConnectionState.setText(getString(R.string.disconnected));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onClick_WifiConnection(View view) {

        String strWiFiSSID = edtWiFiSSID.getText().toString();
        String strWiFiPassword = edtWiFiPassword.getText().toString();

        // Length is checked first, so by the else-branch the password is never empty and only the
        // SSID check decides. An empty SSID with a valid password does nothing and shows no
        // message.
        if (strWiFiPassword.length() < AppInfo.MIN_PASSWORD_LENGTH) {
            Toast.makeText(getApplicationContext(), getString(R.string.password_min_length), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(strWiFiSSID) == false && TextUtils.isEmpty(strWiFiPassword) == false) {

            AppInfo.mWiFiSSID = strWiFiSSID;
            AppInfo.mWiFiPassword = strWiFiPassword;

            Pref.Info.setWiFiSSID(AppInfo.mWiFiSSID);
            Pref.Info.setWiFiPassword(AppInfo.mWiFiPassword);
            Pref.setPreference(getApplicationContext());

            // Both are sent only after the new pair is saved to AppInfo and preferences.
            MainActivity.handleSendMessage(MainHandler.MSG_CODE_UPDATE_WIFI_SSID, -1, -1, -1);
            MainActivity.SEND_COMMAND(AppInfo.AT_CMD_WIFI_CONNECTION);

            Intent i = new Intent(this, MainActivity.class);
            // CLEAR_TOP clears the activities above an existing MainActivity in the task and
            // brings it forward; finish() also ends this screen.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }


}
