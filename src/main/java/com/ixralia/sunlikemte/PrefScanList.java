/*
 * Saves and loads a list of CustomWifiInfo wrapped in a ScanListObject, using its own preference
 * file and key so it never overwrites Pref's stored settings. The static Info field holds the last
 * object loaded.
 */
package com.ixralia.sunlikemte;

import android.content.Context;

import java.util.List;

public class PrefScanList {

    private static final String PREF_NAME = "PrefScanList";
    private static final String KEY_NAME = "KeyScanList01";

    public static ScanListObject Info;

    public static ScanListObject getPreference(Context context) {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context, PREF_NAME, Context.MODE_PRIVATE);
        Info = complexPreferences.getObject(KEY_NAME, ScanListObject.class);
        // With nothing stored, callers get a new ScanListObject instead of null.
        if (Info == null) {
            Info = new ScanListObject();
        }
        return Info;
    }

    /**
     * Builds a fresh ScanListObject and saves it without touching Info, so Info keeps the
     * previously loaded list until getPreference runs again.
     */
    public static void setPreference(Context context, List<CustomWifiInfo> arrayListRouterScan) {
        ScanListObject scanListObject = new ScanListObject();
        scanListObject.setScanList(arrayListRouterScan);

        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context, PREF_NAME, Context.MODE_PRIVATE);
        complexPreferences.putObject(KEY_NAME, scanListObject);
        complexPreferences.commit();
    }

    public static void clearPreference(Context context) {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context, PREF_NAME, Context.MODE_PRIVATE);
        // Info in memory is not reset, so callers still holding it see the old list.
        complexPreferences.clearObject();
        complexPreferences.commit();
    }
}
