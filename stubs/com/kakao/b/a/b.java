/*
 * Stand-in for the Kakao SDK's package helper (the SDK is not served): reads this app's
 * PackageInfo.
 */
package com.kakao.b.a;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class b {

    /** This app's PackageInfo read with the given flags, or null when it can't be read. */
    public static PackageInfo a(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
