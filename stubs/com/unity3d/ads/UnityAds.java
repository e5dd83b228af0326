// Stand-in for the Unity Ads SDK: plain, synchronous, in memory; not the real SDK.
package com.unity3d.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class UnityAds {
    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INITIALIZE_FAILED,
        INVALID_ARGUMENT,
        SHOW_ERROR,
        INTERNAL_ERROR
    }

    private static final List<IUnityAdsListener> listeners = new ArrayList<IUnityAdsListener>();
    private static final Set<String> readyPlacements = new HashSet<String>();
    private static boolean initialized = false;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        synchronized (UnityAds.class) {
            initialized = true;
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static synchronized void addListener(IUnityAdsListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static void load(String placementId) {
        boolean loaded;
        synchronized (UnityAds.class) {
            loaded = initialized;
            if (loaded) {
                readyPlacements.add(placementId);
            }
        }
        List<IUnityAdsListener> targets = copyListeners();
        for (int i = 0; i < targets.size(); i++) {
            if (loaded) {
                targets.get(i).onUnityAdsReady(placementId);
            } else {
                targets.get(i).onUnityAdsError(UnityAdsError.NOT_INITIALIZED,
                        "Unity Ads is not initialized: " + placementId);
            }
        }
    }

    public static void show(Activity activity, String placementId) {
        boolean ready;
        synchronized (UnityAds.class) {
            ready = readyPlacements.remove(placementId);
        }
        List<IUnityAdsListener> targets = copyListeners();
        if (!ready) {
            for (int i = 0; i < targets.size(); i++) {
                targets.get(i).onUnityAdsError(UnityAdsError.SHOW_ERROR,
                        "Placement is not ready: " + placementId);
            }
            return;
        }
        for (int i = 0; i < targets.size(); i++) {
            targets.get(i).onUnityAdsStart(placementId);
        }
        for (int i = 0; i < targets.size(); i++) {
            targets.get(i).onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }

    private static synchronized List<IUnityAdsListener> copyListeners() {
        return new ArrayList<IUnityAdsListener>(listeners);
    }
}
