/*
 * Declares a Service that can be shown, hidden and asked whether it is currently showing.
 */
package com.almetro.brslot.buypoints;

import com.almetro.framework.services.Service;

public interface GiftController extends Service {

    boolean isShowing();

    void show();

    void hide();
}
