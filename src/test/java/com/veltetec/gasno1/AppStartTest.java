/*
 * Shared start-up helpers for the Robolectric tests, plus a check of the launch sequence: the
 * splash screen, a timed hand-off to MainActivity, then the web app. signApp must run before any
 * MainActivity is built, and startTmapApi starts the server the app calls. pageCalls and click
 * drive the UI and then drain the main looper, so posted work has run before the caller asserts.
 */
package com.veltetec.gasno1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.veltetec.gasno1.activity.IntroActivity;
import com.veltetec.gasno1.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Properties;

import tmapapi.TmapApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** A device gives every installed app its signature; MainActivity reads it at start. */
    public static void signApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Writes into the shadow's own package record for this app, so the package manager reports
        // this signature for it from then on.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("308201a2")};
    }

    /** The T map API stand-in on the address that the app's config.properties names. */
    public static TmapApiServer startTmapApi(String... appKeys) throws IOException {
        Properties config = new Properties();
        // Reading restUrl from the app's bundled config puts the server at the address the app
        // will call; appKeys are the only keys it certifies.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("properties/config.properties")) {
            config.load(in);
        }
        return new TmapApiServer(config.getProperty("restUrl"), appKeys).start();
    }

    /** The page calls the JavaScript interface that MainActivity registers as BrowserBridge. */
    public static void pageCalls(MainActivity main, String json) {
        ((MainActivity.JsBridge) shadowOf(main.webView).getJavascriptInterface("BrowserBridge")).iWebAction(json);
        // Runs whatever the bridge call posted to the main looper, so its effects are visible when
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on one of an app dialog's buttons. */
    public static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsWithTheSplashThenLoadsTheWebApp() {
        signApp();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        assertEquals("file:///android_asset/innerPage/splash.html", shadowOf(intro.webView).getLastLoadedUrl());

        // Three seconds of looper time lets the splash's delayed hand-off fire; the next started
        // activity must be MainActivity, and the splash finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(GasnoConfig.appUrl, shadowOf(main.webView).getLastLoadedUrl());
        // The WebView's user agent ends with the app's own marker and version 1.0.
        assertTrue(main.webView.getSettings().getUserAgentString().endsWith(" gasno1App_AOS=1.0"));
    }
}
