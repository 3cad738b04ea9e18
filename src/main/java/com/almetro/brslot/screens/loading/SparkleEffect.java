/*
 * Scatters a random count of sparkles, drawn from the 7–10 range, inside a fixed rectangle. Each
 * sparkle fades in and out over a random lifetime and then reappears elsewhere with a new size and
 * tilt. render draws each sparkle and advances its age. update sets each sparkle's alpha from that
 * age, or resets it once its age reaches its lifetime. A new placement is redrawn until it
 * overlaps no sparkle's current bounds.
 */
package com.almetro.brslot.screens.loading;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.engine.RandomUtil;

import java.util.ArrayList;
import java.util.List;

public class SparkleEffect implements SpriteRenderable {

    private final Sprite sparkleSprite;
    /**
     * Only the lower-left corners of sparkles are drawn from this area, so a sparkle can extend
     * beyond it by up to its own size.
     */
    private final Rectangle area = new Rectangle(116f, 70f, 288f, 166f);

    private List<Sparkle> sparkles;

    public SparkleEffect(Sprite sparkleSprite) {
        this.sparkleSprite = sparkleSprite;
        sparkles = new ArrayList<>();
    }

    @Override
    public void attach() {
        sparkles.clear();

        int numberOfSparkles = RandomUtil.getInstance().nextIntInRange(7, 10);
        for (int i = 0; i < numberOfSparkles; i++) {
            Sparkle sparkle = new Sparkle(this, sparkleSprite);
            // This sparkle is placed before it is added to the list, so the overlap check compares
            // it only against sparkles placed earlier.
            resetSparkle(sparkle);
            sparkles.add(sparkle);
        }
    }

    @Override
    public void update(float delta) {
        for (Sparkle s : sparkles) {
            if (s.age >= s.lifetime) {
                resetSparkle(s);
            } else {
                // Fade in during the first half of the lifetime, fade out during the second
                Color color = s.getColor();
                // Example: with lifetime 200, t is 100. Age 50 gives alpha 0.5, age 100 gives 1,
                // and age 150 gives 1 − 50/100 = 0.5. With an odd lifetime such as 201, the
                // integer test compares against 100, while t is 100.5.
                float t = s.lifetime / 2f;
                color.a = (s.age <= s.lifetime / 2) ? s.age / t : 1f - ((s.age - t) / t);
                s.setColor(color);
            }
        }
    }

    @Override
    public void render(float delta, SpriteBatch spriteBatch) {
        for (Sparkle s : sparkles) {
            s.draw(spriteBatch);
            // Age counts render calls, not update calls, so the fade speed follows how often the
            // screen renders.
            s.age++;
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void detach() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    private void resetSparkle(Sparkle sparkle) {
        sparkle.age = 0;
        sparkle.lifetime = RandomUtil.getInstance().nextIntInRange(120, 240);

        Rectangle bounds;
        do {
            // When an existing sparkle is reset, it is still in the list, so its new spot must
            // also avoid its own old bounds.
            bounds = randomBounds();
        } while (overlapsAny(bounds));

        int angle = RandomUtil.getInstance().nextIntInRange(0, 35);
        // The result is a tilt of up to 35 degrees in either direction.
        int direction = RandomUtil.getInstance().nextBoolean() ? angle : -angle;

        Color color = sparkle.getColor();
        // Alpha starts at 0 so the sparkle fades in from invisible instead of popping in.
        color.a = 0f;
        sparkle.setColor(color);
        sparkle.setRotation(direction);
        sparkle.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
    }


    Rectangle randomBounds() {
        int x = RandomUtil.getInstance().nextIntInRange((int) area.getX(), (int) area.getX() + (int) area.getWidth());
        int y = RandomUtil.getInstance().nextIntInRange((int) area.getY(), (int) area.getY() + (int) area.getHeight());
        int size = RandomUtil.getInstance().nextIntInRange(8, 60);
        // Height is 1.5 times the width; for example, size 40 gives a 40 by 60 rectangle.
        return new Rectangle(x, y, size, size * 1.5F);
    }

    boolean overlapsAny(Rectangle candidate) {
        for (Sparkle s : sparkles) {
            if (overlaps(candidate, s.getBoundingRectangle())) {
                return true;
            }
        }
        return false;
    }

    boolean overlaps(Rectangle r1, Rectangle r2) {
        return Intersector.overlaps(r1, r2);
    }
}
