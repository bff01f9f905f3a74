/*
 * Logs the outcome of interstitial ad loads for the edit screen; whether an ad is shown is decided
 * separately by showInterstitialAd checking isLoaded.
 */
package com.zenvovik.photoeffects;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {
    final PhotoEditScreenActivity activity;

    InterstitialAdListener(PhotoEditScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Log.v("Interstitial", "Ad loaded succesfully");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

        super.onAdFailedToLoad(errorCode);

        Log.v("Interstitial", "Ad failed to load");
    }
}
