package com.android.billingclient.api;

/**
 * Stand-in for the Play store's connection callback (billing).
 */
public interface BillingClientStateListener
{
    void onBillingSetupFinished( int responseCode );
}
