/*
 * Stand-in for Firebase Instance ID (the push service behind it can't be had here): hands out
 * this install's push token, made once and kept for the life of the process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * This stub makes the token on the first call and never returns null, unlike Firebase, whose
     * getToken can give null while no token exists yet.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
