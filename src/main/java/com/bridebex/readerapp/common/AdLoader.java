/*
 * Requests a banner ad with a default AdRequest into the given AdView.
 */
package com.bridebex.readerapp.common;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdLoader {

    public static void loadBanner(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
