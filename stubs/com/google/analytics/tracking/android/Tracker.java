// Stand-in for the Google Analytics v2 SDK tracker: writes views to the log; not the real SDK.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void sendView(String view) {
        Log.i("GoogleAnalytics", trackingId + " " + view);
    }
}
