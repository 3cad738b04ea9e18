/*
 * Bridges Chartboost interstitial callbacks to one CustomEventInterstitialListener held by a
 * single shared instance. Caching maps to onReceivedAd, a load failure to onFailedToReceiveAd,
 * showing to onPresentScreen, dismissal to onDismissScreen and a click to onLeaveApplication. With
 * no listener set, events are only logged.
 */
package com.almetro.framework.services.android.ads.interstitial;

import android.util.Log;

import com.chartboost.sdk.ChartboostDefaultDelegate;
import com.chartboost.sdk.Model.CBError.CBImpressionError;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public class ChartboostInterstitialDelegate extends ChartboostDefaultDelegate {
	/**
	 * One shared delegate, so setListener replaces the listener for every later event rather than
	 * adding one.
	 */
	private static final ChartboostInterstitialDelegate instance = new ChartboostInterstitialDelegate();
	private CustomEventInterstitialListener listener;
	
	public static ChartboostInterstitialDelegate getInstance() {
		return instance;
	}
	private ChartboostInterstitialDelegate() {}
	
	final void setListener(CustomEventInterstitialListener listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean shouldRequestInterstitial(String arg0) {
		// Always allows requests and display, including in the first session, so no location is
		// ever held back.
		return true;
	}

	@Override
	public boolean shouldDisplayInterstitial(String arg0) {
		return true;
	}

	@Override
	public void didCacheInterstitial(String location) {
		Log.d("CBI", "Did cache CB interstitial for location " + location + " with listener " + listener);
		if (listener != null) {
			listener.onReceivedAd();
		}
	}

	@Override
	public void didFailToLoadInterstitial(String location, CBImpressionError error) {
		Log.d("CBI", "Failed cache CB interstitial for location " + location + " with listener " + listener);
		if (listener != null) {
			listener.onFailedToReceiveAd();
		}
	}

	@Override
	public void didDismissInterstitial(String location) {
		Log.d("CBI", "Dismissing CB interstitial for location " + location + " with listener " + listener);
		if (listener != null) {
			listener.onDismissScreen();
		}
	}

	@Override
	public void didShowInterstitial(String location) {
		Log.d("CBI", "Did show CB interstitial for location " + location + " with listener " + listener);
		if (listener != null) {
			listener.onPresentScreen();
		}
	}

	@Override
	public void didClickInterstitial(String location) {
		Log.d("CBI", "Did click CB interstitial for location " + location + " with listener " + listener);
		if (listener != null) {
			listener.onLeaveApplication();
		}
	}

	@Override
	public boolean shouldRequestInterstitialsInFirstSession() {
		return true;
	}

}
