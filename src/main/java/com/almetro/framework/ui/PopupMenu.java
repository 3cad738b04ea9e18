/*
 * Shows a drop-down list of MenuItems attached to an anchor rectangle, with a triangular arrow
 * joining the anchor and the list. The constructor numbers the items and gives each a 50-high row
 * stacked below the anchor, or above it when the list would reach below y = 0. open routes input
 * through a MenuInputHandler placed ahead of the current processors, and close restores them.
 * update and draw do nothing while the menu is closed or empty.
 */
package com.almetro.framework.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PopupMenu {
    /**
     * Item rows are twice this value high (50), and the arrow's base is this value wide (25).
     */
    private static final float ITEM_HALF_HEIGHT = 25f;
    private static final float ARROW_SIZE = 30f;
    private static final float PADDING = 3f;
    private static final float ITEM_HEIGHT = 2f * ITEM_HALF_HEIGHT;
    /**
     * This is the height of an equilateral triangle with side 25: √(25² − 12.5²) = √468.75 ≈
     * 21.65, so the arrow's sloped edges match its 25-wide base.
     */
    private static final float ARROW_HEIGHT = (float) Math.sqrt(ITEM_HALF_HEIGHT * ITEM_HALF_HEIGHT - (0.5f * ITEM_HALF_HEIGHT)
            * (0.5f * ITEM_HALF_HEIGHT));
    private static final Color ARROW_COLOR = new Color(0.267f, 0.303f, 0.335f, 1.0f);
    private static final Color BACKGROUND_COLOR = new Color(0.04f, 0.04f, 0.04f, 1.0f);
    private static final Color ARROW_HIGHLIGHT_COLOR = new Color(0.467f, 0.503f, 0.535f, 1.0f);
    static final Color HOVER_COLOR = new Color(1f, 1f, 1f, 0.65f);

    /**
     * Stays an empty immutable list when null is passed; otherwise the caller's list itself is
     * kept, so dispose empties that same list.
     */
    private List<MenuItem> items = Collections.emptyList();
    private boolean open = false;
    /**
     * Holds the multiplexer that was active when open ran; close puts it back and clears this
     * field.
     */
    private InputMultiplexer savedInputProcessor;
    private final String title;
    private boolean opensUpward = false;

    /**
     * Holds the anchor rectangle; the items lie outside it, and touches inside it do not close the
     * menu.
     */
    Rectangle bounds;

    public PopupMenu(String title, Rectangle bounds, List<MenuItem> items) {
        this.title = title;
        if (items != null) {
            this.items = items;
        }
        this.bounds = bounds;

        if (items != null) {
            int index = 0;
            float height = items.size() * ITEM_HEIGHT;
            // Opens upward when the column would reach below y = 0. Example: 3 items are 150 high,
            // so bounds.y = 100 gives 100 − ARROW_HEIGHT − 150 < 0 and the menu opens upward.
            opensUpward = bounds.y - ARROW_HEIGHT - height < 0f;

            for (MenuItem item : items) {
                // setIndex receives the 0-based position, and index is then one ahead, which the
                // 1-based row formulas below rely on.
                item.setIndex(index++);
                Rectangle itemBounds;
                if (opensUpward) {
                    // When opening upward, the first item is highest: with 3 items (height 150),
                    // its row starts at anchor top + 21.65 + 100 and the last row at anchor top +
                    // 21.65.
                    itemBounds = new Rectangle(
                            bounds.x,
                            bounds.y + bounds.getHeight() + ARROW_HEIGHT + height - (index) * ITEM_HEIGHT,
                            bounds.width,
                            ITEM_HEIGHT
                    );

                } else {
                    // When opening downward, item k (1-based) starts at bounds.y − 21.65 − 50k;
                    // for example, the first row starts at bounds.y − 71.65 and the third at
                    // bounds.y − 171.65.
                    itemBounds = new Rectangle(
                            bounds.x,
                            bounds.y - ARROW_HEIGHT - (index - 1) * ITEM_HEIGHT - ITEM_HEIGHT,
                            bounds.width,
                            ITEM_HEIGHT
                    );
                }
                item.setBounds(itemBounds);
            }
        }
    }

    public void dispose() {
        // Closing first restores the saved input processor before the items' fonts are freed and
        // the list emptied.
        close();
        for (MenuItem item : items) {
            item.disposeFont();
        }
        items.clear();
    }

    public void update() {
        if (!items.isEmpty() && open) {
            for (MenuItem item : items) {
                item.update();
            }
        }
    }

    public void draw(SpriteBatch spriteBatch) {
        if (!items.isEmpty() && open) {
            float centerX = bounds.getX() + bounds.getWidth() / 2.0f;

            float height = items.size() * ITEM_HEIGHT;
            if (opensUpward) {
                // Arrow
                float arrowEndY = bounds.getY() + bounds.getHeight();
                // The arrow's point touches the anchor's top edge, and its 25-wide base sits
                // ARROW_HEIGHT above, where the body begins.
                SpriteUtils.drawGradientQuad(spriteBatch,
                        centerX - ITEM_HALF_HEIGHT * 0.5f, arrowEndY + ARROW_HEIGHT, centerX, arrowEndY, ITEM_HALF_HEIGHT * 0.5f + centerX, arrowEndY + ARROW_HEIGHT,
                        ARROW_COLOR, ARROW_HIGHLIGHT_COLOR
                );

                // Body
                SpriteUtils.drawSplitQuad(spriteBatch,
                        bounds.x, bounds.y + bounds.getHeight() + ARROW_HEIGHT, bounds.width, height, BACKGROUND_COLOR, ARROW_COLOR, false
                );
            } else {
                // Arrow
                float arrowEndY = bounds.getY() - ARROW_HEIGHT;
                // In the mirrored case, the point touches the anchor's bottom edge and the base
                // meets the top of the body.
                SpriteUtils.drawGradientQuad(spriteBatch,
                        centerX - ITEM_HALF_HEIGHT * 0.5f, arrowEndY, centerX, arrowEndY + ARROW_HEIGHT, ITEM_HALF_HEIGHT * 0.5f + centerX, arrowEndY,
                        ARROW_COLOR, ARROW_HIGHLIGHT_COLOR
                );

                // Body
                SpriteUtils.drawSplitQuad(spriteBatch,
                        bounds.x, bounds.y - ARROW_HEIGHT - height, bounds.width, height, ARROW_COLOR, BACKGROUND_COLOR, false
                );
            }

            final Iterator<MenuItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                MenuItem item = iterator.next();
                // Every item except the last draws a divider line under itself.
                final boolean drawLine = iterator.hasNext();
                item.render(spriteBatch, drawLine);
            }
        }
    }

    public void open() {
        if (!open) {
            // The current input processor has to be an InputMultiplexer, or this cast fails.
            savedInputProcessor = (InputMultiplexer) Gdx.input.getInputProcessor();
            InputMultiplexer inputMultiplexer = new InputMultiplexer();
            // The handler goes first so that it sees each event before the existing processors;
            // the saved multiplexer itself is not changed, and close reinstates it.
            inputMultiplexer.addProcessor(new MenuInputHandler(this));

            final Array<InputProcessor> oldProcessors = savedInputProcessor.getProcessors();
            for (InputProcessor processor : oldProcessors) {
                inputMultiplexer.addProcessor(processor);
            }
            Gdx.input.setInputProcessor(inputMultiplexer);
            open = true;
        }
    }

    public void close() {
        if (open) {
            if (savedInputProcessor != null) {
                Gdx.input.setInputProcessor(savedInputProcessor);
            }

            open = false;
            savedInputProcessor = null;
        }
    }

    public boolean isOpen() {
        return open;
    }

    public List<MenuItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    final MenuItem findItemAt(float x, float y) {
        // Returns the first match; Rectangle.contains includes edges, so a point on the line
        // between two rows goes to the earlier item.
        for (MenuItem item : items) {
            if (item.containsPoint(x, y)) {
                return item;
            }
        }
        return null;
    }
}
