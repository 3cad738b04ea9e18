/*
 * Free-games outro on a fixed timer: it counts the win meter up to the win amount, fades in a
 * dimmer, pulsing frame, background and total-win label, and after the configured outro duration
 * fades them out and hides. The active, finishing, fadeAlpha, elapsed, winMeter and winAmount
 * fields come from the base outro screen, which this class extends through start, attach, render,
 * beginFadeOut and hide. update picks its phase from finishing.
 */
package com.almetro.brslot.screens.smalldevils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.almetro.brslot.freegame.FreeGameOutroScreen;
import com.almetro.brslot.config.FreeGameConfiguration;
import com.almetro.framework.ui.GameAssets;

public class TimedFadeScreen extends FreeGameOutroScreen {
    private Sprite frame;
    private Sprite dimmer;
    private float pulse;
    private boolean pulsingUp = false;


    public TimedFadeScreen(FreeGameConfiguration config) {
        super(config);
    }


    @Override
    public void update(float deltaTime) {
        if (!active) {
            return;
        }

        if (!finishing) {
            // Starts the count when the meter is idle and not yet at the amount, leaving 2 seconds
            // to spare; a 6-second outro counts over 4 seconds.
            if (!winMeter.isRunning() && winMeter.getValue() != winAmount) {
                float time = config.getOutroDuration() - 2.0f;
                winMeter.start(winAmount, time);
            }
            winMeter.update(deltaTime);

            if (fadeAlpha < 1f) {
                // Adds deltaTime / 1.5 per frame, so the fade-in takes about 1.5 seconds.
                fadeAlpha += Interpolation.linear.apply(0, 1, deltaTime / 1.5f);
                if (fadeAlpha > 1) {
                    fadeAlpha = 1.0f;
                }

                Color color = new Color(1, 1, 1, fadeAlpha);
                dimmer.setColor(0, 0, 0, 0.85f * fadeAlpha);
                frame.setColor(color);
                background.setColor(color);
                totalWinLabel.setColor(color);
                Color meterColor = winMeter.getValueColor();
                // Only the alpha changes, so the blue tint set in attach is kept.
                meterColor.a = fadeAlpha;
                winMeter.setValueColor(meterColor);

            } else {
                if (!pulsingUp) {
                    pulse += Interpolation.linear.apply(0, 0.15f, deltaTime / 0.75f);
                    if (pulse >= 0.15f) {
                        pulse = 0.15f;
                        pulsingUp = true;
                    }
                } else {
                    pulse -= Interpolation.linear.apply(0, 0.15f, deltaTime / 0.75f);
                    if (pulse <= 0) {
                        pulse = 0;
                        pulsingUp = false;
                    }
                }
                // The frame's scale swings between 1 and 1.15, each half taking about 0.75
                // seconds.
                frame.setScale(1.0f + pulse);
            }

            // elapsed also grows during the fade-in, so the fade-in counts toward the outro
            // duration.
            elapsed += deltaTime;

            if (elapsed >= config.getOutroDuration()) {
                beginFadeOut();
            }
        } else {
            if (fadeAlpha > 0) {
                fadeAlpha -= Interpolation.linear.apply(0, 1, deltaTime / 0.75f);
                if (fadeAlpha < 0) {
                    fadeAlpha = 0.0f;
                }
                Color color = new Color(1, 1, 1, fadeAlpha);
                // The pulse is dropped at once so the frame fades out at normal size.
                frame.setScale(1.0f);
                frame.setColor(color);
                dimmer.setColor(0, 0, 0, 0.85f * fadeAlpha);
                background.setColor(color);
                totalWinLabel.setColor(color);
                Color meterColor = winMeter.getValueColor();
                meterColor.a = fadeAlpha;
                winMeter.setValueColor(meterColor);

            } else {
                hide();
            }
        }
    }


    @Override
    public void render(float deltaTime, SpriteBatch batch) {
        if (!active) {
            return;
        }
        dimmer.draw(batch);
        frame.draw(batch);
        super.render(deltaTime, batch);

    }

    @Override
    public void attach() {
        // These sprites are created before super.attach, while the background bounds and meter
        // color are set after it so they replace what the base attach sets.
        frame = GameAssets.getInstance().createSprite("sd_bg2");
        frame.setBounds(114, 94, 732, 252);

        dimmer = new Sprite(GameAssets.getInstance().getBlankTexture());
        dimmer.setColor(0, 0, 0, 1f);
        dimmer.setBounds(0, 0, 960, 640);

        super.attach();
        // Worked out: x = 27.5, y = 120.5, width 905, height 475.
        background.setBounds(120 - 92.5f, 145.5f - 25.0f, 978 - 73.0f, 500 - 25.0f);
        Color meterColor = new Color(0.1f, 0.3f, 0.8f, 1.0f);
        winMeter.setValueColor(meterColor);

    }

    @Override
    public void start(long amount) {
        super.start(amount);
        // Resets the pulse so each outro starts with the frame at normal size.
        frame.setScale(1.0f);
        pulse = 0;
        pulsingUp = false;
    }
}
