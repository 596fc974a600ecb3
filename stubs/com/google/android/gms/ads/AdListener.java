package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener. The stand-in ads never load, so none of these is
 * called.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
