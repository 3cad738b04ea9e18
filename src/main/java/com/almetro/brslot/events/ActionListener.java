/*
 * Callback interface whose single method receives a ScreenId when invoked.
 */
package com.almetro.brslot.events;

import com.almetro.brslot.config.ScreenId;

public interface ActionListener {
    void onAction(ScreenId screen);
}
