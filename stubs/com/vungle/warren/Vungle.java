// Stand-in for the Vungle ads SDK: plain, synchronous, in memory; not the real SDK.
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {
    // Error codes as the SDK numbers them.
    private static final int NOT_INITIALIZED = 9;
    private static final int AD_UNABLE_TO_PLAY = 10;

    private static final Set<String> readyPlacements = new HashSet<String>();
    private static boolean initialized = false;

    private Vungle() {
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static void init(String appId, Context context, InitCallback callback) {
        init(appId, context, callback, null);
    }

    // settings: the storage minimums, which this stand-in, holding nothing on disk, has no use for
    public static void init(String appId, Context context, InitCallback callback, VungleSettings settings) {
        synchronized (Vungle.class) {
            initialized = true;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        boolean loaded;
        synchronized (Vungle.class) {
            loaded = initialized;
            if (loaded) {
                readyPlacements.add(placementId);
            }
        }
        if (callback == null) {
            return;
        }
        if (loaded) {
            callback.onAdLoad(placementId);
        } else {
            callback.onError(placementId, new VungleException(NOT_INITIALIZED));
        }
    }

    public static synchronized boolean canPlayAd(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        boolean ready;
        synchronized (Vungle.class) {
            ready = readyPlacements.remove(placementId);
        }
        if (callback == null) {
            return;
        }
        if (ready) {
            callback.onAdStart(placementId);
            callback.onAdEnd(placementId, true, false);
        } else {
            callback.onError(placementId, new VungleException(AD_UNABLE_TO_PLAY));
        }
    }
}
