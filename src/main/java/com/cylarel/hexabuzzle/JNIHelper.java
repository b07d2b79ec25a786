/*
 * Static entry points for the native game code. Each method fetches the current GameActivity
 * through getActivity and forwards the call, so it needs an activity that is between onCreate and
 * onDestroy; at other times getActivity returns null. The native declarations at the end work in
 * the other direction and let the Java side report login, purchase, banner, reward and consent
 * results back to native code.
 */
package com.cylarel.hexabuzzle;

public class JNIHelper
{
    //////////////////////////////////////////////////////////////////////
    public static void shareApp(String msg)
    {
        GameActivity.getActivity().shareApp(msg);
    }

    public static void rateApp()
    {
        GameActivity.getActivity().rateApp();
    }

    public static void supportMail(String msg)
    {
        GameActivity.getActivity().supportMail(msg);
    }

    public static void trackEvent(String mValue, String message, int provider)
    {
        GameActivity.getActivity().trackEvent(mValue, message, provider);
    }

    public static void showBannerAd()
    {
        GameActivity.getActivity().showBannerAd();
    }

    public static void hideBannerAd()
    {
        GameActivity.getActivity().hideBannerAd();
    }

    public static void showFullscreenAd(String placementName)
    {
        GameActivity.getActivity().showFullscreenAd(placementName);
    }

    /**
     * Returns the SDK's answer synchronously, so native code can check for a video before calling
     * showRewardVideo, which silently ignores a request when no video is ready.
     */
    public static boolean isRewardVideoAvail()
    {
        return GameActivity.getActivity().isRewardVideoAvail();
    }

    public static void showRewardVideo(String placementName)
    {
        GameActivity.getActivity().showRewardVideo(placementName);
    }

    /**
     * Only the SKU is forwarded; data and mType are not used.
     */
    public static void startPurchase(String mSKU, String data, int mType)
    {
        GameActivity.getActivity().startPurchase(mSKU);
    }
    public static void restorePurchases()
    {
        GameActivity.getActivity().restorePurchases();
    }

    public static String getCountryCode()
    {
        return GameActivity.getActivity().getCountryCode();
    }

    /**
     * Returns the current UTC time as a "yyyy-MM-dd HH:mm:ss" string built by getUTCTimestamp.
     */
    public static String getTimestamp()
    {
        return GameActivity.getActivity().getUTCTimestamp();
    }
    public static String getFCMToken()
    {
        return GameActivity.getActivity().getFCMToken();
    }

    public static void fbLogin()
    {
        GameActivity.getActivity().loginToFacebook();
    }

    public static boolean isFbLogined()
    {
        return GameActivity.getActivity().isFacebookLogined();
    }

    public static void fbLogout()
    {
        GameActivity.getActivity().logoutOfFacebook();
    }

    public static void requestUserData()
    {
        GameActivity.getActivity().requestUserData();
    }

    public static void notifyConsent( int status )
    {
        GameActivity.getActivity().handleUserConsent(status);
    }


    /**
     * A fixed version string, which supportMail also writes into the support mail subject.
     */
    public static String getAppVersion()
    {
        return "1.50";
    }
    //////////////////////////////////////////////////////////////////////
    public static native void handleFBLoginSuccess( String userId );
    /**
     * Implemented in the native library. The calls in GameActivity and SocialActivity go through
     * runOnGLThread, so they run on the GL thread.
     */
    public static native void handlePurchaseSuccess( String mSKU );
    public static native void handleBannerAdLoaded( int width, int height );
    public static native void handlePurchaseFailure( int code, String mSKU );
    public static native void handleRestorePurchaseSuccess( String mSKU );
    public static native void handleRestorePurchaseFailure();
    public static native void handleRewardVideoSuccess();
    public static native void handlePromptConsent();
}
