/*
 * Stand-in for the permission helper library, which no registry here serves. It asks Android
 * for the manifest's permissions that are not granted yet, and sorts a request's result into
 * granted and denied for the listener.
 */
package com.pedro.library;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * All calls go through the single shared Companion instance; parsePermissions judges each
 * permission by its grant state at call time, not by the request's result, and always calls
 * onGranted before onDenied, even with empty arrays.
 */
public final class AutoPermissions {
    public static final AutoPermissions Companion = new AutoPermissions();

    private AutoPermissions() {
    }

    public void loadAllPermissions(Activity activity, int requestCode) {
        String[] requested;
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (requested == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : requested) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    public void parsePermissions(Activity activity, int requestCode, String[] permissions,
                                 AutoPermissionsListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        listener.onGranted(requestCode, granted.toArray(new String[0]));
        listener.onDenied(requestCode, denied.toArray(new String[0]));
    }
}
