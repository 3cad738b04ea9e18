/*
 * Marks one configured line's pip with a pooled sprite. load looks up the line by index in the
 * owning layer's configuration and copies its pip sprite and position. draw paints it only while
 * an index is loaded, and reset returns it to the unloaded state (-1) so the pool can hand it out
 * again.
 */
package com.almetro.brslot.effects;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Pool;
import com.almetro.brslot.config.Line;
import com.almetro.framework.ui.DeviceInfo;
import com.almetro.framework.ui.GameAssets;

class Highlight implements Pool.Poolable {

    int symbolIndex;
    Sprite sprite;
    final HighlightLayer layer;

    Highlight(HighlightLayer layer) {
        this.layer = layer;
        symbolIndex = -1;
        sprite = new Sprite();
    }

    void load(int symbolIndex) {
        this.symbolIndex = symbolIndex;

        Line line = layer.machine.getLines().get(symbolIndex);
        float x = line.getPipPositionX();
        float y = line.getPipPositionY();

        sprite.set(GameAssets.getInstance().createSprite(line.getPipSprite()));
        float width = sprite.getWidth();
        float height = sprite.getHeight();

        // On low-resolution devices the pip art is drawn at twice its size at the same position,
        // so a 20 by 12 region becomes 40 by 24.
        if (DeviceInfo.getInstance().isLowRes()) {
            width *= 2f;
            height *= 2f;
        }
        sprite.setBounds(x, y, width, height);
    }

    void draw(SpriteBatch batch) {

        if (symbolIndex > -1) {
            sprite.draw(batch);
        }
    }

    @Override
    public void reset() {

        symbolIndex = -1;
    }
}
