/*
 * The login screen here is any activity answering the action "com.facebook.LOGIN", not Facebook's
 * own sign-in, and the token is made on the device with a 60-day expiry, where the real SDK gets
 * it from Facebook.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Facebook's login (sign-in): starts a login screen for result; an OK result that
 * carries the user's id in the extra "user_id" makes the current token, any other is a cancel.
 * Logs under the tag "Facebook".
 */
public class LoginManager
{
    private static final String TAG = "Facebook";
    private static final int LOGIN_REQUEST_CODE = 0xFB0;
    private static final LoginManager sInstance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() { return sInstance; }

    /**
     * The callback manager is ignored here; the real SDK registers the callback with it.
     */
    public void registerCallback( CallbackManager callbackManager, FacebookCallback<LoginResult> callback )
    {
        Log.i(TAG, "registerCallback");
        this.callback = callback;
    }

    public void logInWithReadPermissions( Activity activity, Collection<String> permissions )
    {
        Log.i(TAG, "logInWithReadPermissions " + permissions);
        activity.startActivityForResult(new Intent("com.facebook.LOGIN"), LOGIN_REQUEST_CODE);
    }

    public void logOut()
    {
        Log.i(TAG, "logOut");
        AccessToken.setCurrentAccessToken(null);
    }

    public boolean onActivityResult( int requestCode, int resultCode, Intent data )
    {
        if( requestCode != LOGIN_REQUEST_CODE )
            return false;
        String userId = data == null ? null : data.getStringExtra("user_id");
        Log.i(TAG, "login result " + resultCode + " " + userId);
        if( resultCode == Activity.RESULT_OK && userId != null )
        {
            AccessToken token = new AccessToken(userId, new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        }
        else
            callback.onCancel();
        return true;
    }
}
