/*
 * Service contract to start, stop and query the retrigger banner.
 */
package com.almetro.brslot.effects;

import com.almetro.framework.services.Service;

public interface RetriggerOverlay extends Service {

    public boolean isShowing();

    public void start();

    public void stop();
}
