/*
 * Creates the Firebase analytics instance after the parent's onCreate, then offers the game an
 * event logger and the messaging token.
 */
package com.cylarel.hexabuzzle;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Adds Firebase analytics events and the push messaging token on top of the social activity.
 */
public abstract class FirebaseActivity extends SocialActivity
{
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public void trackFirebaseEvent( String mValue, String message )
    {
        Bundle params = new Bundle();
        params.putString("message", message);
        // mValue is the event name and message its single parameter; the tests see
        // Bundle[{message=level 3}].
        mFirebaseAnalytics.logEvent(mValue, params);
    }

    public String getFCMToken()
    {
        return FirebaseInstanceId.getInstance().getToken();
    }
}
