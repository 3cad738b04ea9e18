/*
 * Callback interface whose single method receives a GameMode when invoked.
 */
package com.almetro.brslot.events;

import com.almetro.brslot.game.GameMode;

public interface EventListener {
    public void onEvent(GameMode mode);
}
