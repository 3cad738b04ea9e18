/*
 * Draws ten dots in a row that turn from gray to red as a 0–100 progress value rises, one dot for
 * every ten points. The first dot that is not yet filled blinks between gray and red. attach
 * builds every dot as a copy of the gray sprite. Later colour changes only swap a dot's texture
 * region to the red or gray sprite's region. attach must run before update or render, because
 * those methods use the dots it creates.
 */
package com.almetro.brslot.screens.loading;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.framework.component.SpriteRenderable;

/**
 * {@link ProgressDots} is render loading indicator.
 */
public class ProgressDots implements SpriteRenderable {

    Sprite grayDot;

    Sprite redDot;

    /**
     * Progress is on a 0–100 scale, written by setProgress and reset to 0 by attach.
     */
    float progress;

    /**
     * The dot chosen by the latest update to blink; it is the first dot above the filled ones.
     */
    Sprite currentDot;
    Sprite dot1;
    Sprite dot2;
    Sprite dot3;
    Sprite dot4;
    Sprite dot5;
    Sprite dot6;
    Sprite dot7;
    Sprite dot8;
    Sprite dot9;
    Sprite dot10;
    /**
     * Counts update calls to time the blinking; nothing resets it.
     */
    int frame = 0;

    public ProgressDots(
            final Sprite grayDot,
            final Sprite redDot) {

        this.grayDot = grayDot;
        this.redDot = redDot;
    }

    @Override
    public void attach() {
        dot1 = new Sprite(grayDot);
        // The dots sit 32 units apart from x 580 to 868 at y 88, and each is 28 units square,
        // leaving a 4-unit gap between neighbours.
        dot1.setBounds(580f, 88f, 28f, 28f);

        dot2 = new Sprite(grayDot);
        dot2.setBounds(612f, 88f, 28f, 28f);

        dot3 = new Sprite(grayDot);
        dot3.setBounds(644f, 88f, 28f, 28f);

        dot4 = new Sprite(grayDot);
        dot4.setBounds(676f, 88f, 28f, 28f);

        dot5 = new Sprite(grayDot);
        dot5.setBounds(708f, 88f, 28f, 28f);

        dot6 = new Sprite(grayDot);
        dot6.setBounds(740f, 88f, 28f, 28f);

        dot7 = new Sprite(grayDot);
        dot7.setBounds(772f, 88f, 28f, 28f);

        dot8 = new Sprite(grayDot);
        dot8.setBounds(804f, 88f, 28f, 28f);

        dot9 = new Sprite(grayDot);
        dot9.setBounds(836f, 88f, 28f, 28f);

        dot10 = new Sprite(grayDot);
        dot10.setBounds(868f, 88f, 28f, 28f);
        progress = 0f;
    }

    @Override
    public void render(float delta, SpriteBatch spriteBatch) {
        dot1.draw(spriteBatch);
        dot2.draw(spriteBatch);
        dot3.draw(spriteBatch);
        dot4.draw(spriteBatch);
        dot5.draw(spriteBatch);
        dot6.draw(spriteBatch);
        dot7.draw(spriteBatch);
        dot8.draw(spriteBatch);
        dot9.draw(spriteBatch);
        dot10.draw(spriteBatch);
    }

    @Override
    public void update(float delta) {
        // Check which dot should be turned red (based on progress)
        if (progress < 10) {
            currentDot = dot1;
        } else if (progress < 20) {
            // Example: progress 15 turns dot1 red and makes dot2 the blinking dot. Dots that are
            // already red pass setRedRegion's check unchanged, so repeating these calls on every
            // update is harmless.
            setRedRegion(dot1);
            currentDot = dot2;
        } else if (progress < 30) {
            setRedRegion(dot1);
            setRedRegion(dot2);
            currentDot = dot3;
        } else if (progress < 40) {
            setRedRegion(dot1);
            setRedRegion(dot2);
            setRedRegion(dot3);
            currentDot = dot4;
        } else if (progress < 50) {
            setRedRegion(dot1);
            setRedRegion(dot2);
            setRedRegion(dot3);
            setRedRegion(dot4);
            currentDot = dot5;
        } else if (progress < 60) {
            setRedRegion(dot1);
            setRedRegion(dot2);
            setRedRegion(dot3);
            setRedRegion(dot4);
            setRedRegion(dot5);
            currentDot = dot6;
        } else if (progress < 70) {
            setRedRegion(dot1);
            setRedRegion(dot2);
            setRedRegion(dot3);
            setRedRegion(dot4);
            setRedRegion(dot5);
            setRedRegion(dot6);
            currentDot = dot7;
        } else if (progress < 80) {
            setRedRegion(dot1);
            setRedRegion(dot2);
            setRedRegion(dot3);
            setRedRegion(dot4);
            setRedRegion(dot5);
            setRedRegion(dot6);
            setRedRegion(dot7);
            currentDot = dot8;
        } else if (progress < 90) {
            setRedRegion(dot1);
            setRedRegion(dot2);
            setRedRegion(dot3);
            setRedRegion(dot4);
            setRedRegion(dot5);
            setRedRegion(dot6);
            setRedRegion(dot7);
            setRedRegion(dot8);
            currentDot = dot9;
        } else {
            // Any progress of 90 or more, including values above 100, fills nine dots and makes
            // the tenth blink, so the tenth dot is never held solid red.
            setRedRegion(dot1);
            setRedRegion(dot2);
            setRedRegion(dot3);
            setRedRegion(dot4);
            setRedRegion(dot5);
            setRedRegion(dot6);
            setRedRegion(dot7);
            setRedRegion(dot8);
            setRedRegion(dot9);
            currentDot = dot10;
        }

        frame++;
        // The current dot toggles on every 15th update, so it stays 15 updates in each colour.
        if (frame % 15 == 0) {
            animateDot(currentDot);
        }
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

    @Override
    public void resize(int width, int height) {

    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(final float progress) {
        this.progress = progress;
    }

    /**
     * Handles animating a sprite region to and from its gray and red source regions.
     *
     * @param sprite sprite to animate
     */
    private void animateDot(final Sprite sprite) {
        // Each call flips the dot's colour. A dot whose region is neither red nor gray turns red.
        if (isRed(sprite)) {
            setGrayRegion(sprite);
        } else {
            setRedRegion(sprite);
        }
    }

    /**
     * Sets the sprite's region to that of the red dot.
     *
     * @param sprite sprite for which to change the region
     */
    private void setRedRegion(Sprite sprite) {
        if (!isRed(sprite)) {
            // These pixel coordinates are applied to the dot's own texture, so this relies on the
            // red region being on the same atlas texture as the gray one.
            sprite.setRegion(redDot.getRegionX(), redDot.getRegionY(), redDot.getRegionWidth(),
                    redDot.getRegionHeight());
        }
    }

    /**
     * Sets the sprite's region to that of the gray dot.
     *
     * @param sprite sprite for which to change the region
     */
    private void setGrayRegion(Sprite sprite) {
        if (!isGray(sprite)) {
            sprite.setRegion(grayDot.getRegionX(), grayDot.getRegionY(), grayDot.getRegionWidth(),
                    grayDot.getRegionHeight());
        }
    }

    /**
     * Returns whether the sprite's region is gray.
     *
     * @param sprite sprite to check
     */
    private boolean isGray(Sprite sprite) {
        int grayRegionX = grayDot.getRegionX();
        int grayRegionY = grayDot.getRegionY();
        // Only the region's x and y are compared, so two regions that share an origin count as the
        // same colour.
        return sprite.getRegionX() == grayRegionX && sprite.getRegionY() == grayRegionY;
    }

    /**
     * Returns whether the sprite's region is red.
     *
     * @param sprite sprite to check
     */
    private boolean isRed(Sprite sprite) {
        int redRegionX = redDot.getRegionX();
        int redRegionY = redDot.getRegionY();
        // Same position-only comparison as isGray, against the red dot's region.
        return sprite.getRegionX() == redRegionX && sprite.getRegionY() == redRegionY;
    }

}
