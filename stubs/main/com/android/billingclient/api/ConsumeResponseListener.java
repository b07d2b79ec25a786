package com.android.billingclient.api;

/**
 * Stand-in for the Play store's consume callback (billing).
 */
public interface ConsumeResponseListener
{
    void onConsumeResponse( int responseCode, String purchaseToken );
}
