package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ads SDK's full-screen ad. There is no ad service here: a load fails with
 * ERROR_CODE_NO_FILL, unless a test has called fillLoads(true). It logs under "InterstitialAd".
 */
public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private static boolean fill;
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * For tests only: whether the loads that follow fill.
     */
    public static void fillLoads(boolean fills) {
        fill = fills;
    }

    public void setAdUnitId(String adUnitId) {
        Log.i(TAG, "unit " + adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "loadAd for test devices " + request.testDevices);
        loaded = fill;
        if (loaded) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i(TAG, "show");
    }
}
