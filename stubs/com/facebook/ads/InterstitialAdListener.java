package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK: no network, only what the app calls. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
