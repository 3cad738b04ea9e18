package com.almetro.framework.services.android.ads.interstitial;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * AdMob custom event that serves Chartboost's interstitial at the location AdMob passes as its
 * server parameter. The shared delegate reports Chartboost's answers to this event's listener.
 */
public class ChartboostInterstitialCustomEvent implements CustomEventInterstitial {
    String location;

    @Override
    public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label,
                                      String serverParameter, MediationAdRequest request, Object extras) {
        location = serverParameter;
        ChartboostInterstitialDelegate.getInstance().setListener(listener);
        Chartboost.cacheInterstitial(location);
    }

    @Override
    public void showInterstitial() {
        Chartboost.showInterstitial(location);
    }

    @Override
    public void destroy() {
        ChartboostInterstitialDelegate.getInstance().setListener(null);
    }
}
