/*
 * Tests the season screen and the natural light test screen. Tapping a season highlights it,
 * stores it and sends AT+SEASON. Picking a sunrise or sunset time through the Material time picker
 * sets the other time mirrored about noon, and refuses times on the wrong side of 12. The light
 * test moves its demo bar up and back down over about thirty seconds of looper time, unless Stop
 * resets it. The helpers read button tint and view text, and type into the picker's text fields.
 */
package com.ixralia.sunlikemte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.timepicker.MaterialTimePicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The season and natural light test screens. */
public class SeasonAndTestScreensTest extends AppTestBase {

    private static boolean on(ActivitySeason season, int buttonId) {
        Button button = season.findViewById(buttonId);
        // A season button counts as selected when its tint's default color equals
        // bg_normal_button.
        return button.getBackgroundTintList().getDefaultColor() == season.getColor(R.color.bg_normal_button);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth-first for the first EditText under field and sets the value as decimal text.
     * A null field, or a tree with no EditText, returns false, and the callers' assertTrue turns
     * that into a failure.
     */
    private static boolean type(View field, int value) {
        if (field instanceof EditText) {
            ((EditText) field).setText(String.valueOf(value));
            return true;
        }
        if (field instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) field).getChildCount(); i++) {
                if (type(((ViewGroup) field).getChildAt(i), value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the time, enters hour:minute in the picker and confirms. */
    private static void pickTime(ActivitySeason season, int timeViewId, int hour, int minute) {
        click(season, timeViewId);
        // Found by the tag the screen shows it under. The picker must already be showing, or
        // getDialog returns null.
        MaterialTimePicker picker = (MaterialTimePicker) season.getSupportFragmentManager().findFragmentByTag("ActivitySeason");
        View dialog = picker.getDialog().getWindow().getDecorView();
        assertTrue(type(dialog.findViewById(com.google.android.material.R.id.material_hour_text_input), hour));
        assertTrue(type(dialog.findViewById(com.google.android.material.R.id.material_minute_text_input), minute));
        // performClick returns true only if the OK button has a click listener.
        assertTrue(dialog.findViewById(com.google.android.material.R.id.material_timepicker_ok_button).performClick());
        idle();
    }

    @Test
    public void seasonButtonHighlightsSavesAndSends() {
        startMain();
        connectModule();
        ActivitySeason season = start(ActivitySeason.class);
        // Spring is selected on a fresh start.
        assertTrue(on(season, R.id.Button_SeasonSpring));

        click(season, R.id.Button_SeasonAutumn);

        assertTrue(on(season, R.id.Button_SeasonAutumn));
        assertFalse(on(season, R.id.Button_SeasonSpring));
        assertEquals(season.getString(R.string.set_autumn_season), text(season, R.id.TextView_SeasonSettingsStateMessage));
        assertEquals(AppInfo.SEASON_AUTUMN, Pref.getPreference(RuntimeEnvironment.getApplication()).getSeasonMode());
        // Autumn is sent as season 2 along with the stored 06:00 and 18:00 times.
        assertSent("AT+SEASON=2,06:00,18:00");
    }

    @Test
    public void sunriseAndSunsetMirrorAroundNoon() throws InterruptedException {
        startMain();
        connectModule();
        ActivitySeason season = start(ActivitySeason.class);

        // Sunset is 24:00 minus sunrise and the reverse, so 05:30 gives 18:30, and a 19:15 sunset
        // gives 04:45.
        pickTime(season, R.id.TextView_SunriseTime, 5, 30);
        assertEquals("05:30", text(season, R.id.TextView_SunriseTime));
        assertEquals("18:30", text(season, R.id.TextView_SunsetTime));
        PrefInfo stored = Pref.getPreference(RuntimeEnvironment.getApplication());
        assertEquals(18, stored.getUserSunsetHour());
        assertEquals(30, stored.getUserSunsetMinute());
        assertSent("AT+SEASON=0,05:30,18:30");

        pickTime(season, R.id.TextView_SunsetTime, 19, 15);
        assertEquals("04:45", text(season, R.id.TextView_SunriseTime));
        assertSent("AT+SEASON=0,04:45,19:15");

        // A 12:00 sunrise and a 12:59 sunset are both refused with a toast; the shown times stay
        // 04:45 and 19:15, and no AT+SEASON with 12:00 goes out.
        pickTime(season, R.id.TextView_SunriseTime, 12, 0);
        assertEquals(season.getString(R.string.set_sunrise_time_before_12), latestToast());
        pickTime(season, R.id.TextView_SunsetTime, 12, 59);
        assertEquals(season.getString(R.string.set_sunset_time_after_12), latestToast());
        assertEquals("04:45", text(season, R.id.TextView_SunriseTime));
        assertEquals("19:15", text(season, R.id.TextView_SunsetTime));
        assertNotSent("AT+SEASON=0,12:00");
    }

    @Test
    public void naturalLightTestRunsAboutThirtySecondsOrStops() {
        startMain();
        connectModule();
        ActivityNLT nlt = start(ActivityNLT.class);
        SeekBar demo = nlt.findViewById(R.id.SeekBar_NaturalLightTestDemo);

        click(nlt, R.id.Button_NaturalLightTestStart);
        assertSent("AT+NLT=1");
        assertFalse(nlt.findViewById(R.id.Button_NaturalLightTestStart).isEnabled());
        assertTrue(nlt.findViewById(R.id.Button_NaturalLightTestStop).isEnabled());
        assertEquals(nlt.getString(R.string.natural_light_test_start), text(nlt, R.id.TextView_NaturalLightTestStateMessage));

        // After 15 s of looper time the demo bar is at its peak of 100. Another 16 s, 31 s in all,
        // brings it back to 0 and re-enables Start.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(100, demo.getProgress());
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertEquals(0, demo.getProgress());
        assertTrue(nlt.findViewById(R.id.Button_NaturalLightTestStart).isEnabled());
        assertEquals(nlt.getString(R.string.natural_light_test_stop), text(nlt, R.id.TextView_NaturalLightTestStateMessage));

        // A second run is stopped after 3 s: the bar drops to 0 at once and is still 0 three
        // seconds later.
        click(nlt, R.id.Button_NaturalLightTestStart);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        click(nlt, R.id.Button_NaturalLightTestStop);
        assertSent("AT+NLT=0");
        assertEquals(0, demo.getProgress());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(0, demo.getProgress());
        assertFalse(nlt.findViewById(R.id.Button_NaturalLightTestStop).isEnabled());
    }
}
