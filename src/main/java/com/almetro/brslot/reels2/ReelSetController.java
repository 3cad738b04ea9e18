/*
 * Drives a spin across all reels and shows a highlight pulse between spins. start hands each reel
 * its target row from the saved reel stops and its hold as the strip offset, and stop forwards a
 * stop request. Each reel's ReelSettleListener counts settles into the package-visible running and
 * stoppedCount fields until the last reel ends the spin. pulseSymbols stores cell indices that
 * update fades down and up on each frame, and clearHighlight restores them. attach must run before
 * render, update or start, since it builds the reels.
 */
package com.almetro.brslot.reels2;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.config.ReelConfig;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.GameAssets;

/**
 * Owns one Reel per getColumnCount() and pulses the alpha of highlighted symbols. It registers itself
 * as the ReelSet service in attach and unregisters in detach.
 */
public class ReelSetController implements ReelSet, SpriteRenderable {
    private final ReelConfig layout;
    /**
     * listener, running and stoppedCount are package-visible because ReelSettleListener reads and
     * updates them.
     */
    ReelSetListener listener;
    boolean running;
    int stoppedCount;
    private final Rectangle bounds;
    private Reel[] reels;
    /**
     * Cell indices being pulsed; null when no highlight is active.
     */
    private int[] pendingIndices;
    /**
     * Seconds for one fade leg; elapsed is the time spent in the current leg.
     */
    private float duration;
    private float elapsed;
    private boolean fadingIn;

    public ReelSetController(ReelConfig layout, ReelSetListener listener) {
        this.layout = layout;
        this.bounds = new Rectangle(layout.getStartPointX(), layout.getStartPointY(), layout.getReelWidthPixels(), layout.getReelHeightPixels());
        this.listener = listener;
    }

    @Override
    public void update(float delta) {
        // Pulse the alpha of the highlighted symbols between 0.15 and 1
        if (pendingIndices != null && pendingIndices.length > 0 && duration > 0.0f) {
            // Nothing happens without indices or with a zero duration. elapsed/duration drives
            // Interpolation.fade, and when a leg reaches its end value, elapsed resets and the
            // direction flips; with a duration of 0.5, alpha falls from 1 to 0.15 over half a
            // second, then rises back.
            elapsed += delta;
            float alpha = 1.0f;
            if (fadingIn) {
                alpha = Interpolation.fade.apply(0.15f, 1.0f, elapsed / duration);
                if (alpha >= 1.0f) {
                    fadingIn = false;
                    elapsed = 0.0f;
                    alpha = 1.0f;
                }
            } else {
                alpha = Interpolation.fade.apply(1.0f, 0.15f, elapsed / duration);
                if (alpha <= 0.15f) {
                    fadingIn = true;
                    elapsed = 0.0f;
                    alpha = 0.15f;
                }
            }
            // Indices are shifted by getColumnCount() before the cell lookup; clearHighlight
            // applies the same shift, so both touch the same symbols.
            for (int index : pendingIndices) {
                getSymbol(index + GameManager.getInstance().getCurrentMath().getColumnCount())
                        .setAlpha(alpha);
            }
        }
    }

    @Override
    public void render(float delta, SpriteBatch sb) {
        for (Reel reel : reels)
            reel.render(sb);
    }

    @Override
    public void attach() {
        // There is one region per symbol id from 0 to getSymbolCount()-1, looked up by prefix plus id.
        // Every reel shares the same array.
        TextureRegion[] regs =
                new TextureRegion[GameManager.getInstance().getCurrentMath().getSymbolCount()];
        for (int i = 0; i < regs.length; i++) {
            regs[i] =
                    GameAssets.getInstance()
                            .getAtlasForSprite(layout.getSymbolNamePrefix() + i)
                            .findRegion(layout.getSymbolNamePrefix() + i);
        }
        // Reels are rebuilt on each attach, each with its own settle listener pointing back here;
        // setRegions reads saved spin data, so that data must be loaded first.
        running = false;
        reels = new Reel[GameManager.getInstance().getCurrentMath().getColumnCount()];
        for (int i = 0; i < reels.length; i++) {
            Reel r = createReel(layout, i, bounds, new ReelSettleListener(this));
            r.setRegions(regs);
            reels[i] = r;
        }
        // Registers under the ReelSet interface so other code can find this controller through
        // ServiceLocator.
        ServiceLocator.getInstance().register(ReelSet.class, this);
    }

    /**
     * Factory hook that lets a subclass supply a Reel subtype.
     */
    protected Reel createReel(
            ReelConfig layout, int index, Rectangle bounds, ReelSettleListener reelListener) {
        return new Reel(layout, index, bounds, reelListener);
    }

    @Override
    public void detach() {
        // Only unregisters; the reels and their symbols stay in place.
        ServiceLocator.getInstance().unregister(this);
    }

    @Override
    public void resize(int width, int height) {}

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        // Ignored while a spin is running. Any highlight is cleared first, so pulsed symbols
        // return to full alpha before they scroll.
        if (!running) {
            clearHighlight();
            running = true;
            stoppedCount = 0;
            if (listener != null) listener.onSpinStart();
            for (Reel reel : reels) {
                // Each reel gets its target ids from mapResultRow and its saved hold as the
                // offset; a reel that is still scrolling ignores the call.
                reel.startScroll(
                        mapResultRow(reel.getSymbolId()),
                        SaveData.getInstance().getMathData().getHolds()[reel.getSymbolId()]);
            }
        }
    }

    @Override
    public void stop() {
        // Reels that are not scrolling ignore requestStop, so only reels still spinning are
        // shortened.
        if (running) {
            for (Reel reel : reels) reel.requestStop();
        }
    }

    @Override
    public void pulseSymbols(int[] result, float duration) {
        // Ignored during a spin. The pulse starts by fading out from full alpha, and update
        // applies it.
        if (!isRunning()) {
            clearHighlight();
            elapsed = 0.0f;
            pendingIndices = result;
            this.duration = duration;
            fadingIn = false;
        }
    }

    @Override
    public void clearHighlight() {
        // A no-op when nothing is highlighted; otherwise each pulsed symbol gets full alpha back
        // and the pulse state is reset.
        if (pendingIndices != null) {
            for (int index : pendingIndices) getSymbol(index + GameManager.getInstance().getCurrentMath().getColumnCount()).setAlpha(1.0f);
            pendingIndices = null;
            duration = 0.0f;
            elapsed = 0.0f;
            fadingIn = false;
        }
    }

    @Override
    public void getSymbolBounds(int index, Rectangle bounds) {
        GameEngine engine = GameManager.getInstance().getCurrentMath();
        // Splits the cell index into reel and row through the engine and fills bounds with that
        // reel's slot rectangle; unlike the pulse path, no column offset is added.
        int reelno = engine.getReelOfCell(index);
        int row = engine.getRowOfCell(index);
        reels[reelno].layoutSymbol(row, bounds);
    }

    @Override
    public Reel getReel(int reelno) {
        return reels[reelno];
    }

    /**
     * Uses the same reel and row split as getSymbolBounds and returns the ReelSymbol at that row
     * of the reel's list.
     */
    private ReelSymbol getSymbol(int index) {
        GameEngine engine = GameManager.getInstance().getCurrentMath();
        int reelno = engine.getReelOfCell(index);
        int row = engine.getRowOfCell(index);
        return reels[reelno].getSymbol(row);
    }

    /**
     * Builds one reel's target symbol ids, with getRowCount() entries. Entry i reads reelStops at
     * the position getCellIndex(reel, i) returns.
     */
    private static int[] mapResultRow(int index) {
        // Targets come from the reel stops saved when this runs, so start shows whatever result
        // SaveData holds at that moment.
        int[] reelStops = SaveData.getInstance().getMathData().getReelStops();
        int[] result =
                new int[GameManager.getInstance().getCurrentMath().getRowCount()];
        for (int i = 0; i < result.length; i++) {
            result[i] =
                    reelStops[
                            GameManager.getInstance()
                                    .getCurrentMath()
                                    .getCellIndex(index, i)];
        }
        return result;
    }
}
