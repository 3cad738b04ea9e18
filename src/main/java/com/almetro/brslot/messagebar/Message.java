/*
 * Lays out and draws one localized message-bar line that may contain value text and a row of
 * sprites. The text comes from the key through Localization. ${credit} and ${number} are replaced
 * by the value or the count, and ${image} marks where the sprite row goes, either at the start or
 * inside the text. The owner must call setFont, setArea and setOrigin, then layout, before draw.
 * layout scales the given font down to fit the area and caches the text origin, the sprite
 * positions and the split text that draw reuses.
 */
package com.almetro.brslot.messagebar;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;

import java.util.regex.Pattern;

public class Message {

    /**
     * Multipliers above this value get a multiplier suffix; it is also the 1-unit gap counted
     * after each sprite in the row width.
     */
    private static final int DEFAULT_COUNT = 1;
    private static final String IMAGE_TOKEN = "${image}";
    private static final String CREDIT_TOKEN = "${credit}";
    private static final String NUMBER_TOKEN = "${number}";

    private final String key;
    private final String valueText;
    private final String[] spriteNames;
    private final String countText;
    private final String multiplierText;

    private BitmapFont font;
    private Rectangle area = new Rectangle();
    private Vector2 origin;
    private Vector2 spriteSize = new Vector2();
    private Vector2[] positions;
    private TextBounds textBounds;
    /**
     * Fit factor applied to sprite sizes and steps; starts at 1 and is multiplied down by layout
     * when the text overflows the area.
     */
    private float scale = 1f;
    private String displayText;
    private String text;
    private String[] parts;
    private TextBounds partBounds;


    public Message(String key) {
        this.key = key;
        this.valueText = null;
        this.spriteNames = null;
        this.countText = null;
        this.multiplierText = null;
    }

    public Message(String key, int count) {
        this.key = key;
        this.countText = Integer.toString(count);

        this.valueText = null;
        this.spriteNames = null;
        this.multiplierText = null;
    }

    public Message(String key, String[] spriteNames, long value) {
        this.key = key;
        this.spriteNames = spriteNames;
        this.valueText = Long.toString(value);

        this.countText = null;
        this.multiplierText = null;
    }

    public Message(String key, String[] spriteNames, long value, int multiplier) {
        this.key = key;
        this.spriteNames = spriteNames;
        this.valueText = Long.toString(value);
        this.countText = null;

        // Uses integer division: value 300 and multiplier 3 give "(100 x3)", which layout appends
        // to the text; a multiplier of 1 or less leaves no suffix.
        if (multiplier > DEFAULT_COUNT) {
            multiplierText = "(" + Long.toString(value / multiplier) + " x" + Integer.toString(multiplier) + ")";
        } else {
            multiplierText = null;
        }
    }

    public String getKey() {
        return key;
    }

    /**
     * Set the font for this message.
     * @param font The font to use for this message
     */
    void setFont(final BitmapFont font) {
        this.font = font;
    }

    /**
     * Set the bounding area for this message.
     * @param x The left position
     * @param y The bottom position
     * @param width The desired maximum width to use when laying out the message
     * @param height The desired maximum height to use when laying out the message
     */
    void setArea(float x, float y, float width, float height) {
        area.set(x, y, width, height);
    }

    /**
     * Set the sprite size.
     * @param width The desired sprite width
     * @param height The desired sprite height
     */
    void setOrigin(float width, float height) {
        spriteSize.set(width, height);
    }

    /**
     * Layout the message for display.
     */
    void layout() {
        this.text = Localization.localize(key);

        if (text != null) {
            text = text.trim();

            if (multiplierText != null) {
                text += " " + multiplierText;
            }

            // displayText must exist before measureText, and textBounds must be final before
            // computeOrigin and computePositions, because both centre on its width.
            buildDisplayText();
            textBounds = measureText();

            // message too wide, scale down
            if (textBounds.width > area.getWidth()) {
                // Example: area width 200 and measured width 400 give scale 0.5 and halve the font
                // scale; remeasuring then also recomputes the sprite row with the new scale.
                scale = area.getWidth() / textBounds.width;
                font.setScale(font.getScaleX() * scale);
                textBounds = measureText();
            }

            // message too high, scale down
            if (textBounds.height > area.getHeight()) {
                // The height ratio is folded into the same scale so the sprites shrink along with
                // the text.
                float heightRatio = area.getHeight() / textBounds.height;
                scale *= heightRatio;
                font.setScale(heightRatio * font.getScaleX());
                textBounds = measureText();
            }

            origin = computeOrigin();

            if (spriteNames != null && spriteNames.length > 0) {
                positions = computePositions();
            }

            // Only a token inside the text splits it. Pattern.quote is needed because $, { and }
            // are regex metacharacters, and the -1 limit keeps a trailing empty part, so parts[1]
            // exists even when the token ends the text.
            if (!text.startsWith(IMAGE_TOKEN) && text.contains(IMAGE_TOKEN)) {
                parts = text.split(Pattern.quote(IMAGE_TOKEN), -1);
                for (int i = 0; i < parts.length; i++) {
                    parts[i] = replaceValueTokens(parts[i]);
                }
                // Width of the text before the sprites, which draw uses to place the second part.
                partBounds = font.getBounds(parts[0]);
            }
        }
    }

    /**
     * Update.
     * @param delta The time in seconds since the last render
     */
    void update(float delta) {
    }

    /**
     * Draw the message.
     * The message must have been laid out before calling this method.
     * @param batch The batch to draw to
     */
    void draw(SpriteBatch batch) {

        // Same test as in layout, so parts and partBounds are set whenever this branch runs.
        if (!text.startsWith(IMAGE_TOKEN) && text.contains(IMAGE_TOKEN)) {

            font.draw(batch, parts[0], origin.x, origin.y);
            // The second part starts after the first part and the whole sprite row, which includes
            // a 1-unit gap after each sprite.
            font.draw(batch, parts[1], origin.x + partBounds.width + spriteRowWidth(), origin.y);

        } else {
            // Covers text with no image token or with a leading one; for a leading token the
            // origin was already moved past the sprite row.
            font.draw(batch, displayText, origin.x, origin.y);
        }

        if (spriteNames != null && spriteNames.length > 0) {
            for (int i = 0; i < positions.length; i++) {
                // Sprites are created from GameAssets on every draw and sized by the current
                // scale.
                final Sprite sprite = createSprite(spriteNames[i]);
                sprite.setPosition(positions[i].x, positions[i].y);
                sprite.draw(batch);
            }
        }
    }

    private void buildDisplayText() {
        String s = replaceValueTokens(text);
        // A leading token is removed so the text starts right after the sprite row; a token inside
        // the text becomes a single space, and measureText adds the row width itself.
        s = s.replace(IMAGE_TOKEN, s.startsWith(IMAGE_TOKEN) ? "" : " ");
        displayText = s;
    }

    /**
     * A token whose value is absent stays in the text unchanged.
     */
    private String replaceValueTokens(String s) {
        if (valueText != null) {
            s = s.replace(CREDIT_TOKEN, valueText);
        }
        if (countText != null) {
            s = s.replace(NUMBER_TOKEN, countText);
        }
        return s;
    }

    /**
     * The text starts at the centred start point, moved right by the whole sprite row when the
     * sprites come first.
     */
    private Vector2 computeOrigin() {
        final Vector2 pos = computeStart();
        if (text.startsWith(IMAGE_TOKEN)) {
            pos.x += spriteRowWidth();
        }
        return pos;
    }

    /**
     * Sprites sit one scaled sprite height below the start y. They begin at the centred left edge
     * or, for a token inside the text, after the width of the prefix text. Each sprite moves x on
     * by the scaled sprite width plus 1, matching spriteRowWidth.
     */
    private Vector2[] computePositions() {
        final Vector2[] positions = new Vector2[spriteNames.length];
        final Vector2 pos = computeStart();
        if (!text.startsWith(IMAGE_TOKEN)) {
            int j = text.indexOf(IMAGE_TOKEN);
            if (j > -1) {
                String s = replaceValueTokens(text.substring(0, j));
                pos.x += font.getBounds(s).width;
            }
        }
        for (int i = 0; i < spriteNames.length; i++) {
            positions[i] = new Vector2(pos.x, pos.y - this.spriteSize.y * scale);
            pos.x += (spriteStep() + 1f);
        }
        return positions;
    }

    private Vector2 computeStart() {
        final Vector2 start = new Vector2(textBounds.width, 0f);
        // Centres the measured block in the area: area width 200 and text width 150 give x =
        // area.x + 25.
        start.x = area.x + (area.width - textBounds.width) / 2f;
        start.y = area.y;
        // y starts at the area bottom and is lowered by the font ascent only when Localization
        // asks for it.
        if (Localization.getInstance().isFontAscentSubtracted()) {
            start.y -= font.getAscent();
        }
        return start;
    }

    private TextBounds measureText() {
        final TextBounds bounds = font.getBounds(displayText);
        // Adding the sprite row makes the centring and the fit tests allow for the sprites.
        bounds.width += spriteRowWidth();
        return bounds;
    }

    private float spriteStep() {
        return spriteNames != null && spriteNames.length != 0 ? spriteSize.x * scale : 0f;
    }

    private float spriteRowWidth() {
        // Example: three sprites 40 wide at scale 0.5 give 3*20 + 3*1 = 63; with no sprites the
        // width is 0.
        final float width = spriteNames != null && spriteNames.length != 0 ? spriteStep() * spriteNames.length + spriteNames.length * DEFAULT_COUNT : 0f;
        return width;
    }

    private Sprite createSprite(String name) {
        final Sprite s = GameAssets.getInstance().createSprite(name);
        s.setSize(spriteSize.x * scale, spriteSize.y * scale);
        return s;
    }


}
