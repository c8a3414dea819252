/*
 * Static view and logging helpers: one walks a view tree to restyle every text view, and the
 * others write to the error log only while BaseApplication.debug is true.
 */
package com.veltetec.gasno1;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewUtils {

    public static void setFontRecursively(ViewGroup root, float bodyTextSize, Context context) {
        int count = root.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = root.getChildAt(i);

            // TextView subclasses such as Button and EditText also match here, and a TextView is
            // never a ViewGroup, so the recursion only enters containers.
            if(child instanceof TextView){
                TextView textView = (TextView) child;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodyTextSize);
                Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/NanumBarunGothic.ttf");
                textView.setTypeface(font);
            } else if(child instanceof ViewGroup) {
                setFontRecursively((ViewGroup)child, bodyTextSize, context);
            }
        }
    }

    public static void logDebug(String tag, String method, String msg) {
        // Writes at error level with a "tslog [method]" prefix; nothing is written while the flag
        // is false, including before BaseApplication.onCreate sets it.
        if(BaseApplication.debug) Log.e(tag, "tslog [" + method + "] " + msg);
    }

    public static void logError(String tag, String method, Throwable throwable) {
        if(BaseApplication.debug) Log.e(tag, "tslog [" + method + "]", throwable);
    }
}
