/*
 * Draws a full-screen paytable panel that slides vertically over the game, built from one Reel per
 * configured symbol plus instruction labels. attach builds everything, registers the board as the
 * BoardControl service and adds a gesture detector. update animates scrollOffset and refreshes
 * values, render draws only while the panel is not fully hidden, and detach undoes attach.
 * scrollOffset runs from 0 (fully shown) to SCREEN_HEIGHT (hidden), and bet-dependent values are
 * recomputed only when credit per line or line count changes.
 */
package com.almetro.brslot.reels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.config.Instruction;
import com.almetro.brslot.config.PaytableConfiguration;
import com.almetro.brslot.config.SymbolConfig;
import com.almetro.brslot.game.GameState;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.GameAssets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scrollable board with columns of reel values.
 */
public class SlotBoard implements BoardControl, SpriteRenderable {
    /**
     * Offset change per update call, independent of frame time, so crossing 640 units takes 13
     * calls.
     */
    private static final float SCROLL_STEP = 50;
    private static final float SCREEN_HEIGHT = 640;

    /**
     * 0 means fully shown and SCREEN_HEIGHT means hidden; update keeps the offset within these
     * bounds.
     */
    float scrollOffset;
    float flingVelocity;
    boolean scrolling;
    boolean scrollingDown;

    private final PaytableConfiguration config;
    private Sprite background;
    private GestureDetector gestureDetector;

    private List<Reel> columns;
    private Map<Float, Float> lineValues;
    private List<TextLabel> paylines;

    /**
     * Bet parameters from the last full recompute; lastSpinId holds the credit per line. Both
     * start at zero, so the first call recomputes unless both saved values are zero.
     */
    private long lastSpinId;
    private int lastBetLevel;

    /**
     * @param config the #PaytableConfiguration parameters
     */
    public SlotBoard(PaytableConfiguration config) {
        this.config = config;
    }

    @Override
    public void attach() {
        background = GameAssets.getInstance().createSprite(config.getBackgroundImage());
        // Start hidden so nothing renders until a scroll begins.
        scrollOffset = SCREEN_HEIGHT;

        lineValues = new HashMap<Float, Float>();
        columns = new ArrayList<Reel>();
        for (SymbolConfig symbol : config.getSymbols()) {
            Reel reel = new Reel(symbol);
            columns.add(reel);
        }

        paylines = new ArrayList<TextLabel>();
        for (Instruction instruction : config.getInstructions()) {
            TextLabel label = new TextLabel(instruction);
            paylines.add(label);
        }

        refreshValues();

        ServiceLocator.getInstance().register(BoardControl.class, this);
        // The cast requires the current input processor to be an InputMultiplexer.
        gestureDetector = new GestureDetector(new BoardGestureListener(this));
        ((InputMultiplexer) Gdx.input.getInputProcessor()).addProcessor(gestureDetector);
    }

    @Override
    public void render(float time, SpriteBatch renderer) {
        if ((scrollOffset != SCREEN_HEIGHT || scrolling) && background != null && columns != null) {
            // The background is drawn with blending off, so its alpha is ignored; blending is
            // restored before cells and labels draw over it.
            renderer.disableBlending();
            // A portrait background goes through the clockwise overload, which turns the region 90
            // degrees to fill the 960 by SCREEN_HEIGHT landscape area.
            if (background.getRegionHeight() > background.getRegionWidth()) {
                renderer.draw(background, 0, scrollOffset, background.getOriginX(), background.getOriginY(), 960, SCREEN_HEIGHT, 1, 1, 0, true);
            } else {
                renderer.draw(background, 0, scrollOffset, background.getOriginX(), background.getOriginY(), 960, SCREEN_HEIGHT, 1, 1, 0);
            }
            renderer.enableBlending();
            for (Reel reel : columns) {
                reel.draw(renderer, scrollOffset);
            }
            for (TextLabel label : paylines) {
                label.draw(renderer, scrollOffset);
            }
        }
    }

    @Override
    public void update(float time) {
        if (scrollOffset != SCREEN_HEIGHT || scrolling) {
            // Snapping runs once no pan is active and the panel rests between the bounds. A fling
            // picks the direction, then the position decides whether to keep it. Heading down from
            // at or above five sixths of the height (about 533) turns up, and heading up from at
            // or below one sixth (about 107) turns down. Example: released at 550 heading down, it
            // turns up and reaches 600, then 640, where it clamps and stops.
            if (!gestureDetector.isPanning() && !scrolling && scrollOffset > 0 && scrollOffset < SCREEN_HEIGHT) {
                if (flingVelocity > 0) {
                    scrollingDown = false;
                } else if (flingVelocity < 0) {
                    scrollingDown = true;
                }
                if (scrollingDown && scrollOffset > 0) {
                    if (scrollOffset < SCREEN_HEIGHT / 6 * 5) {
                        scrolling = true;
                    } else {
                        scrolling = true;
                        scrollingDown = false;
                    }
                } else if (!scrollingDown && scrollOffset < SCREEN_HEIGHT) {
                    if (scrollOffset > SCREEN_HEIGHT / 6) {
                        scrolling = true;
                    }
                    else {
                        scrolling = true;
                        scrollingDown = true;
                    }
                }
                // Clearing the velocity keeps a stale fling from deciding the next snap.
                flingVelocity = 0;
            }
            if (scrolling) {
                if (scrollingDown) {
                    scrollOffset -= SCROLL_STEP;
                    if (scrollOffset <= 0) {
                        scrollOffset = 0;
                        scrolling = false;
                    }
                } else {
                    scrollOffset += SCROLL_STEP;
                    if (scrollOffset >= SCREEN_HEIGHT) {
                        scrollOffset = SCREEN_HEIGHT;
                        scrolling = false;
                    }
                }
            }
            // Runs on every frame while the panel is visible or moving, so blinking cells keep
            // toggling.
            refreshValues();
        }
    }

    // Recomputes the values and font scales when the bet changed, otherwise only refreshes the cells
    private void refreshValues() {
        if (lastSpinId != SaveData.getInstance().getCreditPerLine() || lastBetLevel != SaveData.getInstance().getLines()) {
            final long[][] values = GameManager.getInstance().getCurrentMath().computePaytable(SaveData.getInstance().getLines(), SaveData.getInstance().getCreditPerLine(), -1);

            for (Reel reel : columns) {
                Map<Float, Float> minima = reel.computeMinima(values[reel.getReelIndex()]);

                // Merging each reel's minima across all columns gives every cell sharing a base
                // scale the smallest fitted scale on the board, so numbers of one size stay equal
                // after any of them shrinks to fit.
                for (Map.Entry<Float, Float> entry : minima.entrySet()) {
                    if (lineValues.get(entry.getKey()) == null) {
                        lineValues.put(entry.getKey(), entry.getValue());
                    } else {
                        float min = lineValues.get(entry.getKey());
                        if (entry.getValue() < min) {
                            lineValues.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
            for (Reel reel : columns) {
                reel.applyScales(lineValues);
            }
            // Cleared after use so the next recompute starts from an empty merge.
            lineValues.clear();

            lastSpinId = SaveData.getInstance().getCreditPerLine();
            lastBetLevel = SaveData.getInstance().getLines();
        } else {
            // With the same bet, cells keep their text and scale and only advance their blink
            // timers.
            for (Reel reel : columns) {
                reel.refreshCells();
            }
        }
    }

    @Override
    public void detach() {
        // Removal is skipped when there is no processor or it is not a multiplexer.
        if (Gdx.input.getInputProcessor() != null && Gdx.input.getInputProcessor() instanceof InputMultiplexer) {
            ((InputMultiplexer) Gdx.input.getInputProcessor()).removeProcessor(gestureDetector);
        }
        ServiceLocator.getInstance().unregister(this);
        for (Reel reel : columns) {
            reel.disposeCells();
        }
        for (TextLabel label : paylines) {
            label.dispose();
        }
        columns.clear();
        paylines.clear();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        // Resuming resets the panel to hidden and still, so nothing renders until a new scroll
        // starts.
        scrollOffset = SCREEN_HEIGHT;
        scrolling = false;
    }

    @Override
    public void settleUp() {
        // Starts the animation toward hidden, and has no effect when the panel is already hidden.
        if (scrollOffset < SCREEN_HEIGHT) {
            scrolling = true;
            scrollingDown = false;
        }
    }

    @Override
    public void settleDown() {
        // Starts the animation toward fully shown, and has no effect when the offset is already 0.
        if (scrollOffset > 0) {
            scrolling = true;
            scrollingDown = true;
        }
    }

    @Override
    public boolean isScrolled() {
        return scrollOffset < SCREEN_HEIGHT;
    }

    @Override
    public boolean isBlinking() {
        for (Reel reel : columns) {
            if (reel.isAnyBlinking()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void stopBlinking() {
        for (Reel reel : columns) {
            reel.stopBlinking();
        }
    }

    @Override
    public void blinkColumn(int column, int symbolCount) {
        // Every reel stops blinking, and when several reels share the index the last one is
        // chosen. The blink then starts on that reel's cell whose group equals symbolCount. An
        // unknown column only stops blinking.
        Reel selectedReel = null;
        for (Reel reel : columns) {
            if (reel.getReelIndex() == column) {
                selectedReel = reel;
            }
            reel.stopBlinking();
        }
        if (selectedReel != null) {
            selectedReel.startBlink(symbolCount);
        }
    }

    /**
     * True while any listed game state, panel or overlay is active. Evaluation stops at the first
     * true condition, so later services are queried only when earlier ones report false.
     */
    final boolean isBlocked() {
        return GameState.getInstance().isAutoPlay() || SaveData.getInstance().isSessionActive() ||
               SaveData.getInstance().isShowingFreeGameOutro() ||
               ServiceLocator.getInstance().getBonusReminder().isPending() ||
               ServiceLocator.getInstance().getGameModeControl().isActive() ||
               ServiceLocator.getInstance().getGiftController().isShowing() ||
               ServiceLocator.getInstance().getBusyIndicator().isVisible() ||
               ServiceLocator.getInstance().getGiftPanelController().isShowing() ||
               ServiceLocator.getInstance().getBonusView().isShowing() ||
               ServiceLocator.getInstance().getWaitOverlayControl().isShowing() ||
               ServiceLocator.getInstance().getGameChangeView().isVisible();
    }
}
