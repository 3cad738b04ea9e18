/*
 * Holds one paytable number with its group number and font, and keeps the number fitted to a
 * configured width. update takes a new value, or -1 to keep the current one, rebuilds the text,
 * computes a fitted scale and advances the blink timer. The owning reel collects those scales and
 * pushes a final one back through setScale. draw then paints the group number and the
 * right-aligned number.
 */
package com.almetro.brslot.reels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.brslot.config.NumberConfig;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.framework.services.ServiceLocator;

/**
 * Numeric value cell in a reel.
 */
public class ValueCell {
    private int blinkPeriod;
    private boolean blinking;
    private boolean shown;
    private long blinkStart;
    private String indexText;
    private String numberText;
    private BitmapFont font;
    private Color normalColor;
    private Color highlightColor;
    private final boolean multiplied;
    private final int index;
    private NumberConfig config;
    private long lastValue;
    /**
     * Reused pair returned by update: index 0 holds the configured base scale and index 1 the last
     * fitted scale.
     */
    private float[] values;

    ValueCell(NumberConfig config, boolean flag) {
        multiplied = flag;
        font = ServiceLocator.getInstance().get(FontCacheService.class).getFont(config.getFontScale(), config.getFont());
        this.config = config;
        blinkPeriod = config.getFlashTimeMillis();
        index = config.getGroup();
        normalColor = config.getColor();
        highlightColor = config.getFlashingColor();
        indexText = Integer.toString(config.getGroup());
        lastValue = 0;
        blinking = false;
        shown = true;
        values = new float[2];
        values[0] = getBaseScale();
    }

    int getIndex() {
        return index;
    }

    void startBlink() {
        // A repeated start keeps the timer that is already running.
        if (!blinking) {
            blinking = true;
            blinkStart = System.currentTimeMillis();
        }
    }

    void stopBlink() {
        blinking = false;
        // Stopping puts the normal color back on.
        shown = true;
        blinkStart = 0;
    }

    boolean isBlinking() {
        return blinking;
    }

    float[] update(long value) {
        // -1 is the refresh value: the text and fitted scale stay as they were.
        if (value != -1) {
            lastValue = value;
            numberText = Long.toString(lastValue);
            if (multiplied) {
                numberText += "x";
            }
            values[1] = fitScale(numberText);
        }
        if (blinking) {
            long now = System.currentTimeMillis();
            // Each full period flips shown. draw uses the flashing color while shown is false, so
            // blinking alternates colors rather than hiding the text.
            if (now >= blinkStart + blinkPeriod) {
                shown = !shown;
                blinkStart = now;
            }
        }
        return values;
    }

    void refresh() {
        update(-1);
    }

    void draw(SpriteBatch renderer, float scrollOffset) {
        if (shown) {
            font.setColor(normalColor);
        } else {
            font.setColor(highlightColor);
        }
        if (indexText != null) {
            font.draw(renderer, indexText, config.getPointStartX(), config.getPointY() + scrollOffset);
        }
        if (numberText != null) {
            font.drawWrapped(renderer, numberText, config.getPointCenterX(), config.getPointY() + scrollOffset, config.getWidth(), HAlignment.RIGHT);
        }
    }

    float getBaseScale() {
        return config.getFontScale();
    }

    void setScale(float targetScale) {
        if (targetScale != font.getScaleX()) {
            font.setScale(targetScale);
        }
    }

    /**
     * Shrinks the text when it is too wide and otherwise grows it back toward the configured
     * scale, measuring at the current scale. At scale 1.0, a 200-wide text in a 150 box gives
     * 0.75. Later, at 0.75, a 100-wide text gives 1.125, which is capped at the configured 1.0.
     */
    float fitScale(String text) {
        TextBounds bounds = font.getBounds(text);
        float maxWidth = config.getWidth();
        float width = bounds.width;
        float scale = font.getScaleX();
        if (width > maxWidth) {
            scale = maxWidth / width * font.getScaleX();
        } else if (font.getScaleX() != config.getFontScale()) {
            scale  =  maxWidth / width  * font.getScaleX();
            if (scale >= config.getFontScale()) {
                scale = config.getFontScale();
            }
        }
        return scale;
    }

    void dispose() {
        if (font != null) {
            font.dispose();
        }
    }
}
