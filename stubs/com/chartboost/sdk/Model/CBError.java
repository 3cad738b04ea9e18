// Stand-in for Chartboost's error model, com.chartboost.sdk.Model.CBError (not served by any
// registry): the reasons an interstitial fails to load, as the delegate receives them.
package com.chartboost.sdk.Model;

public final class CBError {
    private CBError() {
    }

    public enum CBImpressionError {
        INTERNAL,
        NETWORK_FAILURE,
        NO_AD_FOUND
    }
}
