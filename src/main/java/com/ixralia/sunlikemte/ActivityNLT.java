/*
 * Runs the natural-light test screen: Start and Stop send AT_CMD_NLT to the device and toggle
 * which button is usable. Start also runs a local demo timer on the main-thread Handler, which
 * moves a read-only seek bar one step per tick. The shared progress counter is reset by Start, by
 * Stop, and by the timer itself when it reaches its limit. Stop and onDestroy cancel the pending
 * tick. When the timer reaches its limit, it restores the idle buttons and message on its own.
 */
package com.ixralia.sunlikemte;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class ActivityNLT extends AppCompatActivity {
    private Button btnNaturalLightTestStart;
    private Button btnNaturalLightTestStop;
    private TextView tvNaturalLightTestStateMessage;
    private SeekBar sbNaturalLightTestDemo;

    private Handler handler = new Handler();
    /**
     * Milliseconds between seek bar steps; 200 steps at 150 ms each make one demo run last about
     * 30 s.
     */
    private final int PERIOD_NLT_DEMO = 150;
    /**
     * Shared by the click listeners and the timer, so all of them run on the main thread.
     */
    private int progress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nlt);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ActionBar ab = getSupportActionBar();
        ab.setTitle(getString(R.string.natural_light_test));
        ab.setDisplayHomeAsUpEnabled(true);

        Pref.Info = Pref.getPreference(getApplicationContext());

        btnNaturalLightTestStart = findViewById(R.id.Button_NaturalLightTestStart);
        btnNaturalLightTestStop = findViewById(R.id.Button_NaturalLightTestStop);
        tvNaturalLightTestStateMessage = findViewById(R.id.TextView_NaturalLightTestStateMessage);
        sbNaturalLightTestDemo = findViewById(R.id.SeekBar_NaturalLightTestDemo);

        btnNaturalLightTestStart.setOnClickListener(onClick_NaturalLightTestStart);
        btnNaturalLightTestStop.setOnClickListener(onClick_NaturalLightTestStop);

        // The user cannot drag the bar; only the timer moves it.
        sbNaturalLightTestDemo.setEnabled(false);

        // Start enabled and Stop disabled is the idle state, and the listeners and timer always
        // switch the two together.
        ButtonStartEnable(true);
        ButtonStopEnable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A demo run still going would keep ticking on the finished screen.
        handler.removeCallbacks(timerNaturalLightTestDemo);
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

    // 자연광 테스트 시작 Click Listener
    View.OnClickListener onClick_NaturalLightTestStart = new View.OnClickListener() {
        public void onClick(View v) {
            // The same AT_CMD_NLT is sent for both start and stop; only this flag, set just before
            // the send, differs.
            AppInfo.mNaturalLightTest = AppInfo.ON;
            ButtonStartEnable(false);
            ButtonStopEnable(true);
            tvNaturalLightTestStateMessage.setText(getString(R.string.natural_light_test_start));
            MainActivity.SEND_COMMAND(AppInfo.AT_CMD_NLT);

            // Demo Timer
            progress = 0;
            sbNaturalLightTestDemo.setProgress(progress);
            // The first tick arrives 150 ms after Start; each tick then schedules the next one.
            handler.postDelayed(timerNaturalLightTestDemo, PERIOD_NLT_DEMO);
        }
    };

    // 자연광 테스트 정지 Click Listener
    View.OnClickListener onClick_NaturalLightTestStop = new View.OnClickListener() {
        public void onClick(View v) {
            AppInfo.mNaturalLightTest = AppInfo.OFF;
            ButtonStartEnable(true);
            ButtonStopEnable(false);
            tvNaturalLightTestStateMessage.setText(getString(R.string.natural_light_test_stop));
            MainActivity.SEND_COMMAND(AppInfo.AT_CMD_NLT);

            // Demo Timer
            progress = 0;
            sbNaturalLightTestDemo.setProgress(progress);
            // Removes any pending tick so the bar stays at 0 instead of resuming.
            handler.removeCallbacks(timerNaturalLightTestDemo);
        }
    };

    // 자연광 시험 시작 버튼 Enable
    private void ButtonStartEnable(boolean value) {
        if (value) {
            btnNaturalLightTestStart.setEnabled(true);
            // The tint is changed as well as the enabled state, so a disabled button also looks
            // greyed.
            btnNaturalLightTestStart.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button)));
        } else {
            btnNaturalLightTestStart.setEnabled(false);
            btnNaturalLightTestStart.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
        }
    }

    // 자연광 시험 정지 버튼 Enable
    private void ButtonStopEnable(boolean value) {
        if (value) {
            btnNaturalLightTestStop.setEnabled(true);
            btnNaturalLightTestStop.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button)));
        } else {
            btnNaturalLightTestStop.setEnabled(false);
            btnNaturalLightTestStop.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
        }
    }

    // 자연광 시험 Demo Timer (Seekbar 진행 표시)
    private Runnable timerNaturalLightTestDemo = new Runnable() {
        public void run() {
            // Trace: the tick that raises 199 to 200 still schedules another, and that next tick
            // lands here; so about 201 ticks run, roughly 30.15 s, before the bar resets to 0 and
            // the Start button returns.
            if (progress >= 200) {
                ButtonStartEnable(true);
                ButtonStopEnable(false);
                tvNaturalLightTestStateMessage.setText(getString(R.string.natural_light_test_stop));
                progress = 0;
                sbNaturalLightTestDemo.setProgress(progress);
                handler.removeCallbacks(timerNaturalLightTestDemo);
            } else {
                progress++;
                sbNaturalLightTestDemo.setProgress(progress);
                handler.postDelayed(timerNaturalLightTestDemo, PERIOD_NLT_DEMO);
            }
        }
    };
}
