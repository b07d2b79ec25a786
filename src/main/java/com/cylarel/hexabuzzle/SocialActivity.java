/*
 * A base activity on top of the Cocos2d-x activity that supplies social and device helpers:
 * sharing, a support mail with device details, the advertising id lookup, Facebook login and
 * logout, and a UTC timestamp. A single Handler created with the activity carries most of the work
 * through the two run overloads, often with a 300 ms delay. After onDestroy the handler is null
 * and run drops every task. mResumed tracks onResume and onPause so subclasses can ask whether the
 * game is in the foreground. Facebook results come in through onActivityResult and the callback
 * registered in onCreate.
 */
package com.cylarel.hexabuzzle;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class SocialActivity extends Cocos2dxActivity
{
    /**
     * The request code for the mail chooser. onActivityResult passes every result, this one
     * included, to the Facebook callback manager.
     */
    public static int SUPPORT_EMAIL = 101;

    /**
     * Built during construction, so it posts to the looper of the thread that creates the
     * activity. It is set to null in onDestroy, after which both run overloads do nothing.
     */
    private Handler mHandler = new Handler();
    /**
     * True between onResume and onPause; isGameResumed reads it.
     */
    private boolean mResumed = false;
    protected String mAdvertisingId = "";
    /**
     * Created in onCreate. onActivityResult forwards results to it, so it relies on onCreate
     * having run.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        // The lookup is asynchronous. mAdvertisingId stays "" until it finishes and becomes null
        // if it fails.
        getAdvertisingId();
        //init sdks
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                // The user id reaches native code after a 300 ms delay, and the native call itself
                // runs on the GL thread.
                run( new Runnable() {
                    @Override
                    public void run()
                    {
                        runOnGLThread( ()-> { JNIHelper.handleFBLoginSuccess(loginResult.getAccessToken().getUserId());} );
                    }
                }, 300L );
            }

            // Cancel and error are ignored, so native code gets no callback for either.
            @Override
            public void onCancel()
            {

            }

            @Override
            public void onError(FacebookException error)
            {

            }
        });
    }

    ////////////////////////////////////////
    public void shareApp( String message )
    {
        // Appends the store link to the message, and the link's own leading space is the only
        // separator. The chooser lets the user pick a sharing app.
        run( new Runnable() {
            @Override
            public void run()
            {
                String url = " https://play.google.com/store/apps/details?id=com.cylarel.hexabuzzle";
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, message + url);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "Invite Friends"));

            }
        }, 300L );
    }

    /**
     * Builds a mail to a fixed support address. The subject holds the app name and getAppVersion.
     * The body lists app, OS release and device name, then the IPv4 address, Facebook user id and
     * advertising id, each only when available, then the UTC time, and ends with the caller's
     * message.
     */
    public void supportMail( String message )
    {
        run( ()->{
            String[] TO = {"support@puzzlestudio.example"};
            String subject = getString(R.string.app_name) + " - Android - Support (V" + JNIHelper.getAppVersion() + ")";

            //start adding extra data to message
            String msgData = "App: " + getString(R.string.app_name) + "\n";
            msgData += "OS: " + android.os.Build.VERSION.RELEASE + "\n";
            msgData += "DEV: " + getDeviceName() + "\n";
            String ipAddr = getLocalIpAddress();
            if( ipAddr != null )
                msgData += "IP: " + ipAddr + "\n";

            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if( accessToken != null )
                msgData += "FBID: " + accessToken.getUserId() + "\n";

            // TextUtils.isEmpty covers both the "" starting value and the null left behind by a
            // failed lookup.
            if(!TextUtils.isEmpty(mAdvertisingId))
                msgData += "ADID: " + mAdvertisingId + "\n";

            msgData += "TIME(UTC): "+ getUTCTimestamp() + "\n";
            String body = msgData + message;

            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, TO);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            try
            {
                // ActivityNotFoundException is caught and printed, so a failed launch has no
                // visible effect.
                startActivityForResult(Intent.createChooser(intent, "Send mail..."), SUPPORT_EMAIL);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        },300L );
    }
    //////////////////////////////////////////////////////////
    public void getAdvertisingId()
    {
        // The lookup runs in doInBackground. Any Play services or I/O error leaves idInfo null;
        // the NullPointerException that follows is caught, and null is returned. onPostExecute
        // then stores the result on the main thread.
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... params) {
                AdvertisingIdClient.Info idInfo = null;
                try {
                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String advertId = null;
                try
                {
                    advertId = idInfo.getId();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return advertId;
            }

            @Override
            protected void onPostExecute(String advertId)
            {
                mAdvertisingId = advertId;
            }
        };

        task.execute();
    }

    ///////////////////////////////////////////////////////////
    public static String getDeviceName()
    {
        // When the model already starts with the manufacturer, only the model is used, which
        // avoids a doubled name. For example, manufacturer "abc" with model "XY-1" gives "Abc
        // XY-1", and model "abc 7" gives "Abc 7". The prefix check is case-sensitive.
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer))
            return capitalize(model);
        else
            return capitalize(manufacturer) + " " + model;
    }

    /**
     * Upper-cases the first letter of each whitespace-separated word and leaves every other
     * character as it is, so "abc one" becomes "Abc One". Non-letters keep the flag set, so "-x"
     * becomes "-X". Empty or null input is returned unchanged.
     */
    private static String capitalize(String str)
    {
        if (TextUtils.isEmpty(str))
            return str;
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr)
        {
            if (capitalizeNext && Character.isLetter(c))
            {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            }
            else if (Character.isWhitespace(c))
            {
                capitalizeNext = true;
            }
            phrase.append(c);
        }
        return phrase.toString();
    }

    /**
     * Returns the first non-loopback IPv4 address across all interfaces, in enumeration order. It
     * returns null when there is none or when listing the interfaces throws SocketException.
     */
    public String getLocalIpAddress()
    {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
            {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                        return inetAddress.getHostAddress();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Formats the current time in GMT with Locale.US, and HH gives a 24-hour clock. A new
     * formatter is built on each call.
     */
    public String getUTCTimestamp()
    {
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.US );
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(new Date());
    }

    /**
     * Reads an int from the preferences file shared with Cocos2d-x and returns 0 when the key is
     * absent.
     */
    public int getUserCohortNumber()
    {
        SharedPreferences mPrefs = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        return mPrefs.getInt("cohort_number", 0 );
    }

    ////// FACEBOOK LOGIN METHODS
    public void loginToFacebook()
    {
        // A present, unexpired token skips the login screen and sends its user id to native code
        // right away. Otherwise the login flow starts and asks only for public_profile. Its result
        // comes back through onActivityResult and the callback registered in onCreate.
        run( ()-> {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if( accessToken != null && !accessToken.isExpired() )
                runOnGLThread( ()->{JNIHelper.handleFBLoginSuccess(accessToken.getUserId());} );
            else
                LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
        },300L);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mResumed = true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mResumed = false;
    }

    @Override
    protected void onDestroy()
    {
        // Nulling the handler makes later run calls do nothing. Tasks that were already posted
        // stay queued.
        mHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult(requestCode, resultCode, data);
        //facebook

        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isGameResumed()
    {
        return mResumed;
    }

    /**
     * Posts the task to the handler's looper, or drops it once onDestroy has cleared the handler.
     */
    public void run( Runnable r )
    {
        if (mHandler == null)
            return;
        mHandler.post( r );
    }

    /**
     * Same as run(r) but delayed; every delayed call in these files passes 300.
     */
    public void run( Runnable r, long delayMillis )
    {
        if (mHandler == null)
            return;
        mHandler.postDelayed( r, delayMillis );
    }

    /**
     * Posted through run, so the dialog is built on the handler's thread. Its OK button only
     * dismisses it.
     */
    public void alert( String msg )
    {
        run( ()-> {
            new AlertDialog.Builder(this).setTitle("Hexa Buzzle").setMessage(msg).setPositiveButton(android.R.string.ok, null).setIcon(android.R.drawable.ic_dialog_alert).show();
        });
    }

    /**
     * Uses the same test as loginToFacebook: a token counts only if it is present and not expired.
     */
    public boolean isFacebookLogined()
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if( accessToken != null && !accessToken.isExpired() )
            return true;
        return false;
    }

    /**
     * Logout is delayed 300 ms, so isFacebookLogined can still return true until the posted task
     * runs.
     */
    public void logoutOfFacebook()
    {
        run( ()->{
            LoginManager.getInstance().logOut();
        },300L);
    }
}
