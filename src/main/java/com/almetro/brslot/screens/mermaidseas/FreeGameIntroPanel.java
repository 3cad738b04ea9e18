/*
 * Shows the free-game result panel: it slides the panel down from above the screen, counts the win
 * meter up to the win amount and fades in a dark full-screen overlay. After the configured outro
 * duration it slides the panel back up, fades the overlay out and hides. The superclass state
 * (fadeAlpha, elapsed, finishing, winMeter, background, totalWinLabel) is shared across update,
 * start and render. attach must run before start, update or render because it creates the overlay
 * sprite.
 */
package com.almetro.brslot.screens.mermaidseas;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.almetro.brslot.config.FreeGameConfiguration;
import com.almetro.brslot.freegame.FreeGameOutroScreen;
import com.almetro.framework.ui.GameAssets;

public class FreeGameIntroPanel extends FreeGameOutroScreen {
    /**
     * Full-screen sprite made from the blank texture and tinted black, with alpha 0.7 times
     * fadeAlpha; render draws it before the superclass content.
     */
    private Sprite background2;

    /**
     * Constructs a new FreeGameIntroPanel instance
     * @param configuration The free game config
     */
    public FreeGameIntroPanel(FreeGameConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void update(float delta) {
        if(active) {
            if(!finishing) {
                // Starts the meter only when it is idle and not already at winAmount, so it runs
                // once per start. It counts for two seconds less than the outro, e.g. a 6 s outro
                // gives a 4 s count.
                if(!winMeter.isRunning() && winMeter.getValue() != winAmount) {
                    winMeter.start(winAmount, config.getOutroDuration() - 2);
                }

                winMeter.update(delta);

                if (fadeAlpha < 1) {
                    // linear.apply(0, 1, x) returns x, so fadeAlpha rises by delta/1.5 and reaches
                    // 1 after about 1.5 s.
                    fadeAlpha += Interpolation.linear.apply(0, 1, delta / 1.5f);
                    if (fadeAlpha > 1) {
                        fadeAlpha = 1;
                    }

                    background2.setColor(0, 0, 0, 0.7f * fadeAlpha);
                }

                // Scroll the background
                if(background.getY() > 122) {
                    // Background, label and meter bounds all move by the same 10 px so they keep
                    // their relative positions. Starting from y 640 the background stops at 120
                    // after 52 steps (130 is still above 122).
                    background.setY(background.getY() - 10);
                    totalWinLabel.setY(totalWinLabel.getY() - 10);

                    final Rectangle bounds = winMeter.getValueBounds();
                    winMeter.setValueBounds(new Rectangle(bounds.getX(), bounds.getY() - 10, bounds.getWidth(), bounds.getHeight()));
                }

                elapsed += delta;
                // Hands over to the superclass fade-out; the branch below runs while finishing is
                // set.
                if(elapsed >= config.getOutroDuration()) {
                    beginFadeOut();
                }
            } else if (fadeAlpha > 0 || background.getY() < 640) {
                fadeAlpha -= Interpolation.linear.apply(0, 1, delta / 0.75f);
                if (fadeAlpha < 0) {
                    fadeAlpha = 0;
                }

                background2.setColor(0, 0, 0, 0.7f * fadeAlpha);

                // Scroll the background
                if(background.getY() < 640) {
                    background.setY(background.getY() + 15);
                    totalWinLabel.setY(totalWinLabel.getY() + 15);

                    final Rectangle bounds = winMeter.getValueBounds();
                    winMeter.setValueBounds(new Rectangle(bounds.getX(), bounds.getY() + 15, bounds.getWidth(), bounds.getHeight()));
                }
            } else {
                // Reached only once the overlay is fully transparent and the background is back at
                // or above 640.
                hide();
            }
        }
    }

    @Override
    public void render(final float delta, final SpriteBatch batch) {
        if(active) {
            background2.draw(batch);

            super.render(delta, batch);
        }
    }

    @Override
    public void start(long winAmount) {
        super.start(winAmount);

        // Places the panel above the 640-high screen so update slides it in. The label at 860 and
        // the meter at 785 keep fixed offsets from the background, since all three move by equal
        // steps.
        background.setBounds(0, 640, 960, 518);
        totalWinLabel.setY(860);

        Rectangle bounds = winMeter.getValueBounds();
        winMeter.setValueBounds(new Rectangle(bounds.getX(), 785, bounds.getWidth(), bounds.getHeight()));
    }

    @Override
    public void attach() {
        super.attach();

        // Created here, so render and update depend on attach having run first.
        background2 = new Sprite(GameAssets.getInstance().getBlankTexture());
        background2.setColor(0, 0, 0, 0);
        background2.setBounds(0, 0, 960, 640);
    }
}
