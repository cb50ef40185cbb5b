// Stand-in for the Google Mobile Ads SDK's AdListener: every callback does nothing by default.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
