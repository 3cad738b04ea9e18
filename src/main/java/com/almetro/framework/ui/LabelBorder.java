/*
 * Holds one straight segment of a TextLabel border as a sprite. The geometry is built lazily from
 * the stored endpoints and color, at a thickness of 1.5, on the first shift or draw.
 */
package com.almetro.framework.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

class LabelBorder {
    final TextLabel owner;
    boolean built;
    Sprite sprite;
    float x1, y1, x2, y2;
    Color color;

    LabelBorder(TextLabel owner, float x1, float y1, float x2, float y2, Color color) {
        this.owner = owner;
        this.sprite = new Sprite();
        this.built = false;

        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.color = color;
    }

    void shift(float yAmount) {
        // Building comes first because build sets the sprite position from the endpoints, which
        // would overwrite any shift applied to an unbuilt sprite.
        if (!built) {
            build();
        }

        sprite.setY(sprite.getY() + yAmount);
    }

    void build() {
        SpriteUtils.setLineSprite(x1, y1, x2, y2, 1.5f, sprite);
        sprite.setColor(color);

        built = true;
    }

    void draw(SpriteBatch spriteBatch) {
        if (!built) {
            build();
        }

        sprite.draw(spriteBatch);
    }
}
