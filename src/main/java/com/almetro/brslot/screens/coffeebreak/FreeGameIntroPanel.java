/*
 * Dims the screen with a black overlay while a panel and a win meter slide in from above, then
 * slides them back out. Each update call picks one of three phases from the inherited finishing
 * flag and the positions. While entering, the overlay fades in, the meter counts up and the panel
 * drops. After the outro duration, everything rises and the overlay fades. Once both are done,
 * hide runs. attach must run before start or update, because it creates the overlay that both use.
 */
package com.almetro.brslot.screens.coffeebreak;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.almetro.brslot.config.FreeGameConfiguration;
import com.almetro.brslot.freegame.FreeGameOutroScreen;
import com.almetro.framework.ui.GameAssets;

public class FreeGameIntroPanel extends FreeGameOutroScreen {
    private Sprite fadeOverlay;

    public FreeGameIntroPanel(FreeGameConfiguration config) {
        super(config);
    }

    @Override
    public void update(float delta) {
        if (active) {
            if (!finishing) {
                // Starts the count only while the meter is idle and not yet showing winAmount. It
                // runs two seconds shorter than the outro, so the total is reached before the exit
                // begins.
                if (!winMeter.isRunning() && winMeter.getValue() != winAmount) {
                    winMeter.start(winAmount, config.getOutroDuration() - 2.0f);
                }
                winMeter.update(delta);

                if (fadeAlpha < 1.0f) {
                    // Adds delta/1.5 each frame, so the overlay reaches full strength in 1.5 s,
                    // about 90 frames at 60 fps. The multiplier below caps its alpha at 0.7.
                    fadeAlpha += Interpolation.linear.apply(0f, 1f, delta / 1.5f);
                    if (fadeAlpha > 1.0f) {
                        fadeAlpha = 1.0f;
                    }
                    fadeOverlay.setColor(0.0f, 0.0f, 0.0f, fadeAlpha * 0.7f);
                }

                // Starting from 640, the panel steps down 10 per frame (630, 620 … 70, 60) and
                // stops at 60 after 58 frames. The label and the meter bounds move by the same
                // amount so they stay aligned with it.
                if (background.getY() > 68.0f) {
                    background.setY(background.getY() - 10.0f);
                    totalWinLabel.setY(totalWinLabel.getY() - 10.0f);

                    final Rectangle region = winMeter.getValueBounds();
                    winMeter.setValueBounds(new Rectangle(region.getX(), region.getY() - 10.0f,
                                    region.getWidth(), region.getHeight()));
                }

                elapsed += delta;
                if (elapsed >= config.getOutroDuration()) {
                    beginFadeOut();
                }
            } else if (fadeAlpha > 0.0f || background.getY() < 640.0f) {
                fadeAlpha -= Interpolation.linear.apply(0f, 1f, delta / 0.75f);
                if (fadeAlpha < 0.0f) {
                    fadeAlpha = 0.0f;
                }
                fadeOverlay.setColor(0.0f, 0.0f, 0.0f, fadeAlpha * 0.7f);

                if (background.getY() < 640.0f) {
                    background.setY(background.getY() + 15.0f);
                    totalWinLabel.setY(totalWinLabel.getY() + 15.0f);

                    final Rectangle region = winMeter.getValueBounds();
                    winMeter.setValueBounds(new Rectangle(region.getX(), region.getY() + 15.0f,
                                    region.getWidth(), region.getHeight()));
                }
            } else {
                hide();
            }
        }
    }

    @Override
    public void render(float delta, SpriteBatch batch) {
        if (active) {
            // Drawn before the inherited content, so the dim layer sits underneath the panel.
            fadeOverlay.draw(batch);
            super.render(delta, batch);
        }
    }

    @Override
    public void start(long startTime) {
        super.start(startTime);
        background.setBounds(54.5f, 640.0f, 851.0f, 572.0f);
        totalWinLabel.setY(970.0f);

        final Rectangle region = winMeter.getValueBounds();
        winMeter.setValueBounds(new Rectangle(region.getX(), 920.0f, region.getWidth(), region.getHeight()));
    }

    @Override
    public void attach() {
        super.attach();

        fadeOverlay = new Sprite(GameAssets.getInstance().getBlankTexture());
        fadeOverlay.setColor(0.0f, 0.0f, 0.0f, 0.0f);
        fadeOverlay.setBounds(0.0f, 0.0f, 960.0f, 640.0f);
    }
}
