/*
 * Holds the Android-side services that the platform subclass builds on: a product catalog read
 * from a raw JSON resource at creation, a full-window overlay layout for ads, device queries,
 * rewarded-video handling and event tracking. onCreate stores the instance in a static field so
 * the static bridge can reach it, and onDestroy clears that field. Ad calls, the reward callback
 * and Adjust tracking are posted through run, and results go back to native code through
 * runOnGLThread. A reward that arrives while the game is not resumed is held in mRewardVideoSeen
 * and delivered by onResume after a 300 ms delay. Ad setup, purchases, banners and consent are
 * left abstract for the subclass.
 */
package com.cylarel.hexabuzzle;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.RelativeLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GameActivity extends FirebaseActivity
{
    /**
     * Filled by loadBillingProducts in JSON array order. It stays empty if the resource cannot be
     * read or parsed, and getIProduct then returns null for every sku.
     */
    protected ArrayList<IProduct> mIProducts = new ArrayList<>();
    /**
     * An overlay that covers the whole activity and sits on top of the existing content view;
     * subclasses can place ads inside it.
     */
    protected RelativeLayout mAdContainer;
    /**
     * Set only when a reward arrives while the game is not resumed. onResume reads it and clears
     * it, so each such reward is delivered once.
     */
    private boolean mRewardVideoSeen = false;
    /**
     * The current instance that getActivity returns; it is null before onCreate and after
     * onDestroy.
     */
    private static GameActivity mGameActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate so that getActivity already returns this instance while
        // the superclass initializes.
        mGameActivity = this;

        super.onCreate(savedInstanceState);
        // Fills mIProducts during creation, before any purchase call can look up a product.
        loadBillingProducts();
        //create layout
        mAdContainer = new RelativeLayout(this);
        // MATCH_PARENT on both axes makes the overlay span the window. addContentView stacks it
        // over the current view instead of replacing it.
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        //add layout to activity
        addContentView(mAdContainer, adParams);
    }

    @Override
    protected void onDestroy()
    {
        // Cleared before super.onDestroy so getActivity stops returning an activity that is being
        // torn down.
        mGameActivity = null;
        super.onDestroy();
    }

    public static GameActivity getActivity() { return mGameActivity; }
    public abstract void initIronsource();
    public abstract void rateApp();
    public abstract void showBannerAd();
    public abstract void hideBannerAd();
    public abstract void showFullscreenAd(String placementName);
    public abstract void startPurchase(String mSku);
    public abstract void restorePurchases();
    public abstract void requestUserData();
    public abstract void handleUserConsent(int status);

    /**
     * Reads the whole products resource, parses it as a UTF-8 JSON array and adds one IProduct per
     * element. Ids start at 1, so index 0 gets id 1 and index 2 gets id 3. Each element needs sku,
     * title, consumable, type, price and amount. A missing or mistyped key throws, which ends the
     * loop but keeps the products already added.
     */
    private void loadBillingProducts()
    {
        try
        {
            InputStream fis = getResources().openRawResource(R.raw.products);
            // Read in the characters
            byte[] buf = new byte[fis.available()];
            fis.read(buf);
            fis.close();
            JSONArray products = new JSONArray(new String(buf, "UTF-8"));
            int arrSize = products.length();
            for( int i = 0; i < arrSize; i++)
            {
                JSONObject obj = products.getJSONObject(i);
                mIProducts.add(new IProduct(i+1, obj.getString("sku"), obj.getString("title"), obj.getBoolean("consumable"), obj.getString("type"), obj.getDouble("price"), obj.getInt("amount")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A linear search on sku that ignores case, so "Gems_100" matches "gems_100". It returns the
     * first match. A null mSku never matches, because equalsIgnoreCase(null) is false, so the
     * method returns null.
     */
    protected IProduct getIProduct( String mSku)
    {
        for( IProduct product : mIProducts )
        {
            if( product.sku.equalsIgnoreCase(mSku))
                return product;
        }
        return null;
    }

    /**
     * Any exception while reading the configuration yields false.
     */
    public boolean isTablet()
    {
        try
        {
            // Large and xlarge screens both count as a tablet.
            return (getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // SIM country first, then network country (not on CDMA), then the locale's country
    public String getCountryCode()
    {
        try
        {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // Only a two-letter code is accepted, and an empty or other-length value falls through
            // to the next source. Codes are upper-cased with Locale.US, so "us" becomes "US"
            // whatever the device language is.
            String simCountry = tm.getSimCountryIso();
            if( simCountry != null && simCountry.length() == 2 )
                return simCountry.toUpperCase(Locale.US);

            // On CDMA phones the network country is skipped, and the locale is used next.
            if( tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA )
            {
                String networkCountry = tm.getNetworkCountryIso();
                if( networkCountry != null && networkCountry.length() == 2 )
                    return networkCountry.toUpperCase(Locale.US);
            }

            // From API 24 the first locale in the list is used, and older versions read the single
            // locale field. This country is returned without the length check, so it can be an
            // empty string.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
                return getContext().getResources().getConfiguration().getLocales().get(0).getCountry();
            else
                return getContext().getResources().getConfiguration().locale.getCountry();
        } catch (Exception e) {
            // Any failure, such as a null TelephonyManager, returns the literal "UNKNOWN".
            e.printStackTrace();
            return "UNKNOWN";
        }
    }

    /**
     * Calls the subclass setup first, then posts the listener registration through run, so it
     * happens on the handler's thread after initIronsource returns. Only the rewarded callback
     * does anything; the other callbacks are empty.
     */
    public void initIronsourceAd()
    {
        initIronsource();

        run( () -> {
            IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoAdClosed() {

                }

                @Override
                public void onRewardedVideoAvailabilityChanged(boolean available) {

                }

                @Override
                public void onRewardedVideoAdStarted() {

                }

                @Override
                public void onRewardedVideoAdEnded() {

                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    // The game is told at once if it has resumed already, else a flag is set and
                    // the game is told on the next onResume, once the ad screen has closed.
                    run(()-> {
                        if( isGameResumed() )
                            runOnGLThread( JNIHelper::handleRewardVideoSuccess );
                        else
                            mRewardVideoSeen = true;
                    });
                }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {

                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) {

                }
            });
        });
    }

    /**
     * The video is shown only when the SDK reports one as ready. Otherwise the request is dropped
     * and nothing tells the caller.
     */
    public void showRewardVideo(String placementName)
    {
        run( ()->{
            if ( IronSource.isRewardedVideoAvailable() )
            {
                IronSource.showRewardedVideo(placementName);
            }
        });
    }

    /**
     * Asks the SDK directly on the calling thread, unlike showRewardVideo, which posts its work.
     */
    public boolean isRewardVideoAvail()
    {
        return IronSource.isRewardedVideoAvailable();
    }
    //////////////////////////
    @Override
    protected void onResume()
    {
        super.onResume();
        // Passes the resume lifecycle event on to the ad SDK.
        IronSource.onResume(this);

        // A reward that was stored while the game was away is delivered 300 ms after resume. The
        // flag is then cleared so the reward fires only once.
        run( ()-> {
            if( mRewardVideoSeen )
            {
                runOnGLThread( JNIHelper::handleRewardVideoSuccess );
                mRewardVideoSeen = false;
            }
        }, 300L );
    }

    /**
     * Provider 1 sends both strings to Firebase. Provider 2 sends only the name to Adjust. Any
     * other provider value tracks nothing.
     */
    public void trackEvent(String mValue, String message, int provider)
    {
        if ( provider == 1 )
            trackFirebaseEvent(mValue, message);
        else if(provider ==2)
            trackAdjustEvent(mValue);
    }

    /**
     * Maps a fixed set of event names, compared ignoring case, to Adjust event tokens. For example
     * "level 3 completed" matches the Level 3 entry. A name outside the list, such as "Level 15
     * Completed", leaves the token empty, and nothing is sent.
     */
    public void trackAdjustEvent( String mValue )
    {
        //attempt to track adjust w/o delay
        run( ()-> {
            // A null mValue throws inside the try block, the exception is printed, and nothing is
            // tracked.
            try
            {
                String mEventID = "";

                if( mValue.equalsIgnoreCase( "Interstitial Ad View" ) )
                    mEventID = "qh46i0";
                else if( mValue.equalsIgnoreCase( "Video Ad View" ) )
                    mEventID = "ry2w4e";
                else if( mValue.equalsIgnoreCase( "Hint Used" ) )
                    mEventID = "rbuaxv";
                else if( mValue.equalsIgnoreCase( "Level Completed" ) )
                    mEventID = "yfg54r";
                else if( mValue.equalsIgnoreCase( "Stage Completed" ) )
                    mEventID = "fqvkq5";
                else if( mValue.equalsIgnoreCase( "Weekly Challenge Completed" ) )
                    mEventID = "vdpadn";
                else if( mValue.equalsIgnoreCase( "Level 1 Completed" ) )
                    mEventID = "bpx2kt";
                else if( mValue.equalsIgnoreCase( "Level 2 Completed" ) )
                    mEventID = "wrj4vf";
                else if( mValue.equalsIgnoreCase( "Level 3 Completed" ) )
                    mEventID = "2bteda";
                else if( mValue.equalsIgnoreCase( "Level 4 Completed" ) )
                    mEventID = "97jpza";
                else if( mValue.equalsIgnoreCase( "Level 5 Completed" ) )
                    mEventID = "n5mwqj";
                else if( mValue.equalsIgnoreCase( "Level 6 Completed" ) )
                    mEventID = "o0vru2";
                else if( mValue.equalsIgnoreCase( "Level 7 Completed" ) )
                    mEventID = "r0rd3l";
                else if( mValue.equalsIgnoreCase( "Level 8 Completed" ) )
                    mEventID = "itinm6";
                else if( mValue.equalsIgnoreCase( "Level 9 Completed" ) )
                    mEventID = "bb63dn";
                else if( mValue.equalsIgnoreCase( "Level 10 Completed" ) )
                    mEventID = "8n65ku";
                else if( mValue.equalsIgnoreCase( "Level 11 Completed" ) )
                    mEventID = "ii6gou";
                else if( mValue.equalsIgnoreCase( "Level 12 Completed" ) )
                    mEventID = "ef9yjr";
                else if( mValue.equalsIgnoreCase( "Level 13 Completed" ) )
                    mEventID = "dxc4t1";
                else if( mValue.equalsIgnoreCase( "Level 14 Completed" ) )
                    mEventID = "r06bsy";

                if( !mEventID.isEmpty() )
                {
                    AdjustEvent adjustEvent = new AdjustEvent(mEventID);
                    Adjust.trackEvent(adjustEvent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
