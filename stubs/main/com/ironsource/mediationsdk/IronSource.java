/*
 * Nothing is fetched: availability and interstitial readiness come from init alone, not from ad
 * networks. Consent and resume are only logged.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Stand-in for ironSource's ad mediation SDK (ads): after init a rewarded video and a loaded
 * interstitial are always there (plain fill), a show calls the listener as a real show would, and
 * a banner is a plain view. Logs under the tag "IronSource".
 */
public class IronSource
{
    private static final String TAG = "IronSource";
    private static boolean sInitialized;
    private static boolean sInterstitialLoaded;
    private static RewardedVideoListener sRewardedVideoListener;

    public static void init( Activity activity, String appKey )
    {
        Log.i(TAG, "init " + appKey);
        sInitialized = true;
    }

    public static void onResume( Activity activity ) { Log.i(TAG, "onResume"); }

    public static void setConsent( boolean consent ) { Log.i(TAG, "setConsent " + consent); }

    public static void setRewardedVideoListener( RewardedVideoListener listener )
    {
        Log.i(TAG, "setRewardedVideoListener");
        sRewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() { return sInitialized; }

    /**
     * All callbacks fire at once on the caller's thread, unlike the real SDK, which calls them as
     * the video plays.
     */
    public static void showRewardedVideo( String placementName )
    {
        Log.i(TAG, "showRewardedVideo " + placementName);
        sRewardedVideoListener.onRewardedVideoAdOpened();
        sRewardedVideoListener.onRewardedVideoAdStarted();
        sRewardedVideoListener.onRewardedVideoAdEnded();
        sRewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placementName));
        sRewardedVideoListener.onRewardedVideoAdClosed();
    }

    public static void loadInterstitial()
    {
        Log.i(TAG, "loadInterstitial");
        sInterstitialLoaded = sInitialized;
    }

    public static boolean isInterstitialReady() { return sInterstitialLoaded; }

    /**
     * No interstitial listener is called here, unlike the real SDK.
     */
    public static void showInterstitial( String placementName )
    {
        Log.i(TAG, "showInterstitial " + placementName);
        sInterstitialLoaded = false;
    }

    public static IronSourceBannerLayout createBanner( Activity activity, ISBannerSize size )
    {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner( IronSourceBannerLayout banner )
    {
        Log.i(TAG, "loadBanner");
        banner.load();
    }

    public static void destroyBanner( IronSourceBannerLayout banner )
    {
        Log.i(TAG, "destroyBanner");
        banner.removeAllViews();
    }
}
