/*
 * Lays out TextBlock columns side by side in a fixed rectangle and scrolls them all together on
 * touch drags. A scrollbar sprite on the right edge moves in proportion to the tallest column.
 * update must run each frame to read input, and draw renders the columns and then the scrollbar.
 * clear empties the list and removes the scrollbar for good.
 */
package com.almetro.framework.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;
import java.util.List;

public class ScrollList {
    private List<TextBlock> items;
    private Sprite scrollbar;
    private Rectangle bounds;
    private float padding;
    private float scrollbarTopY;

    public ScrollList(Rectangle bounds, float padding) {
        this.items = new ArrayList<TextBlock>();
        this.bounds = bounds;
        this.padding = padding;

        this.scrollbar = GameAssets.getInstance().createSprite("scrollbar");
        // The bar starts at the top, with its upper edge padding below the top of the bounds; this
        // Y is also the upper clamp in update.
        this.scrollbarTopY = this.bounds.y + this.bounds.height - padding - scrollbar.getHeight();
        this.scrollbar.setBounds(this.bounds.x + this.bounds.width - scrollbar.getWidth(), scrollbarTopY, scrollbar.getWidth(), scrollbar.getHeight());
    }

    public TextBlock addItem(float padding) {
        int id = items.size();

        TextBlock item = new TextBlock(id, padding);

        // Each new column starts where the earlier ones end: with bounds.x 10 and earlier widths
        // 100 and 50, the third item gets x 160.
        float x = bounds.x;
        for (TextBlock ebi : items) {
            x += ebi.width;
        }
        item.x = x;
        // The item's line height comes from the list's padding, while the padding argument goes to
        // the item's constructor.
        item.lineHeight = this.padding;
        item.bounds = bounds;

        items.add(item);
        return item;
    }

    public void draw(SpriteBatch spriteBatch) {
        for (TextBlock item : items) {
            item.draw(spriteBatch);
        }

        if (scrollbar != null) {
            scrollbar.draw(spriteBatch);
        }
    }

    public void update() {
        if (Gdx.input.isTouched()) {
            if (scrollbar != null && scrollbar.getColor().a != 1.0f) {
                this.scrollbar.setColor(1, 1, 1, 1);
            }

            int fps = Gdx.graphics.getFramesPerSecond();
            // Scales the drag to a 60 fps baseline, so a drag of 4 at 30 fps becomes 8; when 0 fps
            // is reported, the drag is used unscaled.
            float delta60fps = Gdx.input.getDeltaY() * (fps > 0 ? 60f / fps : 1f);

            // Moves of one unit or less are ignored.
            if (Math.abs(delta60fps) > 1) {
                float sbDelta = 0, tb1;

                for (TextBlock item : items) {
                    item.scroll(-delta60fps);
                    tb1 = item.getTotalHeight();
                    // Keeps the tallest column's total height for the scrollbar ratio.
                    sbDelta = tb1 > sbDelta ? tb1 : sbDelta;
                }

                if (scrollbar != null) {
                    // With bounds height 400, scrollbar 40, padding 10 and a tallest column of
                    // 920, the ratio is 460/920 = 0.5, so a drag of 8 moves the bar by 4.
                    float ratio = (bounds.getHeight() + scrollbar.getHeight() + 2 * padding) / sbDelta;
                    float newScrollbarY = scrollbar.getY() + ratio * delta60fps;

                    // Keeps the bar between the bottom of the bounds and its starting position.
                    if (newScrollbarY > scrollbarTopY) {
                        newScrollbarY = scrollbarTopY;
                    }
                    else if (newScrollbarY < bounds.getY()) {
                        newScrollbarY = bounds.getY();
                    }

                    scrollbar.setY(newScrollbarY);
                }
            }
        }
        else {
            // Alpha is 1 while touched and 0.65 otherwise; comparing first avoids resetting the
            // color every frame.
            if (scrollbar != null && scrollbar.getColor().a != 0.65f) {
                scrollbar.setColor(1, 1, 1, 0.65f);
            }
        }
    }

    public void clear() {
        for (TextBlock item : items) {
            for (TextLabel line : item.lines) {
                line.clearBorders();
            }
            item.lines.clear();
        }

        items.clear();

        // Nothing recreates the scrollbar, so draw and update skip it from here on.
        scrollbar = null;
    }

    public void dispose() {
        for (TextBlock item : items) {
            item.update();
        }
    }

    public List<TextBlock> getItems() {
        return items;
    }
}
