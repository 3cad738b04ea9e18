package com.almetro.brslot.interstitial;

import com.almetro.framework.services.Service;

/**
 * The in-house interstitial: idle, then queued after show(), visible after open(), idle again
 * after hide().
 */
public interface InterstitialEvent extends Service {

  boolean isVisible();

  boolean isQueued();

  boolean isLoading();

  boolean isSliding();

  void show();

  void hide();

  void open(InterstitialCallback callback);

  void onPushed();
}
