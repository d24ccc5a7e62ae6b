package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's listener: what an ad tells of its loading and closing.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
