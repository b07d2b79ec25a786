package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Play store's purchase callback (billing).
 */
public interface PurchasesUpdatedListener
{
    void onPurchasesUpdated( int responseCode, List<Purchase> purchases );
}
