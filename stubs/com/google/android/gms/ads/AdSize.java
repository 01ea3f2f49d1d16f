package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK: no network, only what the app calls. */
public enum AdSize {
    SMART_BANNER
}
