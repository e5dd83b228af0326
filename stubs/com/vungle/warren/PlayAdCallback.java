// Stand-in for the Vungle ads SDK play callback; not the real SDK.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface PlayAdCallback {
    void onAdStart(String placementReferenceId);

    void onAdEnd(String placementReferenceId);

    void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCTAClicked);

    void onAdRewarded(String placementReferenceId);

    void onAdClick(String placementReferenceId);

    void onAdLeftApplication(String placementReferenceId);

    void onError(String placementReferenceId, VungleException exception);
}
