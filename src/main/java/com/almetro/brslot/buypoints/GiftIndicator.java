/*
 * Draws a red dot badge showing how many gifts are pending, and refreshes the count from the
 * social service whenever a new-gifts notification arrives. attach registers it as the Indicator
 * service, builds the sprite and font, subscribes the observer and applies the base-game setting.
 * After that, onAction calls on each screen change decide whether the badge is active and where it
 * sits, and update and render act only on that state.
 */
package com.almetro.brslot.buypoints;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.brslot.config.IndicatorLayout;
import com.almetro.brslot.config.ScreenId;
import com.almetro.brslot.events.Observer;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.GameAssets;

public class GiftIndicator implements Indicator, SpriteRenderable {

    /**
     * Set by attach and by the observer; update fetches the count only while the badge is active
     * and then clears the flag, so a notification that arrives while it is hidden is applied once
     * it becomes active.
     */
    boolean needsRefresh;
    private boolean active = false;
    private Sprite dot;
    private BitmapFont font;
    private int count;
    private IndicatorLayout layout;
    private boolean inBank;
    private Observer giftListener;

    public GiftIndicator(IndicatorLayout layout) {
        this.layout = layout;
    }

    @Override
    public void update(float delta) {
        if (needsRefresh && active) {
            count = ServiceLocator.getInstance().getFacebookService().getGiftCount();
            needsRefresh = false;
        }
        // On the bank screen the dot moves to the fixed point 915,125, and elsewhere to the layout
        // position; it moves only when Y differs.
        if (inBank) {
            if (dot.getY() != 125) {
                dot.setPosition(915, 125);
            }
        } else {
            if (dot.getY() != layout.getY()) {
                dot.setPosition(layout.getX(), layout.getY());
            }
        }
    }

    @Override
    public void render(float dt, SpriteBatch batch) {
        if (count > 0 && active) {
            dot.draw(batch);
            // Counts above 99 show as 99+, and the text is centred across the dot at three
            // quarters of its height.
            String str = (count > 99) ? "99+" : Integer.toString(count);
            font.drawMultiLine(batch, str, dot.getX(), dot.getY() + (dot.getHeight() * 0.75f), dot.getWidth(), HAlignment.CENTER);
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void attach() {
        ServiceLocator.getInstance().register(Indicator.class, this);
        dot = GameAssets.getInstance().createSprite("red_dot_indicator");
        dot.setBounds(layout.getX(), layout.getY(), layout.getWidth(), layout.getHeight());
        font = ServiceLocator.getInstance().getFontCacheService().getDefaultFont();
        needsRefresh = true;
        giftListener = new Observer() {
            @Override
            public void onNotify() {
                needsRefresh = true;
            }
        };
        ServiceLocator.getInstance().getNotifier().addListener(giftListener, "NOTIFICATION_NEW_GIFTS_RECEIVED");
        onAction(ScreenId.BaseGame);
    }

    @Override
    public void detach() {
        ServiceLocator.getInstance().unregister(this);
        ServiceLocator.getInstance().getNotifier().removeListener("NOTIFICATION_NEW_GIFTS_RECEIVED", giftListener);
        if (font != null) {
            font.dispose();
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public boolean isHidden() {
        return !active;
    }

    @Override
    public void show() {
        active = true;
    }

    @Override
    public void hide() {
        active = false;
    }

    @Override
    public void render(SpriteBatch batch) {
        // Lets callers without a frame time draw the badge through the full render.
        render(0.f, batch);
    }

    @Override
    public void onAction(ScreenId screenId) {
        // The badge is active on the base game, bank and timed bonus screens, and only the bank
        // uses the other position; any other screen hides it.
        switch (screenId) {

            case BaseGame:
                active = true;
                inBank = false;
                break;
            case Bank:
                active = true;
                inBank = true;
                break;
            case TimedBonus:
                active = true;
                inBank = false;
                break;

            default:
                active = false;
                inBank = false;
                break;
        }
    }

}
