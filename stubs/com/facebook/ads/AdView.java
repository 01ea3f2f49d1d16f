package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** Stand-in for the Facebook Audience Network SDK: no network, only what the app calls. */
public class AdView extends TextView implements Ad {
    private final String mPlacementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
    }

    /** The stand-in's banner reports nothing to its listener. */
    public void setAdListener(AdListener adListener) {
    }

    public void loadAd() {
        setText("Facebook banner " + mPlacementId);
    }

    /** A destroyed banner shows nothing. */
    public void destroy() {
        setText(null);
    }
}
