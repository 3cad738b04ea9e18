/*
 * Service contract for the timed bonus panel and its countdown text.
 */
package com.almetro.brslot.bonus;

import com.almetro.framework.services.Service;

public interface BonusView extends Service {

    void show();

    boolean isShowing();

    void hide();

    String getCountdownText();

}
