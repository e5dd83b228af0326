// Stand-in for the in-app billing sample's Inventory (TrivialDrive util): purchases owned, in memory; not the real library.
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    public synchronized boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    public synchronized Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    public synchronized void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }

    public synchronized void erasePurchase(String sku) {
        mPurchases.remove(sku);
    }
}
