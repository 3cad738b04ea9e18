/*
 * Draws lines and colored quads with the shared blank texture. Line sprites are rectangles
 * stretched and rotated between two points, and the quad helpers pass 20 raw vertex floats to
 * SpriteBatch to get per-vertex colors.
 */
package com.almetro.framework.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SpriteUtils {
    public static Sprite createLineSprite(float x1, float y1, float x2, float y2, float thickness) {
        Sprite sprite = new Sprite();
        setLineSprite(x1, y1, x2, y2, thickness, sprite);
        return sprite;
    }

    /**
     * A line from (0,0) to (3,4) gets length 5 and a rotation of about 53.13 degrees.
     */
    public static void setLineSprite(float x1, float y1, float x2, float y2, float thickness, Sprite sprite) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float distance = (float)Math.sqrt(dx * dx + dy * dy);
        float rotation = (float)Math.toDegrees(Math.atan2(dy, dx));

        sprite.setRegion(GameAssets.getInstance().getBlankTexture());
        sprite.setSize(distance, thickness);
        // The origin at the middle of the left edge makes rotation pivot on (x1, y1), and
        // offsetting the position by half the thickness centers the rectangle on the line.
        sprite.setOrigin(0, thickness / 2f);
        sprite.setPosition(x1, y1 - thickness / 2f);
        sprite.setRotation(rotation);
    }


    public static void drawGradientQuad(SpriteBatch spriteBatch, float x1, float y1, float x2, float y2,
                                        float x3, float y3, Color color1, Color color2) {
        TextureRegion region = new TextureRegion(GameAssets.getInstance().getBlankTexture());
        // Each vertex is x, y, packed color, u, v. The fourth vertex repeats the first point, so
        // the quad collapses into the triangle x1, x2, x3, with color2 only at the second point.
        float vertices[] = {
                x1, y1, color1.toFloatBits(), region.getU(), region.getV2(),
                x2, y2, color2.toFloatBits(), region.getU(), region.getV(),
                x3, y3, color1.toFloatBits(), region.getU2(), region.getV(),
                x1, y1, color1.toFloatBits(), region.getU2(), region.getV2()
        };

        spriteBatch.draw(region.getTexture(), vertices, 0, vertices.length);
    }

    public static void drawSplitQuad(SpriteBatch spriteBatch, float x, float y, float width, float height,
                                     Color color1, Color color2, boolean flipped) {
        TextureRegion region = new TextureRegion(GameAssets.getInstance().getBlankTexture());
        float color1bits = color1.toFloatBits();
        float color2bits = color2.toFloatBits();
        // Vertices run bottom-left, top-left, top-right, bottom-right. Unflipped, the top takes
        // color1 and the bottom color2; flipped, color1 is on the left and color2 on the right.
        float vertices[] = {
                x, y, flipped ? color1bits : color2bits, region.getU(), region.getV2(),
                x, y + height, color1bits, region.getU(), region.getV(),
                x + width, y + height, flipped ? color2bits : color1bits, region.getU2(), region.getV(),
                x + width, y, color2bits, region.getU2(), region.getV2()
        };

        spriteBatch.draw(region.getTexture(), vertices, 0, vertices.length);
    }
}
