// Stand-in for Chartboost's SDK entry point (not served by any registry): start it, give it a
// delegate, ask it to cache or show an interstitial. It never loads an ad: a request that the
// delegate allows (shouldRequestInterstitial, and in the app's first session also
// shouldRequestInterstitialsInFirstSession) is answered with
// didFailToLoadInterstitial(location, NO_AD_FOUND). Requests before startWithAppId, or without a
// delegate, are dropped. Sessions are counted per start in the app's SharedPreferences.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

public final class Chartboost {
    private static boolean started;
    private static boolean firstSession;
    private static ChartboostDefaultDelegate delegate;

    private Chartboost() {
    }

    public static synchronized void startWithAppId(Activity activity, String appId, String appSignature) {
        SharedPreferences preferences = activity.getSharedPreferences("chartboost_stand_in", Context.MODE_PRIVATE);
        int sessions = preferences.getInt("sessions", 0) + 1;
        preferences.edit().putInt("sessions", sessions).apply();
        firstSession = sessions == 1;
        started = true;
    }

    public static synchronized void setDelegate(ChartboostDefaultDelegate newDelegate) {
        delegate = newDelegate;
    }

    public static void cacheInterstitial(String location) {
        requestInterstitial(location);
    }

    public static void showInterstitial(String location) {
        requestInterstitial(location);
    }

    private static void requestInterstitial(String location) {
        ChartboostDefaultDelegate target;
        boolean first;
        synchronized (Chartboost.class) {
            if (!started || delegate == null) {
                return;
            }
            target = delegate;
            first = firstSession;
        }
        if (!target.shouldRequestInterstitial(location)) {
            return;
        }
        if (first && !target.shouldRequestInterstitialsInFirstSession()) {
            return;
        }
        target.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND);
    }
}
