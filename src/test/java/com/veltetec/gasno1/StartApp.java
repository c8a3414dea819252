/*
 * Walks the app's screens in order: each launch intent is built into an activity, its loaded URL
 * printed, the main looper advanced 3 seconds, and every intent it started printed. The first
 * started intent with an explicit component becomes the next screen, and the walk ends when no
 * started intent has one.
 */
package com.veltetec.gasno1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.veltetec.gasno1.activity.BaseWebActivity;
import com.veltetec.gasno1.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app under Robolectric as Android does, and prints what each screen loaded and what
 * the app started. The T map API stand-in runs beside it with the key that the app sends.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppStartTest.signApp();
        AppStartTest.startTmapApi(MainActivity.apiKey);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Every screen reached must be a BaseWebActivity, or this cast throws.
            System.out.println(screen.getSimpleName() + " loaded " + shadowOf(((BaseWebActivity) activity).webView).getLastLoadedUrl());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Cleared so that only this screen's started intents can choose the next one; implicit
            // intents, such as a dialer request, are printed but not followed.
            intent = null;
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println(screen.getSimpleName() + " started " + started);
                if (started.getComponent() != null && intent == null) intent = started;
            }
        }
    }
}
