/*
 * Draws a string inside a rectangle, with an optional filled background and border lines along the
 * bottom and right edges, and lets a containing list shift all of it vertically. setText measures
 * the text once, picks a shrink factor for unwrapped text that is too wide, and stores the
 * baseline. draw applies that factor only for the call and then restores the font scale. scroll
 * and resetScroll move the background, borders and baseline by the same amount and keep the
 * running total in scrollOffset.
 */
package com.almetro.framework.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;
import java.util.List;

public class TextLabel {
    /**
     * Border line offset; half of it insets the background and the border positions from the
     * bounds.
     */
    private static final float BORDER_INSET = 1.5f;

    private BitmapFont font;
    private String text;

    private boolean wrapped;

    private HAlignment alignment = HAlignment.CENTER;

    Rectangle bounds;
    private boolean fullHeight;
    private float textY;

    private Color borderColor = Color.WHITE;

    private List<LabelBorder> borders = new ArrayList<LabelBorder>();
    private Sprite background;

    private float baseScaleX;
    private float textScale = 1;

    /**
     * Total vertical shift applied by scroll, never below zero.
     */
    float scrollOffset;
    private Object tag;

    TextLabel(Rectangle bounds, BitmapFont font, String text, boolean wrapped) {
        this.font = font;
        this.bounds = bounds;
        // resetScroll restores the font to this scale.
        this.baseScaleX = font.getScaleX();
        this.wrapped = wrapped;

        // setText runs before buildBorders; both read the bounds as they are now, and the border
        // endpoints are not recomputed later.
        setText(text);

        buildBorders();
    }

    public Color getBackgroundColor() {
        return background != null ? background.getColor() : Color.WHITE;
    }

    /**
     * The sprite is sized from the bounds only on the first non-null color; later calls just
     * recolor it, and null is ignored. It is inset by half of BORDER_INSET at the left and bottom
     * and narrowed by the full inset, and fullHeight keeps the full bounds height.
     */
    public void setBackgroundColor(Color backgroundColor) {
        if (backgroundColor != null) {
            if (background == null) {
                background = new Sprite(GameAssets.getInstance().getBlankTexture());

                if (isFullHeight()) {
                    background.setBounds(bounds.x + BORDER_INSET / 2, bounds.y + BORDER_INSET / 2, bounds.width - BORDER_INSET, bounds.height);
                }
                else {
                    background.setBounds(bounds.x + BORDER_INSET / 2, bounds.y + BORDER_INSET / 2, bounds.width - BORDER_INSET, bounds.height - BORDER_INSET);
                }
            }

            background.setColor(backgroundColor);
        }
    }

    public HAlignment getAlignment() {
        return alignment;
    }

    public void setAlignment(HAlignment alignment) {
        this.alignment = alignment;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        float scaleX = font.getScaleX(), scaleY = font.getScaleY();
        textScale = 1;

        TextBounds tb;

        if (isWrapped()) {
            tb = font.getWrappedBounds(text, bounds.width);
        }
        else {
            tb = font.getBounds(text);

            // Unwrapped text wider than the bounds is shrunk to fit: text 250 wide in a 200-wide
            // box gives textScale 0.8, and the height is then measured again at that scale.
            if (tb.width > bounds.width) {
                float tw = bounds.width / tb.width;
                textScale = tw;
                font.setScale(tw * font.getScaleX());
                tb = font.getWrappedBounds(text, bounds.width);
            }
        }

        // text baseline, vertically centred in the bounds
        float y = bounds.y + bounds.height / 2;
        // With bounds y 100, height 40, text height 20 and ascent 6, the baseline is 120 + 10 +
        // 1.5 + 3 = 134.5.
        textY = y + (tb.height / 2) + BORDER_INSET + font.getAscent() / 2;
        // Restores the scale changed above, so measuring leaves the font as it was.
        font.setScale(scaleX, scaleY);
    }

    public boolean isFullHeight() {
        return fullHeight;
    }

    public void setFullHeight(boolean fullHeight) {
        this.fullHeight = fullHeight;
    }

    public boolean isWrapped() {
        return wrapped;
    }

    public void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    void scroll(float yAmount) {
        // Clamps the total at zero: with an offset of 5 and a yAmount of -8, only -5 is applied.
        if (scrollOffset + yAmount < 0) {
            yAmount = -scrollOffset; //can't scroll up any further
        }

        scrollOffset += yAmount;

        if (background != null) {
            background.setY(background.getY() + yAmount);
        }

        for (LabelBorder border : borders) {
            border.shift(yAmount);
        }

        textY += yAmount;
    }

    void resetScroll() {
        if (background != null) {
            background.setY(background.getY() - scrollOffset);
        }

        for (LabelBorder border : borders) {
            border.shift(-scrollOffset);
        }

        // The one-argument setScale sets both axes to the X scale recorded at construction.
        if (font.getScaleX() != baseScaleX) {
            font.setScale(baseScaleX);
        }

        textY -= scrollOffset;
        scrollOffset = 0;
    }

    void draw(SpriteBatch spriteBatch) {
        if (background != null) {
            background.draw(spriteBatch);
        }

        for (LabelBorder border : borders) {
            border.draw(spriteBatch);
        }

        float scaleX = font.getScaleX(), scaleY = font.getScaleY();
        // The shrink factor holds only for this draw and is undone below.
        if (textScale != 1) {
            font.setScale(textScale * scaleX);
        }

        if (isWrapped()) {
            font.drawWrapped(spriteBatch, text, bounds.x, textY, bounds.width, alignment);
        }
        else {
            font.drawMultiLine(spriteBatch, text, bounds.x, textY, bounds.width, alignment);
        }

        font.setScale(scaleX, scaleY);
    }

    void clearBorders() {
        // Also drops the background sprite.
        borders.clear();
        background = null;
    }

    void buildBorders() {
        // Adds two lines, one along the bottom edge and one up the right edge, each placed outward
        // by half the inset; the top and left edges get no border.
        float x1 = bounds.x, y1 = bounds.getY() - BORDER_INSET / 2;
        float x2 = bounds.x + bounds.width + BORDER_INSET / 2, y2 = bounds.y - BORDER_INSET / 2;
        borders.add(new LabelBorder(this, x1, y1, x2, y1, borderColor));

        x1 = bounds.x + bounds.width + BORDER_INSET / 2; y1 = bounds.y - BORDER_INSET / 2;
        x2 = bounds.x + bounds.width + BORDER_INSET / 2; y2 = bounds.y + bounds.height;
        borders.add(new LabelBorder(this, x1, y1, x2, y2, borderColor));
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
