/*
 * Checks once, at application start, whether the installed package is marked debuggable, and
 * stores the answer in the static debug flag that the ViewUtils logging helpers read before
 * writing anything.
 */
package com.veltetec.gasno1;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class BaseApplication extends Application {

    private static final String TAG = "BaseApplication";

    public static boolean debug;

    private boolean isDebuggable(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean debug = false;

        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            // The flags field is a bit mask, so a nonzero AND with FLAG_DEBUGGABLE means the
            // debuggable bit is set.
            debug = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "isDebug: ", e);
        }

        ViewUtils.logDebug(TAG, "isDebug", "isDebug = " + debug);

        return debug;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The result is written to the static field, so any code can read it afterwards.
        debug = isDebuggable(this);
    }
}
