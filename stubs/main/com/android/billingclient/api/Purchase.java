/*
 * Holds only sku, type and token, whereas the library's Purchase is built from the purchase JSON
 * and a signature.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for a Play store purchase (billing).
 */
public class Purchase
{
    private final String sku;
    final String skuType;
    private final String purchaseToken;

    Purchase( String sku, String skuType, String purchaseToken )
    {
        this.sku = sku;
        this.skuType = skuType;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() { return sku; }

    public String getPurchaseToken() { return purchaseToken; }

    public static class PurchasesResult
    {
        private final int responseCode;
        private final List<Purchase> purchases;

        PurchasesResult( int responseCode, List<Purchase> purchases )
        {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public int getResponseCode() { return responseCode; }

        public List<Purchase> getPurchasesList() { return purchases; }
    }
}
