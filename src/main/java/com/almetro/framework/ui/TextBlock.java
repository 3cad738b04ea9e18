/*
 * Stacks TextLabels vertically inside bounds. An optional heading takes the top row of height
 * lineHeight, and each added line goes one row below the previous one, starting from the second
 * row. x, lineHeight and bounds are package fields that must be set before addHeading or addLine,
 * which read them. scroll moves all lines together while the heading stays fixed, and update
 * resets their offsets.
 */
package com.almetro.framework.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;
import java.util.List;

public class TextBlock {


    float x;
    float width;
    float lineHeight;

    Rectangle bounds;

    private Object userData;

    private int depth;
    private TextLabel heading;

    List<TextLabel> lines = new ArrayList<TextLabel>();

    TextBlock(int depth, float width) {
        this.depth = depth;
        this.width = width;
    }

    public TextLabel addHeading(String text, BitmapFont font, Color color, HAlignment alignment) {
        float y = bounds.getY() + bounds.getHeight() - lineHeight;
        Rectangle lineBounds = new Rectangle(x, y, width, lineHeight);
        TextLabel textLabel = new TextLabel(lineBounds, font, text, true);
        textLabel.setFullHeight(true);
        textLabel.setBackgroundColor(color);
        textLabel.setAlignment(alignment);
        heading = textLabel;
        return heading;
    }

    public TextLabel addLine(String text, BitmapFont font, Color color, HAlignment alignment, boolean autoResize) {
        // The y position is the top of bounds minus two rows minus one row per existing line. With
        // bounds.y 0, height 100 and lineHeight 20, the heading sits at 80 and the lines at 60,
        // 40, 20 and so on.
        float y = bounds.y - lineHeight * 2 + (bounds.getHeight()) - (lineHeight * lines.size());
        Rectangle lineBounds = new Rectangle(x, y, width, lineHeight);
        TextLabel textLabel = new TextLabel(lineBounds, font, text, autoResize);
        textLabel.setBackgroundColor(color);
        textLabel.setAlignment(alignment);
        lines.add(textLabel);
        return textLabel;
    }

    public float getTotalHeight() {
        // Counts only the lines, not the heading row.
        return lines == null ? 0 : lines.size() * lineHeight;
    }

    public List<TextLabel> getLines() {
        return lines;
    }

    public TextLabel getHeading() {
        return heading;
    }

    public int getDepth() {
        return depth;
    }

    void scroll(float offset) {
        if (offset == 0 || lines.size() == 0) {
            return;
        }
        TextLabel lastLine = lines.get(lines.size() - 1);
        // Clamp upward scrolling so the last line stops at the bottom edge of the block
        if (offset > 0 && lastLine.bounds.getY() + lastLine.scrollOffset + offset >= bounds.getY()) {
            // Cuts the offset so the last line lands exactly on bounds.y. With the last line at
            // -30, scrollOffset 0 and a request of 50, the offset becomes 30.
            offset = bounds.y - (lastLine.bounds.y + lastLine.scrollOffset);
        }
        for (TextLabel label : lines) {
            label.scroll(offset);
        }
    }

    void update() {
        for (TextLabel label : lines) {
            label.resetScroll();
        }
    }

    void draw(SpriteBatch batch) {
        for (TextLabel label : lines) {
            label.draw(batch);
        }
        // The heading is drawn after the lines, so it covers any line scrolled up into its row.
        if (heading != null) {
            heading.draw(batch);
        }
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }
}
