/*
 * Fills the sky with a random count of stars, drawn from the 300–400 range, using three star
 * images. Stars are placed in five x-bands, and each band has its own y range, so the field rises
 * from left to right. Each update drifts every star right by about a tenth of a unit and jitters
 * it 0.1 up or down. Each update also gives each star an even chance of a small random alpha
 * change. A star that reaches x 960 is respawned; initStar sets its image once, while respawnStar
 * only moves it.
 */
package com.almetro.brslot.screens.loading;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.engine.RandomUtil;

import java.util.ArrayList;
import java.util.List;

public class StarField implements SpriteRenderable {

    // Each band: {minX, maxX, minY, maxY}
    int[] band0 = {114, 280, 190, 300};
    /**
     * The bands touch end to end: each band's maxX is the next band's minX, and bandFor switches
     * at those same values.
     */
    int[] band1 = {280, 448, 300, 476};
    int[] band2 = {448, 646, 356, 506};
    int[] band3 = {646, 894, 390, 506};
    int[] band4 = {894, 960, 506, 630};

    List<Star> stars = new ArrayList<>();
    final Sprite smallRedStar;
    final Sprite smallWhiteStar;
    final Sprite whiteStar;


    public StarField(Sprite smallRedStar, Sprite smallWhiteStar, Sprite whiteStar) {
        this.smallRedStar = smallRedStar;
        this.smallWhiteStar = smallWhiteStar;
        this.whiteStar = whiteStar;
    }

    @Override
    public void attach() {
        stars.clear();

        int numberOfStars = RandomUtil.getInstance().nextIntInRange(300, 400);

        for (int i = 0; i < numberOfStars; i++) {
            Star star = new Star(this);
            initStar(star);
            stars.add(star);
        }
    }

    @Override
    public void update(float delta) {
        for (Star star : stars) {
            if (RandomUtil.getInstance().nextBoolean()) {
                // The change is between 1/250 and 5/250; for example, 3 gives 0.012. A second coin
                // flip decides whether the star brightens or dims.
                float alphaChange = (float) (RandomUtil.getInstance().nextIntInRange(1, 5) / 250.0f);
                float currentAlpha = star.getColor().a;
                float newAlpha;
                if (RandomUtil.getInstance().nextBoolean()) {
                    alphaChange *= -1;
                }
                newAlpha = currentAlpha + alphaChange;

                star.setColor(star.getColor().r, star.getColor().g, star.getColor().b, newAlpha);
            }

            float x = star.getX();
            float y = star.getY();
            // A value from 8 to 11 gives a step of 0.08 to 0.11 units to the right.
            float distance = (float) (RandomUtil.getInstance().nextIntInRange(8, 11) / 100.0f);
            x += distance;

            if (RandomUtil.getInstance().nextBoolean()) {
                y += 0.1;
            } else {
                y -= 0.1;
            }

            // Only the right edge is checked. A respawned star lands at a new random x between 114
            // and 960, so it can reappear mid-screen.
            if (x >= 960) {
                respawnStar(star);
            } else {
                star.setPosition(x, y);
            }
        }
    }

    @Override
    public void render(float delta, SpriteBatch spriteBatch) {
        for (Star star : stars) {
            star.draw(spriteBatch);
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

    private void initStar(Star star) {
        // Values 1 to 3 pick one of the three images; the default case maps anything else to the
        // small white star.
        switch (RandomUtil.getInstance().nextInt(3) + 1) {
            case 1:
                // libGDX's Sprite.set copies the template's region, size and colour onto the star.
                star.set(smallRedStar);
                break;
            case 2:
                star.set(smallWhiteStar);
                break;
            case 3:
                star.set(whiteStar);
                break;
            default:
                star.set(smallWhiteStar);
        }
        respawnStar(star);
    }

    private int randomY(int x) {
        int[] band = bandFor(x);
        return RandomUtil.getInstance().nextIntInRange(band[2], band[3]);
    }

    private int[] bandFor(int x) {
        // Example: x 500 falls in band2, so y is drawn from 356 to 506. An x of exactly 280
        // already belongs to band1.
        return x < 280 ? band0
                : x < 448 ? band1
                : x < 646 ? band2
                : x < 894 ? band3
                : band4;
    }

    void respawnStar(Star star) {
        int x = RandomUtil.getInstance().nextIntInRange(114, 960);
        star.setPosition(x, randomY(x));
    }
}
