/*
 * Animates one reel column of a slot grid. It keeps numRows+1 symbols: row 0 is parked above the
 * window and rows 1..numRows are visible. On each frame, render either scrolls the symbols down,
 * plays a bounce settle, or draws them at fixed slots. startScroll arms a spin with the target
 * ids, and scroll recycles the bottom symbol to the top with the next strip symbol until the
 * targets have entered; requestStop shortens the remaining run. When the bounce ends, the reel
 * reports its index to its ReelSettleListener, and setRegions must run before render because it
 * builds the symbol list from saved spin data.
 */
package com.almetro.brslot.reels2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.almetro.brslot.audio.AudioService;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.config.PlayType;
import com.almetro.brslot.config.ReelConfig;
import com.almetro.brslot.config.SingleReelConfig;
import com.almetro.brslot.config.StopSoundConfig;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.engine.SpinState;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.GameAssets;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Reel {
    private final SingleReelConfig config;
    private final ReelSettleListener owner;
    private final Rectangle bounds;
    private final Rectangle slotRect;
    private List<ReelSymbol> symbols;
    /**
     * Number of bottom-to-top wraps in the current spin, compared against getSymbolSpinCount() to
     * place the target symbols and to end scrolling.
     */
    private int scrollSteps;
    /**
     * Index into getReelBounceStepPixels() during the settle phase; beginSettle resets it to 0.
     */
    private int stepIndex;
    /**
     * Current position on the reel strip; it starts at the saved hold and advances once per wrap,
     * even on wraps whose symbol comes from the targets.
     */
    private int stripIndex;
    private TextureRegion[] regions;
    private int[] targetIndices;
    /**
     * Strip position for symbols above the target rows; it starts at the offset given to
     * startScroll and walks backward.
     */
    private int targetOffset;
    private boolean scrolling;
    private boolean settling;
    private boolean stopRequested;
    private boolean rendered;

    /**
     * Returns the reel's index from its config, which serves as the reel number for strip lookups,
     * cell indices and the settle callback.
     */
    public int getSymbolId() {
        return config.getReelIndex();
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public boolean isSettling() {
        return settling;
    }

    /**
     * Picks this reel's SingleReelConfig by index; bounds is the clip rectangle handed to every
     * ReelSymbol.
     */
    public Reel(ReelConfig layout, int index, Rectangle bounds, ReelSettleListener owner) {
        this.config = layout.getSingleReelConfigs().get(index);
        this.bounds = bounds;
        this.owner = owner;
        // Scratch rectangle that layoutSymbol overwrites; every drawing path shares it and it
        // holds no lasting state.
        this.slotRect = new Rectangle();
    }

    public void setRegions(TextureRegion[] regions) {
        this.regions = regions;
        // The list must exist before buildSymbols runs, since that method appends numRows+1
        // symbols to it.
        symbols = new ArrayList<ReelSymbol>();

        buildSymbols();
    }

    public void render(SpriteBatch sb) {
        // On the first frame, every symbol is laid out at its slot before the state dispatch
        // below.
        if (!rendered) {
            drawStatic(sb);
            rendered = true;
        }

        // Frame-rate compensation factor relative to 60 FPS
        double multiplier = 1.0 + (60.0 - Gdx.graphics.getFramesPerSecond()) / 60.0;

        // With the compensation factor above, 30 FPS gives 1 + 30/60 = 1.5 and 60 FPS gives 1.0;
        // scroll and settle multiply their per-frame pixel steps by it.
        if (isScrolling()) {
            scroll(sb, multiplier);
        } else if (isSettling()) {
            settle(sb, multiplier);
        } else {
            drawStatic(sb);
        }
    }

    private void scroll(SpriteBatch sb, double multiplier) {
        // The last list entry is always the lowest symbol on screen, because wraps insert at index
        // 0.
        ReelSymbol last = symbols.get(symbols.size() - 1);
        float fixedY = config.getStartPointY();
        double delta = config.getSymbolSpinVelocityPixels() * multiplier;

        for (int i = 0; i <= config.getNumRows(); i++)
            symbols.get(i).position.y -= delta;

        // Wraps once the lowest symbol would lie fully below the reel start after one more step:
        // it moves to the front of the list, takes the next strip symbol, and is placed above the
        // former top symbol.
        if (last.position.y - delta <= fixedY - last.getScaledHeight()) {
            scrollSteps++;
            symbols.remove(last);
            symbols.add(0, last);

            last.setRegion(getRegion(nextStripIndex()));

            // The pitch here is the symbol height plus half the spacing, measured from
            // symbols.get(1), which was the top symbol before the move.
            last.position.y = symbols.get(1).position.y + config.getSymbolHeight() + config.getVerticalSpacingPixels() / 2.0f;

            // At this wrap the first target symbol has just entered at the top; with a spin count
            // of 20 and 3 rows, that happens on wrap 17.
            if (scrollSteps == config.getSymbolSpinCount() - config.getNumRows()) fireEvents(PlayType.Appeared);
        }

        for (int i = 0; i <= config.getNumRows(); i++) {
            ReelSymbol symbol = symbols.get(i);
            // On the final wrap every symbol snaps to its slot y, so the bounce starts from exact
            // positions.
            if (scrollSteps == config.getSymbolSpinCount()) {
                layoutSymbol(i, slotRect);
                symbol.position.y = slotRect.y;
            }
            symbol.draw(sb);
        }

        if (scrollSteps >= config.getSymbolSpinCount())
            beginSettle();
    }

    private void settle(SpriteBatch sb, double multiplier) {
        // Stopping events fire once, on the first bounce frame.
        if (stepIndex == 0)
            fireEvents(PlayType.Stopping);

        // Scale the bounce step by the frame-rate compensation factor
        double delta = config.getReelBounceStepPixels()[stepIndex] * multiplier;
        for (int i = 0; i <= config.getNumRows(); i++) {
            ReelSymbol symbol = symbols.get(i);
            symbol.position.y += delta;
            symbol.draw(sb);
        }

        stepIndex++;
        // After the last bounce step the reel counts as stopped, and render goes back to
        // drawStatic, which snaps the symbols to their slots.
        if (stepIndex == config.getReelBounceStepPixels().length) {
            settling = false;
            // The stop sound plays only when requestStop was called during this spin; the flag is
            // then cleared for the next spin.
            if (stopRequested)
                ServiceLocator.getInstance().get(AudioService.class).playSound(GameAssets.getInstance().getSfxPath(GameManager.getInstance().getCurrentGame(), config.getReelStopSound()));
            stopRequested = false;
            // The owner counts these callbacks to detect the end of the whole spin.
            owner.onReelSettled(getSymbolId());
        }
    }

    private void drawStatic(SpriteBatch sb) {
        for (int i = 0; i <= config.getNumRows(); i++) {
            ReelSymbol symbol = symbols.get(i);
            layoutSymbol(i, slotRect);
            symbol.position.x = slotRect.x;
            symbol.position.y = slotRect.y;
            symbol.draw(sb);
        }
    }

    private void drawAll(SpriteBatch sb) {
        for (int i = 0; i <= config.getNumRows(); i++)
            symbols.get(i).draw(sb);
    }

    /**
     * Plays each configured stop sound whose phase matches when any target symbol id is in that
     * config's triggering set. After requestStop, only configs marked play-on-reel-stop are
     * considered. A null stop-sound list means nothing plays.
     */
    private void fireEvents(PlayType phase) {
        if (config.getStopSounds() == null)
            return;
        for (StopSoundConfig cfg : config.getStopSounds()) {
            if (!stopRequested || cfg.isPlayOnReelStop()) {
                if (cfg.getPlayType().equals(phase)) {
                    Set<Integer> triggers = cfg.getTriggeringSymbolSet();
                    boolean match = false;
                    for (int s : targetIndices) {
                        if (triggers.contains(s)) {
                            match = true;
                            break;
                        }
                    }
                    if (match && cfg.getSoundHandler() != null)
                        cfg.getSoundHandler().playStop(getSymbolId(), cfg);
                }
            }
        }
    }

    protected TextureRegion getRegion(int index) {
        return regions[index];
    }

    /**
     * Ignored while already scrolling. targetIndices holds one id per visible row, with row 1 (the
     * top row) first; offset seeds targetOffset.
     */
    public void startScroll(int[] targetIndices, int offset) {
        if (!isScrolling()) {
            scrollSteps = 0;
            this.targetIndices = targetIndices;
            targetOffset = offset;
            scrolling = true;
        }
    }

    /**
     * Acts only while scrolling. If more than numRows wraps remain, scrollSteps jumps so the next
     * wrap brings in the first target: with a spin count of 20, 3 rows and 5 wraps done, it
     * becomes 16, and the next wrap is 17.
     */
    public void requestStop() {
        if (isScrolling()) {
            stopRequested = true;
            if (config.getSymbolSpinCount() - scrollSteps > config.getNumRows())
                scrollSteps = config.getSymbolSpinCount() - config.getNumRows() - 1;
        }
    }

    private void beginSettle() {
        scrolling = false;
        settling = true;
        stepIndex = 0;
    }

    public int[] getTargetIndices() {
        return targetIndices;
    }

    /**
     * Returns the id for the symbol just wrapped to the top. remaining counts the wraps left after
     * this one; with 3 rows, remaining values 3, 2 and 1 take targetIndices[2], [1] and [0], so
     * row i ends showing targetIndices[i-1]. On the final wrap (remaining 0), the hidden top
     * symbol is read from the strip at targetOffset minus one, wrapped around.
     */
    private int nextStripIndex() {
        GameEngine mode = GameManager.getInstance().getCurrentMath();
        int reelLength = mode.getStripLength(getSymbolId());
        stripIndex++;
        // The strip wraps at getStripLength. Example: with a length of 30, index 30 becomes 0.
        if (stripIndex >= reelLength)
            stripIndex -= reelLength;

        int remaining = config.getSymbolSpinCount() - scrollSteps;
        int symbol = mode.getStripSymbol(SaveData.getInstance().getMathData(), getSymbolId(), stripIndex);

        if (remaining <= config.getNumRows()) {
            int idx = remaining - 1;
            if (idx < 0) {
                targetOffset--;
                if (targetOffset < 0)
                    targetOffset += reelLength;
                symbol = mode.getStripSymbol(SaveData.getInstance().getMathData(), getSymbolId(), targetOffset);
            } else {
                symbol = targetIndices[remaining - 1];
            }
        }
        return symbol;
    }

    /**
     * Builds the initial symbols from saved spin data: row 0 takes the strip symbol just before
     * the hold position, and rows 1..numRows take the saved stops at getCellIndex(reel, row - 1).
     */
    private void buildSymbols() {
        GameEngine mode = GameManager.getInstance().getCurrentMath();
        SpinState data = SaveData.getInstance().getMathData();
        int[] reelStops = data.getReelStops();

        // With no saved stops, randomizeGrid fills them, so the array is read again after it.
        if (reelStops == null || reelStops.length == 0)
            mode.randomizeGrid(data);
        reelStops = data.getReelStops();

        // The hold value becomes the starting strip position for later wraps.
        stripIndex = data.getHolds()[getSymbolId()];
        for (int i = 0; i <= config.getNumRows(); i++) {
            int symbol;
            if (i == 0) {
                // Wraps the previous index, so a hold of 0 on a 30-long strip reads position 29.
                symbol = mode.getStripSymbol(data, getSymbolId(), stripIndex - 1 < 0 ? stripIndex - 1 + mode.getStripLength(getSymbolId()) : stripIndex - 1);
            } else {
                int reelIndex = mode.getCellIndex(getSymbolId(), i - 1);
                symbol = reelStops[reelIndex];
            }
            TextureRegion region = getRegion(symbol);
            ReelSymbol sym = new ReelSymbol(region, new Vector2(0, 0), bounds);
            layoutSymbol(i, slotRect);
            sym.position.x = slotRect.x;
            sym.position.y = slotRect.y;
            symbols.add(sym);
        }
    }

    protected ReelSymbol getSymbol(int index) {
        return symbols.get(index);
    }

    /**
     * Writes the slot rectangle for row into out. Row 0 sits above the window at startY + height +
     * spacing/2; for other rows, targetRow = numRows - row counts up from the bottom. With 3 rows,
     * a symbol height of 100, spacing of 20 and startY of 0, rows 3, 2 and 1 get y values of 0,
     * 120 and 240.
     */
    protected void layoutSymbol(int row, Rectangle out) {
        if (row == 0) {
            out.set(config.getStartPointX() + config.getLeftMarginPixels(),
                    config.getStartPointY() + config.getHeight() + config.getVerticalSpacingPixels() / 2.0f,
                    config.getSymbolWidth(), config.getSymbolHeight());
        } else {
            int targetRow = config.getNumRows() - row;
            float offsetY = config.getVerticalSpacingPixels() / 2.0f * targetRow;
            float baseX = config.getStartPointX() + config.getLeftMarginPixels();
            float baseY = config.getStartPointY() + offsetY;
            out.set(baseX, baseY + targetRow * (config.getSymbolHeight() + config.getVerticalSpacingPixels() / 2.0f),
                    config.getSymbolWidth(), config.getSymbolHeight());
        }
    }
}
