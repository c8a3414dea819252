/*
 * Robolectric tests of the app's push handling. A message delivered to
 * CustomFirebaseMessagingService is expected to hold a wake lock, store the login, post a numbered
 * notification and, when the app is in front, show a snackbar in MainActivity. Other tests follow
 * a notification tap through PushActivity into a JavaScript call on MainActivity's web view, check
 * the delayed call after a page finishes loading, the stored device token, the wrap of
 * notification ids, and IntroActivity's reaction to registration broadcasts. Every test shares the
 * MainActivity built in setUp and the app's "pref" preferences, and deliver fakes both the running
 * task list and the service start.
 */
package com.veltetec.gasno1.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.veltetec.gasno1.AppStartTest;
import com.veltetec.gasno1.GasnoConfig;
import com.veltetec.gasno1.R;
import com.veltetec.gasno1.activity.IntroActivity;
import com.veltetec.gasno1.activity.MainActivity;
import com.veltetec.gasno1.activity.PushActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The web view is expected to load this call for the push that deliver sends: custCd, armId
     * and tranMetr in that order, each in double quotes, with the quote in C'1 passed through as
     * it is.
     */
    private static final String MOVE_PUSH_MSG = "javascript:movePushMsg(\"C'1\",\"A1\",\"T1\");";

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The app is expected to keep notifyId and deviceToken in this preferences file, so tests read
     * and seed it directly.
     */
    private final SharedPreferences pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
    /**
     * Rebuilt in setUp; tests read its webView and webViewClient fields and feed it new intents.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        AppStartTest.signApp();
        // GasnoConfig's login fields are static and outlive a test, so they are cleared before
        // each one; setup() then takes MainActivity through create, start and resume.
        GasnoConfig.clearLogin();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The push service delivers a message; the top task's activity is topPackage's, or no task. */
    private void deliver(String message, String topPackage) {
        // An empty task list means no task at all; otherwise one task whose top activity belongs
        // to topPackage, which is how a test puts the app, another app or nothing in front.
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (topPackage != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(topPackage, topPackage + ".MainActivity");
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
        // The messaging service turns every extra into a string entry of the message's data;
        // custCd, armId and tranMetr are the same in every delivery.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("message", message).putExtra("title", "주유")
                .putExtra("custCd", "C'1").putExtra("armId", "A1").putExtra("tranMetr", "T1");
        // startCommand(0, 1) runs onStartCommand with startId 1, which passes the data on to
        // onMessageReceived.
        Robolectric.buildService(CustomFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // Runs what the service posted to the main thread, so UI updates have happened before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String loaded() {
        // The last URL or javascript: call given to MainActivity's web view, as Robolectric
        // records it.
        return shadowOf(main.get().webView).getLastLoadedUrl();
    }

    @Test
    public void messageIsNotifiedAndShownOnTheScreenInFront() {
        // The app's own package is on top, so the message is expected both as a notification and
        // as a snackbar.
        deliver("할인 쿠폰이 도착했습니다", app.getPackageName());

        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // The delivery marks the user logged in with custCd as the login id.
        assertTrue(GasnoConfig.loggedIn);
        assertEquals("C'1", GasnoConfig.loginId);
        // notifyId is absent at first, so this message takes id 0, its title is the title extra
        // followed by that id, and the stored next id becomes 1.
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals(app.getString(R.string.push_channel_name), notification.getChannelId());
        assertEquals("주유 0", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("할인 쿠폰이 도착했습니다", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.gasno1noti, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The tap opens PushActivity with the push's extras, checked here through armId.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("A1", tap.getStringExtra("armId"));
        assertEquals(1, pref.getInt("notifyId", -1));

        TextView snackbar = main.get().findViewById(R.id.snackbar_text);
        assertEquals("할인 쿠폰이 도착했습니다", snackbar.getText().toString());
        // Index 0 of getCompoundDrawables is the left drawable, so the snackbar text carries an
        // icon at its start.
        assertNotNull(snackbar.getCompoundDrawables()[0]);

        // A second delivery releases the first wake lock and takes a new one, which is no longer
        // held once 11 seconds of looper time pass.
        deliver("두 번째", app.getPackageName());
        assertFalse(wakeLock.isHeld());
        wakeLock = ShadowPowerManager.getLatestWakeLock();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void tappedNotificationOpensTheMessageOnTheMainScreen() {
        // With no task running the app is not in front, so only the notification appears and no
        // snackbar view exists.
        deliver("메시지", null);
        assertNull(main.get().findViewById(R.id.snackbar_text));
        Intent tap = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
        // The login the delivery stored is cleared here, so the move call checked below has to
        // come by way of the tap intent.
        GasnoConfig.clearLogin();

        PushActivity push = Robolectric.buildActivity(PushActivity.class, tap).setup().get();
        // PushActivity only forwards: it starts MainActivity with REORDER_TO_FRONT, which brings a
        // running instance forward instead of stacking a new one, and finishes itself.
        Intent toMain = shadowOf(push).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue((toMain.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(push.isFinishing());

        // newIntent hands the forwarded intent to the running MainActivity, which is expected to
        // run the move call and leave the login cleared.
        main.newIntent(toMain);
        assertEquals(MOVE_PUSH_MSG, loaded());
        assertFalse(GasnoConfig.loggedIn);
    }

    @Test
    public void mainPageOpensAPendingPushMessage() {
        String page = "https://m4.fuelservice.example/hb2/main.do";
        // onPageFinished is called directly, as if the main page had finished loading.
        main.get().webViewClient.onPageFinished(main.get().webView, page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With no login pending, a finished main page loads nothing new, so the last URL stays
        // GasnoConfig.appUrl even after a second.
        assertEquals(GasnoConfig.appUrl, loaded());

        // A stored login acts as a pending push: the move call is not made at once but about a
        // second after the page finishes, and it clears the login.
        GasnoConfig.setLogin("C'1", "A1", "T1");
        main.get().webViewClient.onPageFinished(main.get().webView, page);
        assertEquals(GasnoConfig.appUrl, loaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MOVE_PUSH_MSG, loaded());
        assertFalse(GasnoConfig.loggedIn);
    }

    @Test
    public void refreshedTokenReplacesTheStoredOne() throws Exception {
        // Starting the token service stores FirebaseInstanceId's current token under deviceToken;
        // the second start shows it overwrites an earlier value.
        Robolectric.buildService(CustomFirebaseInstanceIdService.class).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), pref.getString("deviceToken", null));

        pref.edit().putString("deviceToken", "earlier").commit();
        Robolectric.buildService(CustomFirebaseInstanceIdService.class).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), pref.getString("deviceToken", null));

        // Cleared first so that contains() below shows whether anything was written for a blank
        // token.
        pref.edit().clear().commit();
        // FirebaseInstanceId is one object for the whole process, so its private token is swapped
        // for spaces by reflection and put back in finally, leaving later tests the same token.
        Field token = FirebaseInstanceId.class.getDeclaredField("token");
        token.setAccessible(true);
        Object kept = token.get(FirebaseInstanceId.getInstance());
        token.set(FirebaseInstanceId.getInstance(), "  ");
        try {
            Robolectric.buildService(CustomFirebaseInstanceIdService.class).create().startCommand(0, 1);
        } finally {
            token.set(FirebaseInstanceId.getInstance(), kept);
        }
        // A token of only spaces is not stored.
        assertFalse(pref.contains("deviceToken"));
    }

    @Test
    public void notificationIdWrapsAfterTheTenth() {
        // Seeded at 9, the message takes id 9 and the stored next id wraps to 0, so the eleventh
        // message is posted under id 0; another app is in front, so only notifications are
        // checked.
        pref.edit().putInt("notifyId", 9).commit();
        deliver("열 번째", "com.android.launcher");
        assertEquals("주유 9", shadowOf(notifications).getNotification(9).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0, pref.getInt("notifyId", -1));
        deliver("열한 번째", "com.android.launcher");
        assertEquals("열한 번째", shadowOf(notifications).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void splashMovesOnAtOnceWhenRegistrationEnds() {
        main.pause();  // the splash is in front
        // Both a completed and a failed registration must move the splash on at once.
        for (String action : new String[] {"registrationComplete", "registrationError"}) {
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
            assertTrue(intro.isFinishing());
            // After clearing what it already started, three more seconds pass with nothing else
            // started, so no later second start of MainActivity follows.
            shadowOf(intro).clearNextStartedActivities();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull(shadowOf(intro).getNextStartedActivity());
        }
    }
}
