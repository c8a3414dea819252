package com.veltetec.gasno1.push;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class CustomFirebaseInstanceIdService extends FirebaseInstanceIdService {

    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("ContentValues", "Refreshed token received");

        // save Gasno1 Token
        saveDeviceToken(refreshedToken);
    }

    // Stores the token when it differs from the saved one, replacing a stale token
    private void saveDeviceToken(String token) {
        String trimmedToken = token == null ? null : token.trim();
        // A null or blank token is ignored.
        if (trimmedToken != null && trimmedToken.length() > 0) {
            SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
            if (!token.equals(pref.getString("deviceToken", ""))) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("deviceToken", token);
                // commit() writes synchronously, so the token is on disk before the callback
                // returns.
                editor.commit();
            }
        }
    }

}
