/*
 * Wraps one interstitial from one of two ad SDKs, chosen by the platform string, behind a single
 * load and show interface. It forwards each SDK's close and error callbacks to one optional
 * observer. Callers construct it, set the observer, call load, and later call show. An unknown
 * platform leaves both SDK fields null, so load does nothing and show reports failure with code
 * -1.
 */
package ad.impl;

import ad.def.MobAdObserver;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;

/**
 * 插屏广告,platform为"facebook"或"admob",platformAdName为该平台的广告位ID
 */
public class MobInterstitialAd {
    /**
     * At most one of these two is non-null, set once in the constructor.
     */
    private com.facebook.ads.InterstitialAd mFacebookAd;
    private com.google.android.gms.ads.InterstitialAd mAdmobAd;
    private MobAdObserver mObserver;

    public MobInterstitialAd(Activity activity, String platform, String platformAdName) {
        if ("facebook".equals(platform)) {
            mFacebookAd = new com.facebook.ads.InterstitialAd(activity, platformAdName);
            mFacebookAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    close();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    failedLoad(adError.getErrorCode());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
        } else if ("admob".equals(platform)) {
            mAdmobAd = new com.google.android.gms.ads.InterstitialAd(activity);
            mAdmobAd.setAdUnitId(platformAdName);
            mAdmobAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    close();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    failedLoad(errorCode);
                }
            });
        }
    }

    public void setObserver(MobAdObserver observer) {
        mObserver = observer;
    }

    public void load() {
        if (mFacebookAd != null) {
            mFacebookAd.loadAd();
        } else if (mAdmobAd != null) {
            mAdmobAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
    }

    /**
     * 显示已加载的广告;未加载时报告加载失败
     */
    public void show() {
        // For Facebook the SDK's own return value decides; for AdMob the wrapper checks isLoaded
        // first, because that show returns nothing.
        boolean shown = false;
        if (mFacebookAd != null) {
            shown = mFacebookAd.show();
        } else if (mAdmobAd != null && mAdmobAd.isLoaded()) {
            mAdmobAd.show();
            shown = true;
        }
        // Calling show before a load has finished is reported as a load failure with code -1, so
        // the observer can move on.
        if (!shown) {
            failedLoad(-1);
        }
    }

    private void close() {
        // Callbacks that arrive before setObserver is called, or with no observer set, are
        // dropped.
        if (mObserver != null) {
            mObserver.onClose();
        }
    }

    private void failedLoad(int code) {
        if (mObserver != null) {
            mObserver.onFailedLoad(code);
        }
    }
}
