package com.almetro.brslot.interstitial;

import com.almetro.framework.services.Service;

/**
 * The in-house interstitial: idle, then queued after queue(), visible after show(), idle again
 * after hide().
 */
public interface InterstitialEvent extends Service {

  boolean isVisible();

  boolean isQueued();

  boolean isLoading();

  boolean isSliding();

  void queue();

  void hide();

  void show(InterstitialCallback callback);

  void onPushed();
}
