/*
 * Connects the activity to Google Play in-app billing through IabHelper. initGooglePlay creates
 * the helper and starts setup. When setup succeeds, it queries the inventory: owned subscription
 * SKUs are passed straight to nativeBuyItem, while owned SKUs in sku_list are consumed first and
 * reported only once consumption succeeds. Static BuyItem posts a message to a Handler that
 * initGooglePlay creates, and that Handler launches the purchase flow. The outcome returns through
 * onActivityResult into mPurchaseFinishedListener, which applies the same consume-or-report split,
 * so initGooglePlay must run before BuyItem.
 */
package com.engine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

import java.util.ArrayList;

public class GooglePayActive extends EngineActive {
    public static String IabPublicKey = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";// 此处需填充购买密钥
    /**
     * Becomes true once setup succeeded and the inventory query started without throwing; while it
     * is false, BuyItem does nothing.
     */
    protected static boolean googleiap_is_ok;
    /**
     * Created in initGooglePlay; a message with what 1 and a SKU string as obj leads to
     * OnBuyClicked for that SKU.
     */
    private static Handler iapHandler = null;
    static final String TAG = "googleplayiap";
    /**
     * Passed to launchPurchaseFlow so that handleActivityResult can recognise the purchase result
     * among other activity results.
     */
    static final int RC_REQUEST = 10001;
    IabHelper mHelper;

    /**
     * SKUs handled as consumables: every owned or newly bought one is consumed before it reaches
     * nativeBuyItem.
     */
    public static ArrayList<String> sku_list;// 购买产品id列表
    /**
     * SKUs handled as subscriptions: reported to nativeBuyItem directly, never consumed.
     */
    public static ArrayList<String> subscribe_sku_list = new ArrayList<String>();

    protected void initGooglePlay() {
        // Throws before any helper is created while IabPublicKey still contains this marker text.
        if (IabPublicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException(
                    "Please put your app's public key in MainActivity.java. See README.");
        }

        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(this, IabPublicKey);
        mHelper.enableDebugLogging(true);

        Log.d(TAG, "Starting setup.");
        try {
            // Setup reports back asynchronously; on failure complain is called and googleiap_is_ok
            // stays false.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");
                    if (!result.isSuccess()) {
                        complain("Problem setting up in-app billing: " + result);
                        return;
                    }

                    try {
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                        Log.d(TAG, "Setup successful. Querying inventory.");
                        googleiap_is_ok = true;
                    } catch (Exception e) {
                        Log.d(TAG, "mHelper.queryInventoryAsync Error: "
                                + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "mHelper.startSetup Error: " + e.getMessage());
        }

        // A Handler built with the no-argument constructor is bound to the calling thread's
        // looper, so OnBuyClicked runs on that thread whichever thread calls BuyItem.
        iapHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        OnBuyClicked((String) msg.obj);
                    }
                }
            }
        };
    }

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            if (inventory == null) {
                complain("Failed to query inventory(null inventory)");
                return;
            }
            Log.d(TAG, "Query inventory was successful.");

            // Owned subscriptions are reported to the native side directly
            for (int index = 0; index < subscribe_sku_list.size(); index++) {
                if (inventory.hasPurchase(subscribe_sku_list.get(index))) {
                    Purchase purchase = inventory
                            .getPurchase(subscribe_sku_list.get(index));
                    if (purchase != null) {
                        if (nativeBuyItem(purchase.getSku(),
                                purchase.getOrderId(), purchase.getToken()) != 0) {
                            Log.d(TAG, "End consumption flow.NativeCall Success!");
                        }
                    }
                }
            }

            // Owned consumables are consumed first, then provisioned
            for (int index = 0; index < sku_list.size(); index++) {
                if (inventory.hasPurchase(sku_list.get(index))) {
                    Purchase purchase = inventory.getPurchase(sku_list
                            .get(index));
                    if (purchase != null) {
                        try {
                            Log.d(TAG, "We have item Consuming it.");
                            // Provisioning happens in mConsumeFinishedListener, so an owned item
                            // whose consumption fails is not reported.
                            mHelper.consumeAsync(purchase,
                                    mConsumeFinishedListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            Log.d(TAG, "Initial inventory query finished.");
        }
    };

    public void OnBuyClicked(String sku) {
        try {
            Log.d(TAG, "Buy:" + sku);
            // The result arrives later in onActivityResult under RC_REQUEST, which hands it to the
            // helper and then to mPurchaseFinishedListener.
            mHelper.launchPurchaseFlow(this, sku, RC_REQUEST,
                    mPurchaseFinishedListener);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: "
                    + purchase);

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // Records a match in sku_list so the subscription list is checked only for
            // non-consumables; a SKU present in both lists is consumed, not reported directly.
            boolean bFind = false;
            for (int index = 0; index < sku_list.size(); index++) {
                if (purchase.getSku().equals(sku_list.get(index))) {
                    Log.d(TAG, "Starting gas consumption.");
                    try {
                        mHelper.consumeAsync(purchase,
                                mConsumeFinishedListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bFind = true;
                    break;
                }
            }

            if (!bFind) {
                for (int index = 0; index < subscribe_sku_list.size(); index++) {
                    if (purchase.getSku().equals(subscribe_sku_list.get(index))) {
                        // A SKU found in neither list is neither consumed nor reported.
                        nativeBuyItem(purchase.getSku(), purchase.getOrderId(),
                                purchase.getToken());
                        break;
                    }
                }
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase
                    + ", result: " + result);

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                // The only route by which consumables reach nativeBuyItem, both for inventory
                // items and for new purchases.
                nativeBuyItem(purchase.getSku(), purchase.getOrderId(),
                        purchase.getToken());
            } else {
                complain("Error while consuming: " + result);
            }
            Log.d(TAG, "End consumption flow.");
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
                + data);
        // Stays false when the helper is null or throws, so the result falls through to the base
        // class.
        boolean edkbackHelper = false;
        try {
            if (mHelper != null) {
                edkbackHelper = mHelper.handleActivityResult(requestCode,
                        resultCode, data);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        if (edkbackHelper) {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
        else
                super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // very important:
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            // The field is cleared afterwards so later onActivityResult calls skip the helper and
            // go to the base class.
            mHelper.dispose();
        }
        mHelper = null;

        super.onDestroy();
    }

    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        // Forwards the message to ShowTips besides writing it to the error log.
        ShowTips(message, 0);
    }

    public static void ShowTips(String strTips, int iRight) {
        WDKernel.ShowTips(strTips, iRight);
    }

    public static boolean IsGoogleIapOk()
    {
        return googleiap_is_ok;
    }

    public static void BuyItem(String buy_item) {
        // Requests made before billing is ready are dropped without notice.
        if (IsGoogleIapOk()) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = buy_item;
            iapHandler.sendMessage(msg);
        }
    }

    public static String QueryItemPrice(String buy_item) {
        return "error";
    }
}
