/*
 * Edits the UTC offset with two seek bars, hour and 5-minute steps, stored in static AppInfo
 * fields. Moving a bar updates AppInfo and the "UTC…" label at once. The value is saved to
 * Pref.Info and MSG_CODE_UPDATE_UTC is sent only when the touch ends. The apply button calls
 * MainActivity.SEND_COMMAND(AT_CMD_UTC) and first calls Util.getTimeZoneDateTime when the device
 * check reports no connection.
 */
package com.ixralia.sunlikemte;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class ActivityUTC extends AppCompatActivity {

    private TextView tvUtcTimeOffset;

    private SeekBar sbUtcHourSettings;   // offset hour = progress - 12
    private SeekBar sbUtcMinuteSettings; // offset minute = progress * 5

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_utc);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 화면 안 꺼짐

        ///////////////////////////////////////////
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.my_location));
        actionBar.setDisplayHomeAsUpEnabled(true);
        ///////////////////////////////////////////

        Pref.Info = Pref.getPreference(getApplicationContext());

        tvUtcTimeOffset = findViewById(R.id.TextView_UtcTimeOffset);
        tvUtcTimeOffset.setText("UTC"+Util.getUtcOffsetString());

        sbUtcHourSettings = findViewById(R.id.SeekBar_UtcHourSettings);
        // Maps the offset onto the bar: an offset of −5 becomes progress 7. Progress is set before
        // the listener is attached, so no callback fires and AppInfo is not rewritten.
        int n = AppInfo.mUtcOffsetHour + 12;
        sbUtcHourSettings.setProgress(n);
        sbUtcHourSettings.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also runs for changes not made by the user, since fromUser is ignored; it
                // gives only a live preview, and saving waits for onStopTrackingTouch.
                AppInfo.mUtcOffsetHour = progress - 12;
                tvUtcTimeOffset.setText("UTC"+Util.getUtcOffsetString());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                tvUtcTimeOffset.setText("UTC" + Util.getUtcOffsetString());
                Pref.Info.setUtcOffsetHour(AppInfo.mUtcOffsetHour); // hour
                Pref.setPreference(getApplicationContext());

                // Sent after the hour is saved; the minute bar sends the same message after saving
                // its own value.
                MainActivity.handleSendMessage(MainHandler.MSG_CODE_UPDATE_UTC, -1, -1, -1);
            }
        });

        sbUtcMinuteSettings = findViewById(R.id.SeekBar_UtcMinuteSettings);
        // Integer division snaps to the bar's steps: 30 gives 6, and 33 also gives 6, so the first
        // drag stores 30.
        n = AppInfo.mUtcOffsetMinute / 5;
        sbUtcMinuteSettings.setProgress(n);
        sbUtcMinuteSettings.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 6 gives 30 minutes.
                AppInfo.mUtcOffsetMinute = progress * 5;
                tvUtcTimeOffset.setText("UTC"+Util.getUtcOffsetString());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                tvUtcTimeOffset.setText("UTC"+Util.getUtcOffsetString());
                Pref.Info.setUtcOffsetMinute(AppInfo.mUtcOffsetMinute); // minute
                Pref.setPreference(getApplicationContext());

                MainActivity.handleSendMessage(MainHandler.MSG_CODE_UPDATE_UTC, -1, -1, -1);
            }
        });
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

    public void onClick_UtcTimeOffsetApply(View view) {


        // Util.getTimeZoneDateTime is called only when the device check is false; otherwise the
        // code goes straight to AT_CMD_UTC. The toast shows in both cases.
        if (Util.isDeviceTcpNtpConnected() == false) {
            Util.getTimeZoneDateTime();
        }

        MainActivity.SEND_COMMAND(AppInfo.AT_CMD_UTC);

        Toast.makeText(getApplicationContext(), getString(R.string.applied), Toast.LENGTH_SHORT).show();
    }
}
