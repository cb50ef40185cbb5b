// Stand-in for the Unity Ads SDK's UnityAds: no ad is ever ready here, and showing does nothing.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        SHOW_ERROR
    }

    private UnityAds() {
    }

    /** Kept nowhere: no event is ever reported. */
    public static void addListener(IUnityAdsListener listener) {
    }

    /** Nothing was kept, so nothing is dropped. */
    public static void removeListener(IUnityAdsListener listener) {
    }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
    }
}
