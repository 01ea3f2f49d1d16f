/*
 * Fakes an interstitial without network: loading succeeds on the main looper whenever the
 * placement id is non-empty, whereas the real SDK fetches an ad over the network.
 */
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Facebook Audience Network SDK: no network, only what the app calls. */
public class InterstitialAd implements Ad {
    private final Context mContext;
    private final String mPlacementId;
    private InterstitialAdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            mLoaded = mPlacementId != null && !mPlacementId.isEmpty();
            if (mLoaded) {
                mAdListener.onAdLoaded(this);
            } else {
                mAdListener.onError(this, new AdError(1, "empty placement id"));
            }
        });
    }

    /** Opens the ad as a dialog; dismissing it is the user closing the ad. */
    public boolean show() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setMessage("Facebook interstitial " + mPlacementId).create();
        dialog.setOnDismissListener(d -> mAdListener.onInterstitialDismissed(this));
        dialog.show();
        mAdListener.onInterstitialDisplayed(this);
        return true;
    }
}
