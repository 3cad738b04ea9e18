/*
 * Draws a pooled rectangular outline around one symbol using four line sprites. The owning layer
 * fills in its bounds, colour and index. On the first draw after that, it widens the bounds by the
 * configured box offsets and builds the four edges, and it keeps them until reset. Equality and
 * hashing use only the index, so a set holds at most one outline per index.
 */
package com.almetro.brslot.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Pool;
import com.almetro.framework.ui.SpriteUtils;

class WinLine implements Pool.Poolable {

    final WinLineLayer layer;
    float x;
    float y;
    float width;
    float height;
    Color color;
    Sprite topEdge;
    Sprite rightEdge;
    Sprite bottomEdge;
    Sprite leftEdge;
    boolean built;
    int lineIndex;

    WinLine(WinLineLayer layer) {
        this.layer = layer;
        this.topEdge = new Sprite();
        this.rightEdge = new Sprite();
        this.bottomEdge = new Sprite();
        this.leftEdge = new Sprite();
    }

    void draw(SpriteBatch batch) {

        if (!built) {

            final float boxX = this.x - layer.machine.getBoxOffsetX();
            final float boxY = this.y - layer.machine.getBoxOffsetY();

            // The offset is added on both sides: a 100 by 80 symbol with offsets 5 and 4 becomes a
            // 110 by 88 box that starts 5 to the left and 4 below.
            final float boxWidth = this.width + (layer.machine.getBoxOffsetX() * 2f);
            final float boxHeight = this.height + (layer.machine.getBoxOffsetY() * 2f);

            final float thickness = layer.machine.getThickness();
            final float halfThickness = thickness / 2f;

            // Some edges extend half a thickness past their end points, so the corners where thick
            // lines meet are filled.
            SpriteUtils.setLineSprite(boxX, boxY, boxX + boxWidth + halfThickness, boxY, thickness, topEdge);

            SpriteUtils.setLineSprite(boxX + boxWidth, boxY, boxX + boxWidth, boxY + boxHeight, thickness, rightEdge);

            SpriteUtils.setLineSprite(boxX - halfThickness, boxY + boxHeight, boxX + boxWidth + halfThickness, boxY
                    + boxHeight, thickness, bottomEdge);

            SpriteUtils.setLineSprite(boxX, boxY + boxHeight, boxX, boxY - halfThickness, thickness, leftEdge);

            topEdge.setColor(color);
            rightEdge.setColor(color);
            bottomEdge.setColor(color);
            leftEdge.setColor(color);

            built = true;
        }

        // An edge is drawn only while it has a texture, which reset removes.
        if (topEdge.getTexture() != null) {
            topEdge.draw(batch);
        }
        if (rightEdge.getTexture() != null) {
            rightEdge.draw(batch);
        }
        if (bottomEdge.getTexture() != null) {
            bottomEdge.draw(batch);
        }
        if (leftEdge.getTexture() != null) {
            leftEdge.draw(batch);
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;

        if (this == obj) {
            equal = true;
        } else {
            if ((obj == null) || (getClass() != obj.getClass())) {
                equal = false;
            } else {
                final WinLine other = (WinLine) obj;
                if (lineIndex != other.lineIndex) {
                    equal = false;
                }
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {

        return lineIndex;
    }

    @Override
    public void reset() {
        lineIndex = -1;
        color = null;
        height = 0;
        width = 0;
        y = 0;
        x = 0;
        // Clearing the textures and the built flag makes the next user of this pooled object
        // rebuild the edges from its own bounds.
        topEdge.setTexture(null);
        rightEdge.setTexture(null);
        bottomEdge.setTexture(null);
        leftEdge.setTexture(null);
        built = false;
    }
}
