/*
 * Keeps purchases in memory for this client only. Unlike the Play billing library, startConnection
 * reports OK at once without connecting, and queryPurchases lists only what this instance
 * recorded. launchBillingFlow shows no screen, and because paid returns false it posts ERROR with
 * null purchases to the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Play store's billing client (billing). It takes no payment, so every purchase
 * flow ends not bought with ERROR and no purchase, and nothing is owned. What it owns it keeps for
 * this client only. Logs under the tag "PlayBilling".
 */
public class BillingClient
{
    private static final String TAG = "PlayBilling";
    private final PurchasesUpdatedListener listener;
    private final List<Purchase> owned = new ArrayList<>();

    public static final class BillingResponse
    {
        public static final int OK = 0;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType
    {
        public static final String INAPP = "inapp";
    }

    public static class Builder
    {
        private PurchasesUpdatedListener listener;

        public Builder setListener( PurchasesUpdatedListener listener ) { this.listener = listener; return this; }

        public BillingClient build() { return new BillingClient(listener); }
    }

    private BillingClient( PurchasesUpdatedListener listener ) { this.listener = listener; }

    /**
     * The context is ignored.
     */
    public static Builder newBuilder( Context context ) { return new Builder(); }

    public void startConnection( BillingClientStateListener stateListener )
    {
        Log.i(TAG, "startConnection");
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection() { Log.i(TAG, "endConnection"); }

    public int launchBillingFlow( Activity activity, BillingFlowParams params )
    {
        Log.i(TAG, "launchBillingFlow " + params.getSku() + " " + params.getSkuType());
        new Handler(Looper.getMainLooper()).post(() -> {
            if( !paid(params.getSku()) )
            {
                listener.onPurchasesUpdated(BillingResponse.ERROR, null);
                return;
            }
            Purchase purchase = new Purchase(params.getSku(), params.getSkuType(), UUID.randomUUID().toString());
            owned.add(purchase);
            listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
        });
        return BillingResponse.OK;
    }

    /** The payment step: this stand-in takes no payment. */
    private boolean paid( String sku ) { return false; }

    public void consumeAsync( String purchaseToken, ConsumeResponseListener consumeListener )
    {
        Log.i(TAG, "consumeAsync " + purchaseToken);
        boolean consumed = owned.removeIf(p -> p.getPurchaseToken().equals(purchaseToken));
        consumeListener.onConsumeResponse(consumed ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED, purchaseToken);
    }

    public Purchase.PurchasesResult queryPurchases( String skuType )
    {
        Log.i(TAG, "queryPurchases " + skuType);
        List<Purchase> purchases = new ArrayList<>();
        for( Purchase purchase : owned )
            if( purchase.skuType.equals(skuType) )
                purchases.add(purchase);
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }
}
