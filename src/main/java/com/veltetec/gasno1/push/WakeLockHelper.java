package com.veltetec.gasno1.push;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockHelper {
  private static PowerManager.WakeLock wakeLock;

  public static void acquireWakeLock(Context context, long timeout) {
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    // An earlier lock that is still held is released before the field takes the new one.
    if (wakeLock != null && wakeLock.isHeld()) {
      wakeLock.release();
    }

    // ACQUIRE_CAUSES_WAKEUP turns the screen on, and ON_AFTER_RELEASE keeps it on briefly after
    // release. The lock tag is the caller's class name.
    wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, context.getClass().getName());

    // A positive timeout releases the lock automatically. Otherwise it is held until the next call
    // releases it.
    if(timeout > 0) {
      wakeLock.acquire(timeout);
    } else {
      wakeLock.acquire();
    }
  }
}
