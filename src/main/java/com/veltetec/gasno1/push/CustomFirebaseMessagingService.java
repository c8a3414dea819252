/*
 * Turns each FCM data message into a system notification that opens PushActivity, plus a snackbar
 * when the app is on top. onMessageReceived wakes the device for 10 seconds through
 * WakeLockHelper. handleMessageData then copies the payload into fields, passes custCd, armId and
 * tranMetr to GasnoConfig.setLogin, builds the intent and calls showNotification, which reads
 * those fields. notificationId cycles from 0 to 9 and is stored under "notifyId" in "pref", so ten
 * notifications can be shown side by side and the eleventh replaces the first.
 */
package com.veltetec.gasno1.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.veltetec.gasno1.GasnoConfig;
import com.veltetec.gasno1.R;
import com.veltetec.gasno1.activity.PushActivity;

import java.util.List;
import java.util.Map;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {
  /**
   * Reloaded from preferences for each message, so the stored value carries the cycle across
   * process restarts.
   */
  private static int notificationId;
  private PendingIntent pendingIntent;
  /**
   * The fields below are filled by handleMessageData and read by showNotification, so they must be
   * set before it runs.
   */
  private String message;
  private String title;
  private String custCd;
  private String armId;
  private String tranMetr;
  private Intent pushIntent;
  private Uri soundUri;
  private NotificationCompat.Builder notificationBuilder = null;
  public Handler handler = new Handler();

  /**
   * Handles the data of a data-push message.
   */
  private void handleMessageData(final Map<String, String> data) {
    // A missing key gives null; a payload without "title" and with id 3 shows the title "null 3".
    this.message = data.get("message");
    this.title = data.get("title");
    this.custCd = data.get("custCd");
    this.armId = data.get("armId");
    this.tranMetr = data.get("tranMetr");
    GasnoConfig.setLogin(this.custCd, this.armId, this.tranMetr);
    Log.d("gasNo1", "Message: " + message);
    Log.d("gasNo1", "Title: " + title);
    Log.d("gasNo1", "custCd: " + custCd);
    Log.d("gasNo1", "armId: " + armId);
    Log.d("gasNo1", "tranMetr: " + tranMetr);
    this.pushIntent = new Intent(this, PushActivity.class);
    this.pushIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.pushIntent.putExtra("Title", this.title);
    this.pushIntent.putExtra("Message", this.message);
    this.pushIntent.putExtra("custCd",this.custCd);
    this.pushIntent.putExtra("armId",this.armId);
    this.pushIntent.putExtra("push", true);
    this.pushIntent.putExtra("tranMetr", this.tranMetr);
    // A new install reads the default 0.
    notificationId = getPrefInt("notifyId");

    // The request code equals the notification slot, so each of the ten slots keeps its own
    // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras when the slot is reused.
    pendingIntent = PendingIntent.getActivity(this, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    // Show a snackbar as well when the app is in the foreground
    List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(10);
    // getRunningTasks returns at most 10 tasks, most recent first; the app counts as foreground
    // when the top task's top activity class name contains the package prefix.
    if(!tasks.isEmpty() && tasks.get(0).topActivity.getClassName().contains("com.veltetec.gasno1")) {
        // Posts to the handler made when the service was constructed, so showSnackbar runs on that
        // thread rather than the messaging callback thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
              // Uses the static activity and its constraintLayout; showSnackbar shows nothing when
              // that anchor is null.
              GasnoConfig.webActivity.showSnackbar(data.get("message"), GasnoConfig.webActivity.constraintLayout);
            }
        });
    }
    showNotification();
  }

  /**
   * Called for each Firebase message.
   * @param remoteMessage Object from FCM
   */
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    Map<String, String> data = remoteMessage.getData();
    WakeLockHelper.acquireWakeLock(getBaseContext(), 10000L);
    handleMessageData(data);
  }

  public void savePrefInt(String key, int value) {
    SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putInt(key, value);
    editor.apply();
  }

  public int getPrefInt(String key) {
    SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
    return pref.getInt(key, 0);
  }

  public void showNotification() {
    // The push_channel_name string serves as both the channel id and the channel name.
    notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.push_channel_name))
            .setSmallIcon(R.drawable.gasno1noti)
            .setContentTitle(title + " " + notificationId)
            .setContentText(message)
            .setAutoCancel(true)
            .setSound(soundUri)
            .setContentIntent(pendingIntent);

    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    // Android 8.0 and above need a notification channel
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int importance = NotificationManager.IMPORTANCE_HIGH;
      NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.push_channel_name), getString(R.string.push_channel_name), importance);
      notificationChannel.setDescription(getString(R.string.push_channel_description));
      // Creating a channel that already exists with this id does not reset the importance the user
      // chose.
      notificationManager.createNotificationChannel(notificationChannel);
    }

    // Notifying with an id already on screen replaces that notification.
    notificationManager.notify(notificationId, notificationBuilder.build());

    notificationId++;

    // Wraps the counter, for example 9 becomes 10, which is reset to 0.
    if(notificationId == 10) {
      notificationId = 0;
    }

    // Stored so the next message, read back through getPrefInt, uses the following slot.
    savePrefInt("notifyId", notificationId);
  }
}
