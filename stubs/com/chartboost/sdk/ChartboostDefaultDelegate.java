// Stand-in for Chartboost's delegate base class (not served by any registry): the interstitial
// callbacks the project overrides. By default every request and display is allowed and the
// notifications do nothing.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

public class ChartboostDefaultDelegate {
    public boolean shouldRequestInterstitial(String location) {
        return true;
    }

    public boolean shouldDisplayInterstitial(String location) {
        return true;
    }

    public boolean shouldRequestInterstitialsInFirstSession() {
        return true;
    }

    public void didCacheInterstitial(String location) {
    }

    public void didFailToLoadInterstitial(String location, CBImpressionError error) {
    }

    public void didDismissInterstitial(String location) {
    }

    public void didShowInterstitial(String location) {
    }

    public void didClickInterstitial(String location) {
    }
}
