/*
 * Reads the app's own version code and version name from the PackageManager, using the application
 * instance held by App.
 */
package com.veldelor.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.veldelor.App;

public class GetPhoneParams {

    private static PackageInfo getPackageInfo() {
        try {
            return App.getApplication().getPackageManager().getPackageInfo(App.getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the running app's own package is not expected to fail, so the checked
            // exception is rethrown unchecked rather than passed up to every caller.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }
}
