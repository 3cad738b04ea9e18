/*
 * Runs an animated win presentation on top of the free-game outro base. While active, update fades
 * in a dark overlay, the banner and the total-win text, slides a spinning disco background and
 * ball down from above the screen, and counts the win meter up to winAmount. Once elapsed reaches
 * the configured outro duration, beginFadeOut switches to the finishing branch, which reverses the
 * fade and slide and then calls hide. attach creates the sprites that start and update use, so it
 * must run first.
 */
package com.almetro.brslot.screens.clubbingnights;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.almetro.brslot.config.FreeGameConfiguration;
import com.almetro.brslot.freegame.FreeGameOutroScreen;

public class ClubbingNightsIntro extends FreeGameOutroScreen {

    private Sprite overlay;
    private Sprite discoBackground;
    private Array<Sprite> discoBallSprites;
    private int frameCount;
    private int ballFrame = 0;


    public ClubbingNightsIntro(FreeGameConfiguration config) {
        super(config);
    }

    @Override
    public void update(float delta) {
        if (active) {


            frameCount++;
            // The ball frame steps every 30 update calls through indexes 0 to 4, so its speed
            // follows the frame rate rather than delta.
            if (frameCount % 30 == 0) {
                ballFrame++;
                if (ballFrame > 4) {
                    ballFrame = 0;
                }
            }

            discoBackground.rotate(1f);


            if (!finishing) {

                // start winMeter count up animation
                if (!winMeter.isRunning() && winMeter.getValue() != winAmount) {
                    // The count-up ends 2 seconds before the outro duration, leaving the final
                    // amount on screen before the fade-out begins.
                    winMeter.start(winAmount, config.getOutroDuration() - 2f);
                }
                winMeter.update(delta);

                if (fadeAlpha < 1f) {

                    // linear.apply(0, 1, a) returns a, so alpha rises by delta / 1.5 and the
                    // fade-in lasts 1.5 seconds; the overlay stops at 70% black.
                    fadeAlpha += Interpolation.linear.apply(0f, 1f, delta / 1.5f);
                    if (fadeAlpha > 1f) {
                        fadeAlpha = 1f;
                    }

                    overlay.setColor(0f, 0f, 0f, fadeAlpha * 0.7f);
                    background.setColor(1f, 1f, 1f, fadeAlpha);
                    totalWinLabel.setColor(1f, 1f, 1f, fadeAlpha);
                    winMeter.setValueColor(new Color(1f, 1f, 1f, fadeAlpha));
                }

                // The background drops 10 per update call from y 640 to -160, which takes 80
                // calls; the balls fall in step from 959 to 159.
                if (discoBackground.getY() > -160) {
                    for (Sprite sprite : discoBallSprites) {
                        sprite.translateY(-10);
                    }
                    discoBackground.translateY(-10);
                }

                elapsed += delta;
                if (elapsed >= config.getOutroDuration()) {
                    beginFadeOut();
                }
            } else {

                // The exit continues until alpha is 0 and the shown ball frame is at y 640 or
                // above; alpha falls over 0.75 seconds while the art rises 15 per call.
                if (fadeAlpha > 0f || discoBallSprites.get(ballFrame).getY() < 640) {
                    fadeAlpha -= Interpolation.linear.apply(0f, 1f, delta / 0.75f);
                    if (fadeAlpha < 0f) {
                        fadeAlpha = 0f;
                    }

                    overlay.setColor(0f, 0f, 0f, fadeAlpha * 0.7f);
                    background.setColor(1f, 1f, 1f, fadeAlpha);
                    totalWinLabel.setColor(1f, 1f, 1f, fadeAlpha);
                    winMeter.setValueColor(new Color(1f, 1f, 1f, fadeAlpha));

                    if (discoBackground.getY() < 640) {
                        for (Sprite sprite : discoBallSprites) {
                            sprite.translateY(15);
                        }
                        discoBackground.translateY(15);
                    }

                } else {
                    hide();
                }
            }
        }
    }

    @Override
    public void render(float delta, SpriteBatch batch) {
        if (active) {
            overlay.draw(batch);
            discoBackground.draw(batch);
            discoBallSprites.get(ballFrame).draw(batch);
            super.render(delta, batch);
        }
    }

    @Override
    public void start(long pendingWin) {
        super.start(pendingWin);
        frameCount = 0;
        ballFrame = 0;
        // Starting at y 640 puts the background just above the 640-high screen. With size 960 and
        // origin 480,480 it spins about its centre, which sits at y 320 when it stops at -160.
        discoBackground.setY(640);
        discoBackground.setSize(960, 960);
        for (Sprite sprite : discoBallSprites) {
            // Each ball frame starts 800 above its resting y of 159 (959 for the height of 481 set
            // in attach), so it ends where attach placed it.
            sprite.setY(800 + (640 - sprite.getHeight()));
        }
    }

    @Override
    public void attach() {
        super.attach();
        overlay = new Sprite(com.almetro.framework.ui.GameAssets.getInstance().getBlankTexture());
        overlay.setColor(0f, 0f, 0f, 0f);
        overlay.setBounds(0, 0, 960, 640);

        background.setBounds(0, 128, 960, 265);

        totalWinLabel.setY(270);

        Rectangle bounds = winMeter.getValueBounds();
        winMeter.setValueBounds(new Rectangle(bounds.getX(), 240, bounds.getWidth(), bounds.getHeight()));

        discoBallSprites = com.almetro.framework.ui.GameAssets.getInstance().getAtlasForSprite("disco_ball").createSprites("disco_ball");
        discoBackground = com.almetro.framework.ui.GameAssets.getInstance().createSprite("disco_ball_background");
        discoBackground.setOrigin(480, 480);


        for (Sprite sprite : discoBallSprites) {
            sprite.setBounds(311, 159, 338, 481);
        }
    }

}
