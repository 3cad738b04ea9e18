/*
 * Shows the current free-game multiplier as a spinning, pulsing badge in the top-right corner
 * while the bonus is active. update polls the math for the multiplier each frame, swaps the badge
 * sprite when the value changes, then animates a single spin and an endless 1.0 to 1.2 scale
 * pulse. render draws the badge only while the bonus is active and a non-zero multiplier has been
 * set.
 */
package com.almetro.brslot.screens.clubbingnights;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.almetro.brslot.games.GameTitle;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.math.clubbingnights.ClubbingNightsMath;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.GameAssets;
import com.almetro.framework.component.SpriteRenderable;

public class MultiplierDisplay implements SpriteRenderable {

    private ClubbingNightsMath math;

    private boolean shrinking;

    private int multiplier;
    private Sprite multiplierSprite;


    public MultiplierDisplay() {
        math = (ClubbingNightsMath) GameTitle.ClubbingNights.getMath();
    }


    @Override
    public void render(float delta, SpriteBatch batch) {
        if (SaveData.getInstance().getMathData().isBonusActive() && multiplier != 0 && multiplierSprite != null) {
            multiplierSprite.draw(batch);
        }
    }

    @Override
    public void update(float delta) {
        // Loads the multiplier from the math during free games; animates only once the multiplier
        // is non-zero.
        if (SaveData.getInstance().getMathData().isBonusActive()) {
            // check for multiplier change
            final int latestMultiplier = math.getMultiplier(SaveData.getInstance().getMathData());
            if (multiplier != latestMultiplier) {
                // don't update re-spin multiplier until free game is over
                if (multiplier == 0 || !ServiceLocator.getInstance().getReelSet().isRunning()) {
                    setMultiplier(latestMultiplier);
                }
            }

            if (multiplier == 0) {
                return;
            }

            // animate rotation
            float multRotation = multiplierSprite.getRotation();
            if (multRotation < 360) {
                // The spin adds 360 degrees per 0.25 seconds and stops at 360, so each new badge
                // turns exactly once.
                multRotation += Interpolation.linear.apply(0f, 360f, delta / 0.25f);
                if (multRotation > 360f) {
                    multRotation = 360f;
                }
                multiplierSprite.setRotation(multRotation);
            }

            // animate scale
            if (shrinking) {
                // The scale moves 0.2 per 0.5 seconds, bouncing between 1 and 1.2; shrinking
                // carries over when the badge is replaced.
                float scale = multiplierSprite.getScaleX() - Interpolation.linear.apply(0f, 0.2f, delta / 0.5f);
                if (scale <= 1f) {
                    scale = 1f;
                    shrinking = false;
                }
                multiplierSprite.setScale(scale);
            } else {
                float scale = multiplierSprite.getScaleX() + Interpolation.linear.apply(0f, 0.2f, delta / 0.5f);
                if (scale >= 1.2f) {
                    scale = 1.2f;
                    shrinking = true;
                }
                multiplierSprite.setScale(scale);
            }
        }
    }

    @Override
    public void attach() {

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

    public void setMultiplier(int mult) {
        multiplier = mult;
        // The sprite name is built from the value, so 3 gives "cn_x3"; the origin set below is the
        // centre of the 100 by 100 bounds, so spin and pulse happen about the badge's middle.
        multiplierSprite = GameAssets.getInstance().createSprite("cn_x" + Integer.toString(mult));
        multiplierSprite.setBounds(840, 490, 100, 100);
        // Resetting the rotation to 0 restarts the spin in update.
        multiplierSprite.setRotation(0);
        multiplierSprite.setOrigin(multiplierSprite.getWidth() / 2f, multiplierSprite.getHeight() / 2f);
    }
}
