/*
 * Contract for a badge drawn over screens, which reacts to screen actions and can be shown or
 * hidden.
 */
package com.almetro.brslot.buypoints;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.brslot.events.ActionListener;
import com.almetro.framework.services.Service;

public interface Indicator extends ActionListener, Service {

    void render(SpriteBatch spriteBatch);

    boolean isHidden();

    void show();

    void hide();
}
