/*
 * Lets the user pick one of five season modes (0–4) and edit the user sunrise and sunset times,
 * keeping the two times symmetric around noon. onCreate loads the shared Pref.Info and copies the
 * stored mode into the static AppInfo.mSeasonMode, then fills the time fields and button tints
 * from them. Every later change follows the same path: update AppInfo or Pref.Info, refresh the
 * views, save with Pref.setPreference, then call MainActivity.SEND_COMMAND(AT_CMD_SEASON).
 * Pref.Info must be loaded before anything reads it, so onCreate's ordering matters.
 */
package com.ixralia.sunlikemte;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;

public class ActivitySeason extends AppCompatActivity {

    /**
     * Written only by the five season handlers, so it shows whatever the layout holds until one of
     * them is tapped.
     */
    private TextView tvSeasonSettingsStateMessage;

    /**
     * These five buttons act as a radio group: setSeasonButtonColor gives exactly one the
     * bg_normal_button tint and the rest bg_normal_button_off.
     */
    private Button btnSeasonSpring;
    private Button btnSeasonSummer;
    private Button btnSeasonAutumn;
    private Button btnSeasonWinter;
    private Button btnSeasonUser;

    /**
     * These fields hold "HH:MM" text that the click listener parses back, so they also supply the
     * picker's starting time.
     */
    private TextView tvSunriseTime;
    private TextView tvSunsetTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_season);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 화면 안 꺼짐

        //////////////////////////////////////
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.season_settings));
        actionBar.setDisplayHomeAsUpEnabled(true);
        //////////////////////////////////////

        Pref.Info = Pref.getPreference(getApplicationContext());

        // The mode comes from stored preferences, so the screen opens on the saved choice rather
        // than on any earlier in-memory value.
        AppInfo.mSeasonMode = Pref.Info.getSeasonMode();

        tvSeasonSettingsStateMessage = findViewById(R.id.TextView_SeasonSettingsStateMessage);

        btnSeasonSpring = findViewById(R.id.Button_SeasonSpring);
        btnSeasonSummer = findViewById(R.id.Button_SeasonSummer);
        btnSeasonAutumn = findViewById(R.id.Button_SeasonAutumn);
        btnSeasonWinter = findViewById(R.id.Button_SeasonWinter);
        btnSeasonUser =   findViewById(R.id.Button_SeasonUser);

        tvSunriseTime = findViewById(R.id.TextView_SunriseTime);
        tvSunsetTime =  findViewById(R.id.TextView_SunsetTime);

        // One listener serves both fields and tells them apart by view id.
        tvSunriseTime.setOnClickListener(mClickListner_SunriseSunset);
        tvSunsetTime.setOnClickListener(mClickListner_SunriseSunset);

        // Must run after the findViewById calls, because both methods write into the view fields.
        setSunriseSunsetTime(AppInfo.mSeasonMode);
        setSeasonButtonColor(AppInfo.mSeasonMode);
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

    // Shows the user's stored sunrise/sunset times regardless of the season
    private void setSunriseSunsetTime(int nSeason) {

        // %02d zero-pads, so hour 7 and minute 5 become "07:05"; this two-part colon form is what
        // the click listener splits.
        String strSunriseTime = String.format("%02d:%02d", Pref.Info.getUserSunriseHour(), Pref.Info.getUserSunriseMinute());
        String strSunsetTime =  String.format("%02d:%02d", Pref.Info.getUserSunsetHour(), Pref.Info.getUserSunsetMinute());

        tvSunriseTime.setText(strSunriseTime);
        tvSunsetTime.setText(strSunsetTime);
    }

    // 0: spring, 1: summer, 2: autumn, 3: winter, 4: user
    private void setSeasonButtonColor(int nSeason) {

        // Each branch sets all five tints, so the previous selection is cleared. A value outside
        // 0–4 matches no branch and leaves the tints as they were.
        if (nSeason == AppInfo.SEASON_SPRING) {
            btnSeasonSpring.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button)));
            btnSeasonSummer.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
            btnSeasonAutumn.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
            btnSeasonWinter.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
            btnSeasonUser.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
        } else if (nSeason == AppInfo.SEASON_SUMMER) {
            btnSeasonSpring.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
            btnSeasonSummer.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button)));
            btnSeasonAutumn.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
            btnSeasonWinter.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
            btnSeasonUser.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
        } else if (nSeason == AppInfo.SEASON_AUTUMN) {
            btnSeasonSpring.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
            btnSeasonSummer.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
            btnSeasonAutumn.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button)));
            btnSeasonWinter.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
            btnSeasonUser.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
        } else if (nSeason == AppInfo.SEASON_WINTER) {
            btnSeasonSpring.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
            btnSeasonSummer.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
            btnSeasonAutumn.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
            btnSeasonWinter.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button)));
            btnSeasonUser.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
        } else if (nSeason == AppInfo.SEASON_USER) {
            btnSeasonSpring.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
            btnSeasonSummer.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
            btnSeasonAutumn.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
            btnSeasonWinter.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button_off)));
            btnSeasonUser.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.bg_normal_button)));
        }


    }

    /**
     * Opens a 24-hour, keyboard-entry time picker preset to the tapped field's time; confirming
     * validates the new time, saves it, and derives the opposite time.
     */
    View.OnClickListener mClickListner_SunriseSunset = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            String strTime = "";
            if (v.getId() == R.id.TextView_SunriseTime) {
                strTime = tvSunriseTime.getText().toString();
            }
            if (v.getId() == R.id.TextView_SunsetTime) {
                strTime = tvSunsetTime.getText().toString();
            }

            // The text is always written with %02d:%02d, so splitting gives two numeric parts:
            // "06:30" gives hour 6, minute 30.
            String[] time = strTime.split(":");
            int nHour = Integer.parseInt(time[0]);
            int nMinute = Integer.parseInt(time[1]);

            MaterialTimePicker timePicker = new MaterialTimePicker.Builder()
                    .setTimeFormat(TimeFormat.CLOCK_24H)
                    .setHour(nHour)
                    .setMinute(nMinute)
                    .setInputMode(MaterialTimePicker.INPUT_MODE_KEYBOARD)
                    .build();
            // The confirm listener is added right after show. It only runs when the user confirms,
            // so cancelling or dismissing the picker changes nothing.
            timePicker.show(getSupportFragmentManager(), "ActivitySeason");

            // The inner listener reads v, the enclosing onClick's final parameter, to know which
            // field opened the picker.
            timePicker.addOnPositiveButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    int nNewHour = timePicker.getHour();
                    int nNewMinute = timePicker.getMinute();

                    String strTime = String.format("%02d:%02d", nNewHour, nNewMinute);

                    if (v.getId() == R.id.TextView_SunriseTime) {

                        // Sunrise is accepted only for hours 0–11. Any time from 12:00 on is
                        // rejected with a toast, and nothing is saved or sent.
                        if (nNewHour < 12) {

                            tvSunriseTime.setText(strTime);

                            Pref.Info.setUserSunriseHour(nNewHour);
                            Pref.Info.setUserSunriseMinute(nNewMinute);
                            // Saved here for the sunrise, then saved again after the derived
                            // sunset is set; each setPreference call stores the current state of
                            // Pref.Info.
                            Pref.setPreference(getApplicationContext());

                            // Sunset mirrors sunrise around noon
                            int nSunriseTime = (nNewHour*60) + nNewMinute;
                            // Times are in minutes from midnight. For example, sunrise 06:30 is
                            // 390, the difference is 720 − 390 = 330, and sunset is 720 + 330 =
                            // 1050, shown as 17:30. A sunrise before noon always gives a sunset
                            // after noon.
                            int nDiffTime = 12 * 60 - nSunriseTime;
                            int nSunsetTime = (12 * 60) + nDiffTime;
                            int nSunsetHour = nSunsetTime / 60;
                            int nSunsetMinute = nSunsetTime % 60;
                            tvSunsetTime.setText(String.format("%02d:%02d", nSunsetHour, nSunsetMinute));
                            Pref.Info.setUserSunsetHour(nSunsetHour);
                            Pref.Info.setUserSunsetMinute(nSunsetMinute);
                            Pref.setPreference(getApplicationContext());

                            // Sent only after both the chosen and the derived time are stored.
                            MainActivity.SEND_COMMAND(AppInfo.AT_CMD_SEASON);

                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.set_sunrise_time_before_12), Toast.LENGTH_SHORT).show();
                        }
                    }

                    if (v.getId() == R.id.TextView_SunsetTime) {

                        // The check uses the hour alone, so sunset must be 13:00–23:59; any 12:xx
                        // is rejected with a toast, and nothing changes.
                        if (nNewHour > 12) {

                            tvSunsetTime.setText(strTime);

                            Pref.Info.setUserSunsetHour(nNewHour);
                            Pref.Info.setUserSunsetMinute(nNewMinute);
                            Pref.setPreference(getApplicationContext());

                            // Sunrise mirrors sunset around noon
                            int nSunsetTime = (nNewHour*60) + nNewMinute;
                            // For example, sunset 19:15 is 1155, the difference is 1155 − 720 =
                            // 435, and sunrise is 720 − 435 = 285, shown as 04:45. An hour of 13
                            // or more makes the difference at least 60, so the sunrise falls
                            // before 11:00.
                            int nDiffTime = nSunsetTime - 12 * 60;
                            int nSunriseTime = (12 * 60) - nDiffTime;
                            int nSunriseHour = nSunriseTime / 60;
                            int nSunriseMinute = nSunriseTime % 60;
                            tvSunriseTime.setText(String.format("%02d:%02d", nSunriseHour, nSunriseMinute));
                            Pref.Info.setUserSunriseHour(nSunriseHour);
                            Pref.Info.setUserSunriseMinute(nSunriseMinute);
                            Pref.setPreference(getApplicationContext());

                            MainActivity.SEND_COMMAND(AppInfo.AT_CMD_SEASON);

                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.set_sunset_time_after_12), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    };

    ///////////////////////////////////////////////////////////////////////////////////////////////
    public void onClick_SeasonSettingsSpring(View view) {

        // All five handlers use this order: set the shared mode, refresh the times and tints, show
        // the message, save, then send AT_CMD_SEASON. They differ only in the mode number and the
        // message.
        AppInfo.mSeasonMode = AppInfo.SEASON_SPRING;
        setSunriseSunsetTime(AppInfo.mSeasonMode);
        setSeasonButtonColor(AppInfo.mSeasonMode);

        tvSeasonSettingsStateMessage.setText(getString(R.string.set_spring_season));

        Pref.Info.setSeasonMode(AppInfo.mSeasonMode);
        Pref.setPreference(getApplicationContext());

        // Sent after the mode is saved, so the command follows the stored choice.
        MainActivity.SEND_COMMAND(AppInfo.AT_CMD_SEASON);
    }

    public void onClick_SeasonSettingsSummer(View view) {

        // Mode 1; same sequence as the spring handler.
        AppInfo.mSeasonMode = AppInfo.SEASON_SUMMER;
        setSunriseSunsetTime(AppInfo.mSeasonMode);
        setSeasonButtonColor(AppInfo.mSeasonMode);

        tvSeasonSettingsStateMessage.setText(getString(R.string.set_summer_season));

        Pref.Info.setSeasonMode(AppInfo.mSeasonMode);
        Pref.setPreference(getApplicationContext());

        MainActivity.SEND_COMMAND(AppInfo.AT_CMD_SEASON);
    }

    public void onClick_SeasonSettingsAutumn(View view) {

        // Mode 2; same sequence as the spring handler.
        AppInfo.mSeasonMode = AppInfo.SEASON_AUTUMN;
        setSunriseSunsetTime(AppInfo.mSeasonMode);
        setSeasonButtonColor(AppInfo.mSeasonMode);

        tvSeasonSettingsStateMessage.setText(getString(R.string.set_autumn_season));

        Pref.Info.setSeasonMode(AppInfo.mSeasonMode);
        Pref.setPreference(getApplicationContext());

        MainActivity.SEND_COMMAND(AppInfo.AT_CMD_SEASON);
    }

    public void onClick_SeasonSettingsWinter(View view) {

        // Mode 3; same sequence as the spring handler.
        AppInfo.mSeasonMode = AppInfo.SEASON_WINTER;
        setSunriseSunsetTime(AppInfo.mSeasonMode);
        setSeasonButtonColor(AppInfo.mSeasonMode);

        tvSeasonSettingsStateMessage.setText(getString(R.string.set_winter_season));

        Pref.Info.setSeasonMode(AppInfo.mSeasonMode);
        Pref.setPreference(getApplicationContext());

        MainActivity.SEND_COMMAND(AppInfo.AT_CMD_SEASON);
    }

    public void onClick_SeasonSettingsUser(View view) {

        // Mode 4 is the last mode that setSeasonButtonColor handles; the steps are the same as the
        // other season handlers.
        AppInfo.mSeasonMode = AppInfo.SEASON_USER;
        setSunriseSunsetTime(AppInfo.mSeasonMode);
        setSeasonButtonColor(AppInfo.mSeasonMode);

        tvSeasonSettingsStateMessage.setText(getString(R.string.set_user_season));

        Pref.Info.setSeasonMode(AppInfo.mSeasonMode);
        Pref.setPreference(getApplicationContext());

        MainActivity.SEND_COMMAND(AppInfo.AT_CMD_SEASON);
    }



}
