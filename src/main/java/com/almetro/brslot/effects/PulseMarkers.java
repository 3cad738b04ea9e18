/*
 * Service contract to show a numbered pulse marker, hide it and query whether it is visible.
 */
package com.almetro.brslot.effects;

import com.almetro.framework.services.Service;

public interface PulseMarkers extends Service {

    public abstract void show(int index);

    public abstract void hide();

    public abstract boolean isVisible();
}
