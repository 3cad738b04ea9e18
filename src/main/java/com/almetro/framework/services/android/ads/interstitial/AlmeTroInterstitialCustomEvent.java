package com.almetro.framework.services.android.ads.interstitial;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.almetro.brslot.interstitial.InterstitialEvent;
import com.almetro.framework.services.ServiceLocator;

/**
 * AdMob custom event that serves the game's own interstitial. A request queues it and reports
 * whether it could; showing opens it, and the adapter reports shown and dismissed to AdMob. The
 * game's state is touched on the libGDX thread.
 */
public class AlmeTroInterstitialCustomEvent implements CustomEventInterstitial {
    final InterstitialListenerAdapter adapter = new InterstitialListenerAdapter(this);

    @Override
    public void requestInterstitialAd(final CustomEventInterstitialListener listener, Activity activity, String label,
                                      String serverParameter, MediationAdRequest request, Object extras) {
        adapter.listener = listener;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                InterstitialEvent interstitial = ServiceLocator.getInstance().getInterstitialEvent();
                if (interstitial == null) {
                    listener.onFailedToReceiveAd();
                    return;
                }
                interstitial.queue();
                if (interstitial.isQueued()) {
                    listener.onReceivedAd();
                } else {
                    listener.onFailedToReceiveAd();
                }
            }
        });
    }

    @Override
    public void showInterstitial() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.getInstance().getInterstitialEvent().show(adapter);
            }
        });
    }

    @Override
    public void destroy() {
        adapter.listener = null;
    }
}
