package com.norsavan.yuein.helper;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionHelper {

    /** The app's versionName, "" when the package cannot be read. */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
