package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Google Mobile Ads SDK: no network, only what the app calls. */
public class InterstitialAd {
    private final Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            mLoaded = mAdUnitId != null && !mAdUnitId.isEmpty();
            if (mLoaded) {
                mAdListener.onAdLoaded();
            } else {
                mAdListener.onAdFailedToLoad(1);
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /** Opens the ad as a dialog; dismissing it is the user closing the ad. */
    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setMessage("AdMob interstitial " + mAdUnitId).create();
        dialog.setOnDismissListener(d -> mAdListener.onAdClosed());
        dialog.show();
    }
}
