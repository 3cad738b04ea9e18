/*
 * Forwards the interstitial callbacks onShown and onDismissed to the custom event listener as
 * present and dismiss events.
 */
package com.almetro.framework.services.android.ads.interstitial;

import android.util.Log;

import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.almetro.brslot.interstitial.InterstitialCallback;

class InterstitialListenerAdapter implements InterstitialCallback {
    final AlmeTroInterstitialCustomEvent event;
    /**
     * Not set by the constructor, so it must be assigned before either callback runs.
     */
    CustomEventInterstitialListener listener;

    InterstitialListenerAdapter(AlmeTroInterstitialCustomEvent event) {
        this.event = event;
    }

    @Override
    public void onShown() {
        Log.d("SAInterstitial", "Did Present interstitial");
        listener.onPresentScreen();
    }

    @Override
    public void onDismissed() {
        Log.d("SAInterstitial", "Did dismiss interstitial");
        listener.onDismissScreen();
    }
}
