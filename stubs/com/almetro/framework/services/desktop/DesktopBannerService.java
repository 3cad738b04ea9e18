// Stand-in for the platform's store-offer banner (BannerService, no Android implementation in the
// tree) on the desktop: an offer shows and closes at once, so none is ever showing.
package com.almetro.framework.services.desktop;

import com.badlogic.gdx.Gdx;
import com.almetro.framework.services.reminder.BannerService;

public class DesktopBannerService implements BannerService {
    private static final String TAG = "Offer";

    @Override
    public boolean isOfferShowing() {
        return false;
    }

    @Override
    public void showOffer() {
        Gdx.app.log(TAG, "Offer shown and closed");
    }

    @Override
    public void hideOffer() {
        Gdx.app.log(TAG, "Offer hidden");
    }
}
