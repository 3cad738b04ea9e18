/*
 * Render-queue entry that draws the owning GambleScreen's checkmark sprite at whatever position
 * the screen last gave it.
 */
package com.almetro.brslot.gamble;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.brslot.renderqueue.Renderable;

class CheckmarkRenderer implements Renderable {

    final GambleScreen screen;

    CheckmarkRenderer(GambleScreen screen) {
        this.screen = screen;
    }

    @Override
    public void update(float deltaTime) {

    }

    @Override
    public void draw(SpriteBatch batch) {
        // The screen creates the checkmark in attach, so this must only be queued after that.
        screen.checkmark.draw(batch);
    }
}
