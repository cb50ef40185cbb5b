// Stand-in for the Google Mobile Ads SDK's AdView: no ad is ever served here, so the view stays
// empty and GONE.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /** Serves nothing. */
    public void loadAd(AdRequest request) {
    }
}
