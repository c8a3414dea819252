/*
 * Shows a bundled splash page in a web view, then opens MainActivity with a fade, either after a
 * 3000 ms delay or when the receiver built here gets a broadcast. The receiver cancels the pending
 * delayed task, so only one path opens MainActivity.
 */
package com.veltetec.gasno1.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.veltetec.gasno1.R;
import com.veltetec.gasno1.ViewUtils;

public class IntroActivity extends BaseWebActivity {

    private static final String TAG = IntroActivity.class.getSimpleName();

    private Handler handler;

    private void createReceiver(){
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The splash delay's task would otherwise open MainActivity a second time.
                handler.removeCallbacksAndMessages(null);

                Intent intent1 = new Intent(IntroActivity.this, MainActivity.class);

                startActivity(intent1);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        };
    }

    public void initViews(){
        // Loads the splash page from the app's own assets.
        initWebView(R.id.introWebview, "file:///android_asset/innerPage/splash.html");
        constraintLayout = findViewById(R.id.main_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        initViews();
        createReceiver();
        ViewUtils.logDebug(TAG, "onCreate","deviceToke = " + getStringPref("deviceToken"));

        Runnable r = new Runnable() {
            @Override
            public void run() {

                Intent intent1 = new Intent(IntroActivity.this, MainActivity.class);
                startActivity(intent1);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        } ;

        // With no argument, the Handler binds to the looper of the calling thread, which is the
        // main thread in onCreate.
        handler = new Handler() ;

        // MainActivity opens 3000 ms later unless the receiver clears this task first.
        handler.postDelayed(r, 3000) ;
    }
}
