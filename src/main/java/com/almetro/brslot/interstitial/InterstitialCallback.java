package com.almetro.brslot.interstitial;

/**
 * onShown runs when show() makes the ad visible. onDismissed runs when hide() closes it.
 */
public interface InterstitialCallback {
  void onShown();
  void onDismissed();
}
