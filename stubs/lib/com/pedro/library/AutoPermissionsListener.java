/*
 * Stand-in for the permission helper library, which no registry here serves: receives which
 * permissions a request granted and which it denied.
 */
package com.pedro.library;

public interface AutoPermissionsListener {
    void onGranted(int requestCode, String[] permissions);

    void onDenied(int requestCode, String[] permissions);
}
