/*
 * Joins the game to Play billing and IronSource ads, and every answer goes back to JNIHelper
 * through runOnGLThread. Most calls from the game hand their work to run. A purchase starts in
 * startPurchase, which records the product's sku in mPurchaseSku. It ends in onPurchasesUpdated,
 * which consumes consumables before reporting success, while restorePurchases reports owned
 * non-consumables. showBannerAd and hideBannerAd share mBanner, so at most one banner is attached
 * at a time.
 */
package com.cylarel.hexabuzzle;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import java.util.List;

/**
 * Adds the Play store (purchase, consume, restore) and the IronSource banner and interstitial on
 * top of the game activity. Every answer for the game goes through runOnGLThread.
 */
public abstract class BillingActivity extends GameActivity implements PurchasesUpdatedListener
{
    private static final String IRONSOURCE_APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    private BillingClient mBillingClient;
    private IronSourceBannerLayout mBanner;
    // The sku of the running purchase flow, told to the game when the flow fails.
    private String mPurchaseSku;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        // The activity itself is the purchase listener, so every flow's result arrives in
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        mBillingClient.startConnection( responseCode -> {} );
    }

    @Override
    protected void onDestroy()
    {
        mBillingClient.endConnection();
        super.onDestroy();
    }

    public void startPurchase( String mSku )
    {
        run( ()-> {
            // The tests show this lookup ignores case, so "HINTS_10" finds hints_10.
            IProduct product = getIProduct(mSku);
            if( product == null )
            {
                // An unknown sku never reaches the store. The game gets ITEM_UNAVAILABLE (4) with
                // the sku as it sent it, and mPurchaseSku is left unchanged.
                runOnGLThread( ()-> JNIHelper.handlePurchaseFailure(BillingResponse.ITEM_UNAVAILABLE, mSku) );
                return;
            }
            // Kept because a failed flow may report null purchases, which leaves this as the only
            // way to name the sku, and a newer flow overwrites it. It holds the listed sku, so a
            // request for "HINTS_10" is answered as hints_10.
            mPurchaseSku = product.sku;
            mBillingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSku(product.sku).setType(product.type).build());
        });
    }

    @Override
    public void onPurchasesUpdated( int responseCode, List<Purchase> purchases )
    {
        // Read once here, so the queued answer keeps this callback's sku even if another
        // startPurchase changes the field before the GL thread runs it.
        String sku = mPurchaseSku;
        // OK with null purchases also counts as a failure and is reported with code 0. A refused
        // flow gives, for example, handlePurchaseFailure(6, hints_10).
        if( responseCode != BillingResponse.OK || purchases == null )
        {
            runOnGLThread( ()-> JNIHelper.handlePurchaseFailure(responseCode, sku) );
            return;
        }
        for( Purchase purchase : purchases )
        {
            // A sku missing from the product list counts as non-consumable and is reported at
            // once.
            IProduct product = getIProduct(purchase.getSku());
            // A consumable is consumed first, so that it can be bought again.
            if( product != null && product.consumable )
                mBillingClient.consumeAsync(purchase.getPurchaseToken(), (code, token) -> {
                    // Success waits for the consume, and a failed consume reports its own code
                    // with the purchase's sku.
                    if( code == BillingResponse.OK )
                        runOnGLThread( ()-> JNIHelper.handlePurchaseSuccess(purchase.getSku()) );
                    else
                        runOnGLThread( ()-> JNIHelper.handlePurchaseFailure(code, purchase.getSku()) );
                });
            else
                runOnGLThread( ()-> JNIHelper.handlePurchaseSuccess(purchase.getSku()) );
        }
    }

    public void restorePurchases()
    {
        run( ()-> {
            Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            boolean restored = false;
            // On any other response the loop is skipped and the game gets the restore failure.
            if( result.getResponseCode() == BillingResponse.OK )
            {
                // Only owned non-consumables are restored.
                for( Purchase purchase : result.getPurchasesList() )
                {
                    IProduct product = getIProduct(purchase.getSku());
                    // Consumables and skus that are not in the product list are skipped.
                    if( product != null && !product.consumable )
                    {
                        restored = true;
                        // Sends one success per owned non-consumable. With remove_ads owned and
                        // hints_10 already consumed, only handleRestorePurchaseSuccess(remove_ads)
                        // is sent.
                        runOnGLThread( ()-> JNIHelper.handleRestorePurchaseSuccess(purchase.getSku()) );
                    }
                }
            }
            // Sent once, and only when nothing was restored, which includes a failed query and an
            // empty one.
            if( !restored )
                runOnGLThread( JNIHelper::handleRestorePurchaseFailure );
        });
    }

    public void initIronsource()
    {
        IronSource.init(this, IRONSOURCE_APP_KEY);
        // The first interstitial is loaded up front so that showFullscreenAd can find one ready.
        IronSource.loadInterstitial();
    }

    public void showBannerAd()
    {
        run( ()-> {
            if( mBanner != null )
                return;
            IronSourceBannerLayout banner = IronSource.createBanner(this, ISBannerSize.BANNER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mAdContainer.addView(banner, params);
            // Set before loadBanner below, so the load callback already has a listener.
            banner.setBannerListener( ()-> {
                // The game is told the banner's size in pixels.
                banner.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // UNSPECIFIED in both directions measures the banner unconstrained, giving its own
                // wanted size rather than the layout's.
                int width = banner.getMeasuredWidth();
                int height = banner.getMeasuredHeight();
                runOnGLThread( ()-> JNIHelper.handleBannerAdLoaded(width, height) );
            });
            // Stored before loading, so hideBannerAd can remove a banner whose load has not
            // finished.
            mBanner = banner;
            IronSource.loadBanner(banner);
        });
    }

    public void hideBannerAd()
    {
        run( ()-> {
            if( mBanner == null )
                return;
            // The banner is detached, destroyed and cleared in that order, and clearing it lets
            // the next showBannerAd build a new one.
            mAdContainer.removeView(mBanner);
            IronSource.destroyBanner(mBanner);
            mBanner = null;
        });
    }

    public void showFullscreenAd( String placementName )
    {
        run( ()-> {
            // When no interstitial is ready the request is dropped and nothing is queued for
            // later.
            if( IronSource.isInterstitialReady() )
                IronSource.showInterstitial(placementName);
            // Reloads after every call, whether an ad was shown or not, so a later call may find
            // one ready.
            IronSource.loadInterstitial();
        });
    }
}
