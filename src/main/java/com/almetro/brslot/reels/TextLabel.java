/*
 * Renders one localized instruction text with an optional shadow and inline icons on the sliding
 * panel. The constructor resolves the text, font and icon positions through localization keys,
 * then replaces each ${name} placeholder with blank space about as wide as its icon. draw paints
 * the shadow, the text and the icons, each shifted by the panel's scroll offset.
 */
package com.almetro.brslot.reels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.brslot.config.ImageItem;
import com.almetro.brslot.config.Instruction;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.DeviceInfo;
import com.almetro.framework.ui.GameAssets;

import java.util.ArrayList;
import java.util.List;

/**
 * Instructional text label with embedded images.
 */
public class TextLabel {
    private final Instruction data;
    private String text;
    private BitmapFont font;
    private Color highlightColor;
    List<Sprite> icons;

    TextLabel(Instruction data) {
        this.data = data;
        text = Localization.localize(data.getValueKey());

        final String fontName = Localization.localize(data.getFontKey());
        // The scale comes from a localized string; a non-numeric value makes Float.parseFloat
        // throw NumberFormatException, and the label is not built.
        final float fontScale = Float.parseFloat(Localization.localize(data.getFontScaleKey()));
        font = ServiceLocator.getInstance().get(FontCacheService.class).getFont(fontScale, fontName);
        font.setColor(data.getColor());

        // Without a shadow color, highlightColor stays null and draw skips the shadow pass.
        if (data.getShadowColor() != null) {
            highlightColor = data.getShadowColor();
        }

        icons =  new ArrayList<Sprite>();
        List<ImageItem> imageItems = data.getImages();
        if (imageItems != null) {
            for (ImageItem item : imageItems) {
                Sprite icon = GameAssets.getInstance().createSprite(item.getFile());
                String keyX = item.getPositionKeyX();
                String keyY = item.getPositionKeyY();
                // With a localized layout, a lookup key replaces the default position key only
                // when the localization defines it; otherwise the defaults stay.
                if (DeviceInfo.getInstance().hasLocalizedLayout()) {
                    if (Localization.getInstance().hasKey(item.getPositionXLookupKey())) {
                        keyX = item.getPositionXLookupKey();
                    }
                    if (Localization.getInstance().hasKey(item.getPositionYLookupKey())) {
                        keyY = item.getPositionYLookupKey();
                    }
                }
                icon.setBounds(Float.parseFloat(Localization.localize(keyX)), Float.parseFloat(Localization.localize(keyY)), item.getWidth(), item.getHeight());
                icons.add(icon);
                // Number of spaces approximating the icon width, truncated: a 48-wide icon with
                // 10-wide spaces gets 4.
                int count = (int) (item.getWidth() / font.getSpaceWidth());
                StringBuilder spaceSequence = new StringBuilder();
                // A placeholder at the very start of the text becomes a dot followed by one fewer
                // space, so the text does not begin with whitespace.
                if (text.startsWith("${" + item.getName() + "}")) {
                    count--;
                    spaceSequence.append(".");
                }
                for (int i = 0; i < count; ++i) {
                    spaceSequence.append(" ");
                }
                // replace substitutes every occurrence of this placeholder, each with the same
                // run.
                text = text.replace("${" + item.getName() + "}", spaceSequence.toString());
            }
        }
    }

    void draw(SpriteBatch renderer, float scrollOffset) {
        if (highlightColor != null) {
            // The shadow pass changes the font's color, so the normal color is saved here and
            // restored before the main pass.
            Color normalColor = font.getColor();
            float[] offset = data.getShadowOffset();
            font.setColor(highlightColor);
            font.drawWrapped(renderer, text, data.getOriginX() + offset[0], data.getOriginY() + scrollOffset + offset[1], data.getWidth(), data.getAlignment().toBitmapFontAlignment());
            font.setColor(normalColor);
        }
        font.drawWrapped(renderer, text, data.getOriginX(), data.getOriginY() + scrollOffset, data.getWidth(), data.getAlignment().toBitmapFontAlignment());
        // Icons draw after the text, so they sit on top of the reserved blank space.
        for (Sprite icon : icons) {
            renderer.draw(icon, icon.getX(), icon.getY() + scrollOffset, icon.getWidth(), icon.getHeight());
        }
    }

    void dispose() {
        if (font != null) {
            font.dispose();
        }
    }
}
