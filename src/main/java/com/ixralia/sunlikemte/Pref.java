/*
 * Keeps one PrefInfo in the static Info field and loads, saves or clears it under a single key of
 * a private preference file through ComplexPreferences. getPreference must run before setters are
 * called on Info, and setPreference writes whatever Info holds at that moment.
 */
package com.ixralia.sunlikemte;

import android.content.Context;

public class Pref {

    private static final String PREF_NAME = "PrefSunLikeMTE";
    private static final String KEY_NAME = "KeySunLikeMTE01";

    public static PrefInfo Info;

    public static PrefInfo getPreference(Context context) {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context, PREF_NAME, Context.MODE_PRIVATE);
        Info = complexPreferences.getObject(KEY_NAME, PrefInfo.class);
        // With nothing stored yet, callers get a new PrefInfo holding its constructor defaults.
        if (Info == null) {
            Info = new PrefInfo();
        }
        return Info;
    }

    public static void setPreference(Context context) {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context, PREF_NAME, Context.MODE_PRIVATE);
        complexPreferences.putObject(KEY_NAME, Info);
        complexPreferences.commit();
    }

    public static void clearPreference(Context context) {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context, PREF_NAME, Context.MODE_PRIVATE);
        // Info in memory is left as it was, so a later setPreference writes it back.
        complexPreferences.clearObject();
        complexPreferences.commit();
    }
}
