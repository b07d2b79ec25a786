/*
 * Each native method only logs, so no native library is loaded and no game code runs during
 * Robolectric tests.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.cylarel.hexabuzzle.JNIHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native (C++) side: a Robolectric shadow that answers JNIHelper's native
 * methods by logging each call, its arguments and its thread under the tag "native".
 */
@Implements(JNIHelper.class)
public class ShadowJNIHelper
{
    private static void told( String call )
    {
        Log.i("native", call + " on " + Thread.currentThread().getName());
    }

    @Implementation
    protected static void handleFBLoginSuccess( String userId ) { told("handleFBLoginSuccess(" + userId + ")"); }

    @Implementation
    protected static void handlePurchaseSuccess( String sku ) { told("handlePurchaseSuccess(" + sku + ")"); }

    @Implementation
    protected static void handleBannerAdLoaded( int width, int height ) { told("handleBannerAdLoaded(" + width + ", " + height + ")"); }

    @Implementation
    protected static void handlePurchaseFailure( int code, String sku ) { told("handlePurchaseFailure(" + code + ", " + sku + ")"); }

    @Implementation
    protected static void handleRestorePurchaseSuccess( String sku ) { told("handleRestorePurchaseSuccess(" + sku + ")"); }

    @Implementation
    protected static void handleRestorePurchaseFailure() { told("handleRestorePurchaseFailure()"); }

    @Implementation
    protected static void handleRewardVideoSuccess() { told("handleRewardVideoSuccess()"); }

    @Implementation
    protected static void handlePromptConsent() { told("handlePromptConsent()"); }
}
