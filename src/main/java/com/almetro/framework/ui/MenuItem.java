/*
 * Acts as the base for one row of a PopupMenu, holding the row's text, optional icon, checked
 * state and hover state. It draws them into the 50-high rectangle that PopupMenu assigns through
 * setBounds, and subclasses supply onClick, which MenuInputHandler calls on a completed tap. The
 * divider line and checkmark sprites depend on the bounds and are built on first render, so
 * setBounds has to come before render or containsPoint.
 */
package com.almetro.framework.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;

public abstract class MenuItem {
    private String text;
    private Sprite icon;
    private Sprite checkmark;
    private boolean checked;
    private Sprite underline;
    private int index;
    private Rectangle bounds;

    private boolean hovered;

    private BitmapFont font;
    /**
     * True only for the font obtained in the first constructor; disposeFont leaves a font passed
     * in by the caller alone.
     */
    private boolean ownsFont;

    public MenuItem(String text, Sprite icon) {
        // The localized scale string is parsed as a float, so a non-numeric value throws
        // NumberFormatException here.
        font = ServiceLocator.getInstance().getFontCacheService().getFont(
                Float.parseFloat(Localization.localize("kx.menu.font.scale")),
                Localization.localize("kx.menu.font")
        );
        ownsFont = true;
        setText(text);
        setIcon(icon);
    }

    public MenuItem(String text, Sprite icon, BitmapFont font) {
        this.font = font;
        ownsFont = false;
        setText(text);
        setIcon(icon);
    }

    public void update() {
    }

    void render(SpriteBatch spriteBatch, boolean drawLine) {
        if (icon != null) {
            icon.draw(spriteBatch);
        }

        // The y offset puts half a line height above the middle of the 50-high row; with
        // lineHeight 20 the y passed is bounds.y + 50 − (25 − 10) = bounds.y + 35.
        font.drawWrapped(spriteBatch, text, bounds.x, bounds.y + 50f - (25f - font.getLineHeight() / 2), bounds.width, HAlignment.CENTER);

        if (drawLine) {
            if (underline == null) {
                // Built once from the bounds at first use and then reused, so later setBounds
                // calls do not move it; the 2.5-thick line lies 1.25 below the row's bottom edge.
                underline = SpriteUtils.createLineSprite(bounds.x, bounds.y - 1.25f, bounds.x + bounds.width, bounds.y - 1.25f, 2.5f);
            }
            underline.draw(spriteBatch);
        }

        if (checked) {
            if (checkmark == null) {
                // The red_checkmark region has to be indexed by GameAssets.update, or createSprite
                // throws; the checkmark is 30 square, 3 in from the right edge and (50 − 30) / 2 =
                // 10 up, which centres it in the row.
                checkmark = GameAssets.getInstance().createSprite("red_checkmark");
                checkmark.setBounds(
                        bounds.x + bounds.width - 30f - 3f,
                        bounds.y + (50f - 30f) / 2,
                        30f,
                        30f
                );
            }

            checkmark.draw(spriteBatch);
        }

        if (isHovered()) {
            // The translucent hover fill is drawn last, so it covers the icon, the text and the
            // checkmark.
            SpriteUtils.drawSplitQuad(spriteBatch, bounds.x, bounds.y, bounds.width, bounds.height, PopupMenu.HOVER_COLOR, PopupMenu.HOVER_COLOR, false);
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Sprite getIcon() {
        return icon;
    }

    public void setIcon(Sprite icon) {
        if (icon != null) {
            // A copy is kept, so laying it out leaves the caller's sprite unchanged; if no bounds
            // are set yet, layout waits for setBounds.
            this.icon = new Sprite(icon);
            if (bounds != null) {
                layoutIcon();
            }
        } else {
            this.icon = null;
        }
    }

    public void disposeFont() {
        if (font != null && ownsFont) {
            font.dispose();
            font = null;
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean value) {
        checked = value;
    }

    public abstract void onClick();

    void setBounds(Rectangle bounds) {
        this.bounds = bounds;

        if (icon != null) {
            layoutIcon();
        }
    }

    private void layoutIcon() {
        float height;
        float width = 30f;

        // Scales the icon to fit a 30 by 30 box while keeping its aspect ratio. For example, a 60
        // by 40 icon becomes 30 by 20 and is placed 3 in from the left and (50 − 20) / 2 = 15 up.
        if (icon.getWidth() > icon.getHeight()) {
            height = 30f / icon.getWidth() * icon.getHeight();
        } else if (icon.getHeight() > icon.getWidth()) {
            width = 30f / icon.getHeight() * icon.getWidth();
            height = 30f;
        } else {
            height = 30f;
        }
        icon.setBounds(bounds.x + 3f, bounds.y + (50f - height) / 2.0f, width, height);
    }

    private boolean isHovered() {
        return hovered;
    }

    void setHovered(boolean hovered) {
        this.hovered = hovered;
    }

    boolean containsPoint(float x, float y) {
        return bounds.contains(x, y);
    }
}
