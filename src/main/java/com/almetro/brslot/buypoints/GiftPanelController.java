/*
 * Service interface through which other code opens, closes and checks the gift dialog; GiftPanel
 * registers itself under it.
 */
package com.almetro.brslot.buypoints;

import com.almetro.framework.services.Service;

public interface GiftPanelController extends Service {

    boolean isShowing();

    void show();

    void hide();
}
