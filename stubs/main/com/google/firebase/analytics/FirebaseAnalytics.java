package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase analytics: logs each event and its parameters under the tag "Firebase".
 */
public class FirebaseAnalytics
{
    public static FirebaseAnalytics getInstance( Context context ) { return new FirebaseAnalytics(); }

    public void logEvent( String name, Bundle params )
    {
        Log.i("Firebase", "logEvent " + name + " " + params);
    }
}
