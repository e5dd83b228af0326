// Stand-in for Google Play services result callbacks (com.google.android.gms.common.api); not the real SDK.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
