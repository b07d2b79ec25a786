package com.google.firebase.iid;

import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (push): a messaging token made once. Logs under the tag
 * "Firebase".
 */
public class FirebaseInstanceId
{
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() { return sInstance; }

    public String getToken()
    {
        Log.i("Firebase", "getToken " + token);
        return token;
    }
}
