package com.almetro.framework.services.reminder;

import com.almetro.framework.services.Service;

/**
 * Platform banner that shows a store offer over the game.
 */
public interface BannerService extends Service {
    boolean isOfferShowing();

    void showOffer();

    void hideOffer();
}
