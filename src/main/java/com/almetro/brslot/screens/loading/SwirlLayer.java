/*
 * Builds 40 copies of one ray sprite fanned 9 degrees apart, and on each update turns all of them
 * 0.25 degrees in the negative direction. Rotation stays wrapped within (0, 360]; an angle that
 * reaches 0 becomes 360.
 */
package com.almetro.brslot.screens.loading;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.framework.component.SpriteRenderable;

import java.util.ArrayList;
import java.util.List;

public class SwirlLayer implements SpriteRenderable {

    List<SwirlRay> rays;

    public SwirlLayer(Sprite swirl) {
        rays = new ArrayList<>();
        // 40 rays at 9-degree steps cover 0 to 351 degrees, which spaces them evenly around the
        // full circle.
        for (int i = 0, r = 0; i < 40; i++, r += 9) {
            SwirlRay ray = new SwirlRay(this, swirl);
            ray.setRotation(r);
            rays.add(ray);
        }
    }

    @Override
    public void attach() {
    }

    @Override
    public void update(float delta) {
        for (SwirlRay ray : rays) {
            float a = ray.getRotation() - 0.25f;
            // Example: a ray starting at 0 becomes −0.25 and wraps to 359.75, and one at 0.25
            // reaches 0 and becomes 360.
            if (a <= 0f) {
                a += 360f;
            }
            ray.setRotation(a);
        }
    }

    @Override
    public void render(float delta, SpriteBatch spriteBatch) {
        for (SwirlRay ray : rays) {
            ray.draw(spriteBatch);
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


}
