package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

/** Stand-in for the Google Mobile Ads SDK: no network, only what the app calls. */
public class AdView extends TextView {
    private String mAdUnitId;

    public AdView(Context context) {
        super(context);
    }

    /** The stand-in's label takes the size its parent gives it. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        setText("AdMob banner " + mAdUnitId);
    }

    /** A destroyed banner shows nothing. */
    public void destroy() {
        setText(null);
    }
}
