/*
 * Checks, loads and unloads the texture atlases, sounds and cached fonts a slot game screen needs,
 * builds its ordered component list and steps its win presentation. isGameActive polls readiness
 * and advances loading, initLayout queues the loads while that poll fails, and releaseResources
 * unloads the same asset paths and font keys. The win show keeps its state in the inherited
 * autoSpinTimer: resumeIdle draws one step per call, cycling through individual line wins, a
 * scatter display and a wild credit display, and tickSpinTimer paces those calls by elapsed time.
 * A WinLabelLayer is shared between the component list and the reel callbacks: onSymbolStopped
 * adds credit labels as reels stop, and onSpinStart clears them.
 */
package com.almetro.brslot.screens.lapatisserie;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.almetro.brslot.background.Background;
import com.almetro.brslot.bonus.BonusPanel;
import com.almetro.brslot.button.BackgroundSoundController;
import com.almetro.brslot.button.ButtonManager;
import com.almetro.brslot.buypoints.BuyPointsScreen;
import com.almetro.brslot.buypoints.GiftIndicator;
import com.almetro.brslot.buypoints.GiftPanel;
import com.almetro.brslot.counter.CounterManager;
import com.almetro.brslot.effects.HighlightLayer;
import com.almetro.brslot.effects.PulseMarker;
import com.almetro.brslot.effects.PulseMarkers;
import com.almetro.brslot.effects.RetriggerAnimation;
import com.almetro.brslot.effects.WinHighlighter;
import com.almetro.brslot.effects.WinLineLayer;
import com.almetro.brslot.effects.WinLines;
import com.almetro.brslot.effects.WinPathLayer;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.brslot.ui.font.WaitOverlay;
import com.almetro.brslot.gamble.GambleScreen;
import com.almetro.brslot.gamechange.GameChangePanel;
import com.almetro.brslot.gamemode.GameModeLabel;
import com.almetro.brslot.gamemode.GameModeScreen;
import com.almetro.brslot.interstitial.InterstitialAd2;
import com.almetro.brslot.messagebar.FeatureView;
import com.almetro.brslot.reels.BoardControl;
import com.almetro.brslot.reels.SlotBoard;
import com.almetro.brslot.reels2.ReelSet;
import com.almetro.brslot.settings.SettingsScreen;
import com.almetro.brslot.config.Game2;
import com.almetro.brslot.config.NumberConfig;
import com.almetro.brslot.config.SymbolConfig;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.math.lapatisserie.LaPatisserieMath;
import com.almetro.brslot.screens.SlotGameScreen;
import com.almetro.framework.component.Component;
import com.almetro.framework.engine.BitUtils;
import com.almetro.framework.engine.SpinState;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Overrides SlotGameScreen hooks for asset handling, win showing, spin blocking and reel-stop
 * handling.
 */
public class LaPatisserieScreen extends SlotGameScreen {
    /**
     * Created in createComponents, so onSymbolStopped and onSpinStart throw NullPointerException
     * if they run before it.
     */
    private WinLabelLayer winLabelLayer;

    @Override
    public boolean isGameActive() {
        // Starts true and is cleared by a missing service, an asset that has not finished loading,
        // or pending font work.
        boolean zGameActive = true;
        GameAssets assets = GameAssets.getInstance();
        FontCacheService fontCacheService = ServiceLocator.getInstance().getFontCacheService();

        // Without either service nothing can be checked, so the screen reports not ready and the
        // loaders are not touched.
        if (assets == null || fontCacheService == null) {
            zGameActive = false;
        } else {
            boolean zResourceReady = true;

            // The checks stop at the first asset that is not loaded; only the combined result is
            // kept, not which asset failed.
            if (!assets.allLoaded()) {
                zResourceReady = false;
            } else if (!assets.isLoaded(GameAssets.getInstance().getBackgroundPath(GameTitle.LaPatisserie))) {
                zResourceReady = false;
            } else if (!assets.isLoaded(GameAssets.getInstance().getAnimationPath(GameTitle.LaPatisserie))) {
                zResourceReady = false;
            } else if (!assets.isLoaded(GameAssets.getInstance().getSymbolButtonsPath(GameTitle.LaPatisserie
            ))) {
                zResourceReady = false;
            } else if (!assets.isLoaded(GameAssets.getInstance().getFgTextPath())) {
                zResourceReady = false;
            } else if (!assets.isLoaded(GameAssets.getInstance().getFontPath("fgo_meter"), BitmapFont.class)) {
                zResourceReady = false;
            } else if (!assets.isLoaded(GameAssets.getInstance().getSfxPath
                    (GameTitle.LaPatisserie, "lp_reelstop.mp3"))) {
                zResourceReady = false;
            } else if (!assets.isLoaded(GameAssets.getInstance().getSfxPath
                    (GameTitle.LaPatisserie, "lp_reelspin_bg_0.mp3"))) {
                zResourceReady = false;
            } else if (!assets.isLoaded(GameAssets.getInstance().getSfxPath
                    (GameTitle.LaPatisserie, "lp_scatter_hit1.mp3"))) {
                zResourceReady = false;
            } else if (!assets.isLoaded(GameAssets.getInstance().getSfxPath
                    (GameTitle.LaPatisserie, "lp_scatter_hit2.mp3"))) {
                zResourceReady = false;
            } else if (!assets.isLoaded(GameAssets.getInstance().getSfxPath
                    (GameTitle.LaPatisserie, "lp_scatter_hit3.mp3"))) {
                zResourceReady = false;
            } else if (!assets.isLoaded(GameAssets.getInstance().getSfxPath
                    (GameTitle.LaPatisserie, "lp_scatter_hit4.mp3"))) {
                zResourceReady = false;
            } else if (!assets.isLoaded(GameAssets.getInstance().getSfxPath
                    (GameTitle.LaPatisserie, "lp_scatter_hit5.mp3"))) {
                zResourceReady = false;
            } else if (!assets.isLoaded(GameAssets.getInstance().getSfxPath
                    (GameTitle.LaPatisserie, "lp_woosh.mp3"))) {
                zResourceReady = false;
            }

            // While anything is outstanding, each call advances the asset loader and the font
            // queue once, so repeated calls are what move loading forward.
            if (!zResourceReady || fontCacheService.hasPending()) {
                assets.update();
                fontCacheService.processQueue();
            }

            // zResourceReady was computed before the update above, so a call that completes the
            // last asset still returns false; only the next call can see it loaded.
            if (!zResourceReady || fontCacheService.hasPending()) {
                zGameActive = false;
            }
        }

        return zGameActive;
    }

    @Override
    public void initLayout() {
        // Both references are used without null checks here, unlike in isGameActive.
        GameAssets assets = GameAssets.getInstance();
        FontCacheService fontCacheService = ServiceLocator.getInstance().getFontCacheService();

        // The isGameActive call also advances any already queued loads by one step before deciding
        // whether to queue them.
        if (!this.isGameActive()) {
            // Each atlas path queued here is one that isGameActive checks, so readiness waits on
            // these loads.
            assets.load(GameAssets.getInstance().getBackgroundPath(GameTitle.LaPatisserie),
                    TextureAtlas.class);
            assets.load(GameAssets.getInstance().getAnimationPath(GameTitle.LaPatisserie),
                    TextureAtlas.class);
            assets.load(GameAssets.getInstance().getSymbolButtonsPath(GameTitle.LaPatisserie),
                    TextureAtlas.class);
            assets.load(GameAssets.getInstance().getFgTextPath(), TextureAtlas.class);

            // The sound names must match those in isGameActive and releaseResources, or readiness
            // waits on an asset that was never queued, or a loaded sound is not unloaded.
            assets.load(GameAssets.getInstance().getSfxPath
                    (GameTitle.LaPatisserie, "lp_reelstop.mp3"), Sound.class);
            assets.load(GameAssets.getInstance().getSfxPath
                    (GameTitle.LaPatisserie, "lp_reelspin_bg_0.mp3"), Sound.class);

            assets.load(GameAssets.getInstance().getSfxPath
                    (GameTitle.LaPatisserie, "lp_scatter_hit1.mp3"), Sound.class);
            assets.load(GameAssets.getInstance().getSfxPath
                    (GameTitle.LaPatisserie, "lp_scatter_hit2.mp3"), Sound.class);
            assets.load(GameAssets.getInstance().getSfxPath
                    (GameTitle.LaPatisserie, "lp_scatter_hit3.mp3"), Sound.class);
            assets.load(GameAssets.getInstance().getSfxPath
                    (GameTitle.LaPatisserie, "lp_scatter_hit4.mp3"), Sound.class);
            assets.load(GameAssets.getInstance().getSfxPath
                    (GameTitle.LaPatisserie, "lp_scatter_hit5.mp3"), Sound.class);

            assets.load(GameAssets.getInstance().getSfxPath
                    (GameTitle.LaPatisserie, "lp_woosh.mp3"), Sound.class);

            // Each font key is a scale parsed from a localized string plus a localized font name;
            // Float.parseFloat throws NumberFormatException if the localized scale is not a
            // number.
            fontCacheService.preload(Float.parseFloat(Localization.localize("lp.message.bar" +
                    ".font.scale")), Localization.localize("lp.message.bar.font"));
            fontCacheService.preload(Float.parseFloat(Localization.localize("lp" +
                    ".SHAKE_TO_START.font.scale")), Localization.localize("lp.button.font"));
            fontCacheService.preload(Float.parseFloat(Localization.localize("lp.meter.top.label" +
                    ".font.scale")), Localization.localize("lp.meter.label.font"));
            fontCacheService.preload(Float.parseFloat(Localization.localize("lp.meter.fg.label." +
                    "font.scale")), Localization.localize("lp.meter.label.font"));
            fontCacheService.preload(Float.parseFloat(Localization.localize("game.mode.label" +
                    ".font.scale")), Localization.localize("game.mode.label.font"));
            fontCacheService.preload(Float.parseFloat(Localization.localize("lp.paytable.label." +
                    "font.scale")), Localization.localize("lp.paytable.label.font"));
            fontCacheService.preload(Float.parseFloat(Localization.localize("lp.paytable" +
                    ".instruction.font.scale")), Localization.localize("lp.paytable" +
                    ".instruction.font"));
            fontCacheService.preload(Float.parseFloat(Localization.localize("lp.button.spin" +
                    ".font.scale")), Localization.localize("lp.button.font"));
            fontCacheService.preload(Float.parseFloat(Localization.localize("lp.button.settings" +
                    ".font.scale")), Localization.localize("lp.button.font"));
            fontCacheService.preload(Float.parseFloat(Localization.localize("lp.button.bet.font" +
                    ".scale")), Localization.localize("lp.button.font"));
            fontCacheService.preload(Float.parseFloat(Localization.localize("lp.button.bet.max" +
                    ".font.scale")), Localization.localize("lp.button.font"));
            fontCacheService.preload(Float.parseFloat(Localization.localize("lp.button.share" +
                    ".score.font.scale")), Localization.localize("lp.button.font"));
            fontCacheService.preload(Float.parseFloat(Localization.localize("lp.bonus.button" +
                    ".font.scale")), Localization.localize("lp.button.font"));
            fontCacheService.preload(Float.parseFloat(Localization.localize("lp.gamble.button" +
                    ".color.font.scale")), Localization.localize("lp.button.font"));
            fontCacheService.preload(Float.parseFloat(Localization.localize("lp.gamble.button.risk" +
                    ".font.scale")), Localization.localize("lp.button.font"));
            fontCacheService.preload(Float.parseFloat(Localization.localize("lp.gamble.button.take" +
                    ".win.font.scale")), Localization.localize("lp.button.font"));
            // Same fixed key that createBonusFont fetches and releaseResources unloads.
            fontCacheService.preload(0.7F, "meters-35");

            // Preloads one font for each number entry of every paytable symbol, using that entry's
            // own scale and font.
            Iterator symbolIterator = GameManager.getInstance().getCurrentGame().getConfig()
                    .getPaytableConfiguration().getSymbols().iterator();

            while (symbolIterator.hasNext()) {
                SymbolConfig s = (SymbolConfig) symbolIterator.next();
                Iterator numberIterator = s.getNumbers().iterator();

                while (numberIterator.hasNext()) {
                    NumberConfig n = (NumberConfig) numberIterator.next();
                    fontCacheService.preload(n.getFontScale(), n.getFont());
                }
            }

        }
    }

    @Override
    public void releaseResources() {
        // Mirrors initLayout path by path, so an asset added there must also be added here and in
        // isGameActive.
        GameAssets assets = GameAssets.getInstance();
        FontCacheService fontCacheService = ServiceLocator.getInstance().getFontCacheService();
        assets.unload(GameAssets.getInstance().getBackgroundPath(GameTitle.LaPatisserie));
        assets.unload(GameAssets.getInstance().getAnimationPath(GameTitle.LaPatisserie));
        assets.unload(GameAssets.getInstance().getSymbolButtonsPath(GameTitle.LaPatisserie
        ));
        assets.unload(GameAssets.getInstance().getFgTextPath());

        assets.unload(GameAssets.getInstance().getSfxPath
                (GameTitle.LaPatisserie, "lp_reelstop.mp3"));
        assets.unload(GameAssets.getInstance().getSfxPath
                (GameTitle.LaPatisserie, "lp_reelspin_bg_0.mp3"));

        assets.unload(GameAssets.getInstance().getSfxPath
                (GameTitle.LaPatisserie, "lp_scatter_hit1.mp3"));
        assets.unload(GameAssets.getInstance().getSfxPath
                (GameTitle.LaPatisserie, "lp_scatter_hit2.mp3"));
        assets.unload(GameAssets.getInstance().getSfxPath
                (GameTitle.LaPatisserie, "lp_scatter_hit3.mp3"));
        assets.unload(GameAssets.getInstance().getSfxPath
                (GameTitle.LaPatisserie, "lp_scatter_hit4.mp3"));
        assets.unload(GameAssets.getInstance().getSfxPath
                (GameTitle.LaPatisserie, "lp_scatter_hit5.mp3"));
        assets.unload(GameAssets.getInstance().getSfxPath
                (GameTitle.LaPatisserie, "lp_woosh.mp3"));

        // The font keys are recomputed from the same localization strings, so they only match the
        // preloaded ones if those strings are unchanged since initLayout.
        fontCacheService.unload(Float.parseFloat(Localization.localize("lp.message.bar.font" +
                ".scale")), Localization.localize("lp.message.bar.font"));
        fontCacheService.unload(Float.parseFloat(Localization.localize("lp.SHAKE_TO_START.font" +
                ".scale")), Localization.localize("lp.button.font"));
        fontCacheService.unload(Float.parseFloat(Localization.localize("lp.meter.top.label.font" +
                ".scale")), Localization.localize("lp.meter.label.font"));
        fontCacheService.unload(Float.parseFloat(Localization.localize("lp.meter.fg.label.font" +
                ".scale")), Localization.localize("lp.meter.label.font"));
        fontCacheService.unload(Float.parseFloat(Localization.localize("game.mode.label" +
                ".font.scale")), Localization.localize("game.mode.label.font"));
        fontCacheService.unload(Float.parseFloat(Localization.localize("lp.paytable.label" +
                ".font.scale")), Localization.localize("lp.paytable.label.font"));
        fontCacheService.unload(Float.parseFloat(Localization.localize("lp.paytable.instruction" +
                ".font.scale")), Localization.localize("lp.paytable.instruction.font"));
        fontCacheService.unload(Float.parseFloat(Localization.localize("lp.button.spin.font" +
                ".scale")), Localization.localize("lp.button.font"));
        fontCacheService.unload(Float.parseFloat(Localization.localize("lp.button.settings.font" +
                ".scale")), Localization.localize("lp.button.font"));
        fontCacheService.unload(Float.parseFloat(Localization.localize("lp.button.bet.font" +
                ".scale")), Localization.localize("lp.button.font"));
        fontCacheService.unload(Float.parseFloat(Localization.localize("lp.button.bet.max.font" +
                ".scale")), Localization.localize("lp.button.font"));
        fontCacheService.unload(Float.parseFloat(Localization.localize("lp.button.share.score" +
                ".font.scale")), Localization.localize("lp.button.font"));
        fontCacheService.unload(Float.parseFloat(Localization.localize("lp.bonus.button.font" +
                ".scale")), Localization.localize("lp.button.font"));
        fontCacheService.unload(Float.parseFloat(Localization.localize("lp.gamble.button.color" +
                ".font.scale")), Localization.localize("lp.button.font"));
        fontCacheService.unload(Float.parseFloat(Localization.localize("lp.gamble.button.risk" +
                ".font.scale")), Localization.localize("lp.button.font"));
        fontCacheService.unload(Float.parseFloat(Localization.localize("lp.gamble.button" +
                ".take.win.font.scale")), Localization.localize("lp.button.font"));
        fontCacheService.unload(0.7F, "meters-35");
        // Walks the same paytable symbols and number entries as initLayout to release the
        // per-number fonts.
        Iterator symbolIterator = GameManager.getInstance().getCurrentGame().getConfig().
                getPaytableConfiguration().getSymbols().iterator();

        while (symbolIterator.hasNext()) {
            SymbolConfig s = (SymbolConfig) symbolIterator.next();
            Iterator numberIterator = s.getNumbers().iterator();

            while (numberIterator.hasNext()) {
                NumberConfig n = (NumberConfig) numberIterator.next();
                fontCacheService.unload(n.getFontScale(), n.getFont());
            }
        }

    }

    @Override
    protected void resumeIdle() {
        // Every collaborator comes from ServiceLocator on each call; none is cached on the screen.
        WinLines winLines = ServiceLocator.getInstance().getWinLines();
        ReelSet reelSet = ServiceLocator.getInstance().getReelSet();
        WinHighlighter winHighlighter = ServiceLocator.getInstance().getWinHighlighter();
        BoardControl boardControl = ServiceLocator.getInstance().getBoardControl();
        FeatureView featureView = ServiceLocator.getInstance().getFeatureView();
        PulseMarkers pulseMarkers = ServiceLocator.getInstance().getPulseMarkers();
        // Removes everything the previous step drew, so each call shows exactly one win: all
        // lines, one line, the scatters or the wild credits.
        winLines.clear();
        reelSet.clearHighlight();
        winHighlighter.clearHighlights();
        boardControl.stopBlinking();
        pulseMarkers.hide();
        SpinState spinState = SaveData.getInstance().getMathData();
        LaPatisserieMath math = (LaPatisserieMath) GameManager.getInstance().getCurrentMath();

        // First call after a spin whose timer payout exceeds the total bet: all winning lines are
        // shown together and the timer is marked finished.
        if (!this.autoSpinTimer.isFinished() && this.autoSpinTimer.getTotalPayout() > spinState.getTotalBet()) {
            // The two values are truncated to milliseconds separately; with getStartY() 2.5 and
            // getStartX() 1.0 this gives 2500 - 1000 = 1500.
            long elapsedTime = (long) (this.autoSpinTimer.getStartY() * 1000.0F) - (long) (this.autoSpinTimer.getStartX() * 1000.0F);
            int winCount = 0;
            int[] winStops = new int[this.autoSpinTimer.getSymbolCount()];

            // Collects indices of positive line wins among the first getPayout() lines. Their
            // number must not exceed getSymbolCount(), the array size, or this throws
            // ArrayIndexOutOfBoundsException.
            for (int line = 0; line < spinState.getPayout(); ++line) {
                if (spinState.getLineWins()[line] > 0L) {
                    winStops[winCount] = line;
                    ++winCount;
                }
            }

            // Slots past winCount stay 0, so line index 0 also fills any unused entries of the
            // array.
            winHighlighter.showWinLines(winStops);
            // Backdating the start by elapsedTime makes tickSpinTimer, which waits getStartY() *
            // 1000 ms from the start time, fire after the remainder; in the example above, 2500 -
            // 1500 = 1000 ms.
            this.autoSpinTimer.setStartTime(System.currentTimeMillis() - elapsedTime);
            this.autoSpinTimer.setFinished(true);
        } else {
            // The timer has three modes: flashing (scatter display), active (wild credit display),
            // or neither (line display at getLineCount()). Leaving flashing goes to active when
            // the timer's payout is below the total won, and otherwise restarts the lines at 0.
            // Leaving active always restarts the lines at 0.
            if (this.autoSpinTimer.isFlashing()) {
                this.autoSpinTimer.setFlashing(false);
                if (this.autoSpinTimer.getTotalPayout() < spinState.getTotalWon()) {
                    this.autoSpinTimer.setActive(true);
                } else {
                    this.autoSpinTimer.setLineCount(0);
                }
            } else if (this.autoSpinTimer.isActive()) {
                this.autoSpinTimer.setLineCount(0);
                this.autoSpinTimer.setActive(false);
            }

            while (spinState.getLineWins()[this.autoSpinTimer.getLineCount()] == 0L && !this.autoSpinTimer.isFlashing() && !this.autoSpinTimer.isActive()) {
                this.autoSpinTimer.setLineCount(this.autoSpinTimer.getLineCount() + 1);
                if (this.autoSpinTimer.getLineCount() >= spinState.getLineWins().length) {
                    this.autoSpinTimer.setLineCount(0);
                    if (spinState.getTotalBet() > 0L) {
                        this.autoSpinTimer.setFlashing(true);
                    } else if (spinState.getTotalWon() > this.autoSpinTimer.getTotalPayout()) {
                        this.autoSpinTimer.setActive(true);
                    }
                }
            }

            // Accumulated only in the wild credit branch.
            long wildWin = 0L;
            if (this.autoSpinTimer.isFlashing()) {
                // Integer.bitCount gives the number of set bits; for a mask of 0b10010 it is 2, so
                // two entries are built.
                int bitCount = Integer.bitCount(spinState.getScatterCount());
                int[] bonusSymbolCounts = new int[bitCount];

                for (int i = 0; i < bitCount; ++i) {
                    // Every entry gets the same value 12, which blinkColumn below also receives.
                    bonusSymbolCounts[i] = 12;
                }

                int[] scatterPositions = BitUtils.getSetBitIndices(spinState.getScatterCount());
                winLines.showLines(scatterPositions, winHighlighter.getScatterColor());
                reelSet.pulseSymbols(scatterPositions, GameManager.getInstance().getCurrentGame().getConfig().getWinshowConfiguration().getWinshowAnimationPulseDuration());
                boardControl.blinkColumn(12, bitCount);
                long bet = spinState.getTotalBet();
                int bonuses = spinState.getWildCount();
                // The last argument is the wild count, and pulse markers appear only when it is
                // above 1.
                featureView.showWinDisplay(bonusSymbolCounts, this.autoSpinTimer.getLineCount(), bet, bonuses);
                if (bonuses > 1) {
                    pulseMarkers.show(bonuses);
                }
            } else if (this.autoSpinTimer.isActive()) {
                // With no bit set, the method returns before setCurrentLine, so this step is not
                // counted and the board stays cleared.
                int wildPositionMask = math.getWildCreditPosition(spinState);
                int bonusSymbolCount = Integer.bitCount(wildPositionMask);
                if (bonusSymbolCount == 0) {
                    return;
                }

                // All entries are 0; the explicit loop only repeats Java's default initialization.
                int[] winStops = new int[bonusSymbolCount];

                for (int i = 0; i < bonusSymbolCount; ++i) {
                    winStops[i] = 0;
                }

                int[] wildPositions = BitUtils.getSetBitIndices(wildPositionMask);

                // Adds getWildCreditWin once for each set bit below getMaxBet(); for a mask of
                // 0b101, a max bet of 3 and a credit win of 50, this gives 100. Bits at or above
                // getMaxBet() still appear in wildPositions but add nothing.
                for (int bit = 0; bit < math.getMaxBet(); ++bit) {
                    if (BitUtils.isBitSet(wildPositionMask, bit)) {
                        wildWin += math.getWildCreditWin(spinState);
                    }
                }

                winLines.showLines(wildPositions, Color.CYAN);
                reelSet.pulseSymbols(wildPositions, GameManager.getInstance().getCurrentGame().getConfig().getWinshowConfiguration().getWinshowAnimationPulseDuration());
                ServiceLocator.getInstance().getFeatureView().showWin(winStops, this.autoSpinTimer.getLineCount(), wildWin);
            } else {
                // Line display: the cells come from this line's stop-position mask, the amount
                // from its line win, and mu from its last-stop entry.
                int[] symbolPositions = BitUtils.getSetBitIndices(spinState.getStopPositions()[this.autoSpinTimer.getLineCount()]);
                long winAmount = spinState.getLineWins()[this.autoSpinTimer.getLineCount()];
                int mu = spinState.getLastStops()[this.autoSpinTimer.getLineCount()];

                int[] winStops = new int[symbolPositions.length];
                int[] symbolValues = new int[symbolPositions.length];

                for (int i = 0; i < symbolPositions.length; ++i) {
                    int reel = symbolPositions[i];
                    // getPaylineCell turns a line and a reel into a cell index, which is used both
                    // for highlighting and for reading getReelStops.
                    winStops[i] = math.getPaylineCell(this.autoSpinTimer.getLineCount(), reel);
                    // When the wild variant is 0 and the reel is in the expanded-reels mask, the
                    // value is forced to 0 instead of the stopped symbol. These are the same reels
                    // that onSymbolStopped settles.
                    if (math.getWildVariant(spinState) == 0 && BitUtils.isBitSet(math.getExpandedReels(spinState), reel)) {
                        symbolValues[i] = 0;
                    } else {
                        symbolValues[i] = spinState.getReelStops()[winStops[i]];
                    }
                }

                winHighlighter.showWinLine(this.autoSpinTimer.getLineCount());
                winLines.showLines(winStops, winHighlighter.getLineColor(this.autoSpinTimer.getLineCount()));
                reelSet.pulseSymbols(winStops, GameManager.getInstance().getCurrentGame().getConfig().getWinshowConfiguration().getWinshowAnimationPulseDuration());
                // blinkColumn gets this line's reel weight, and the cell count is used as its
                // second argument.
                boardControl.blinkColumn(spinState.getReelWeights()[this.autoSpinTimer.getLineCount()], winStops.length);
                // Advances before the display call, so showWinDisplay below receives the next line
                // index (or 0 after wrapping), not the line just drawn. The wrap here is against
                // getReelCount(), not the length of getLineWins.
                this.autoSpinTimer.setLineCount(this.autoSpinTimer.getLineCount() + 1);
                if (this.autoSpinTimer.getLineCount() >= spinState.getReelCount()) {
                    this.autoSpinTimer.setLineCount(0);
                    if (SaveData.getInstance().getMathData().getTotalBet() > 0L) {
                        this.autoSpinTimer.setFlashing(true);
                    }
                }

                featureView.showWinDisplay(symbolValues, this.autoSpinTimer.getLineCount(), winAmount, mu);
                // As in the scatter branch, markers appear only when mu is above 1.
                if (mu > 1) {
                    pulseMarkers.show(mu);
                }
            }

            // Counts the steps shown in all three modes; the early return in the wild branch skips
            // it.
            this.autoSpinTimer.setCurrentLine(this.autoSpinTimer.getCurrentLine() + 1);
        }

    }

    @Override
    protected BitmapFont createBonusFont() {
        // Uses the key preloaded in initLayout, so this must run after fonts are loaded; the font
        // is tinted opaque black before it is returned.
        BitmapFont font = ServiceLocator.getInstance().getFontCacheService().getFont(0.7F, "meters-35");
        font.setColor(0.0F, 0.0F, 0.0F, 1.0F);
        return font;
    }

    @Override
    protected float[] createBonusOffsets() {
        return new float[]{-6.0F, 0.0F, 0.0F};
    }

    @Override
    protected void onFreeGameSpin() {
        // Starts the retrigger overlay on each free game spin; isSpinBlocked reports it while it
        // shows.
        ServiceLocator.getInstance().getRetriggerOverlay().start();
    }

    @Override
    protected void onReset() {
        // Stopping the overlay on reset keeps isSpinBlocked from holding spins after a reset.
        ServiceLocator.getInstance().getRetriggerOverlay().stop();
    }

    @Override
    protected boolean isSpinBlocked() {
        // Spins stay blocked for as long as the retrigger overlay is showing.
        return ServiceLocator.getInstance().getRetriggerOverlay().isShowing();
    }

    @Override
    public List<Component> createComponents() {
        // Components are added in a fixed order; the win label layer sits after the reels and
        // before the path, line and highlight layers.
        List<Component> retList = new ArrayList<>();

        // Kept in the field so the reel callbacks reach the same instance that is in the list;
        // calling this again replaces it.
        this.winLabelLayer = new WinLabelLayer();

        Game2 config = GameManager.getInstance().getCurrentGame().getConfig();
        retList.add(new Background(config.getBackgroundConfiguration()));
        retList.add(new WinShowHandler(config.getMessageBarConfiguration()));
        retList.add(new SymbolReel(config.getReelConfiguration(), this));
        retList.add(this.winLabelLayer);
        retList.add(new WinPathLayer(config.getLinesConfiguration()));
        retList.add(new WinLineLayer(config.getLinesConfiguration()));
        retList.add(new HighlightLayer(config.getLinesConfiguration()));
        retList.add(new PulseMarker(config.getWinshowConfiguration()));
        retList.add(new RetriggerAnimation());

        retList.add(new GambleScreen(config.getGambleConfiguration()));
        retList.add(new ButtonManager(config.getButtonConfiguration()));
        retList.add(new BackgroundSoundController());
        retList.add(new GameModeLabel(config.getGameModeLabel()));
        retList.add(new CounterManager(config.getMeterConfigurations()));
        retList.add(new GiftIndicator(config.getRedDotConfiguration()));
        retList.add(new SlotBoard(config.getPaytableConfiguration()));
        retList.add(new FreeGameIntro(config.getFreeGameConfiguration()));
        retList.add(new FreeGameOutro(config.getFreeGameConfiguration()));
        retList.add(new SettingsScreen());
        retList.add(new GameModeScreen());
        retList.add(new BuyPointsScreen());
        retList.add(new GameChangePanel());
        retList.add(new GiftPanel());
        retList.add(new BonusPanel());
        retList.add(new WaitOverlay());
        retList.add(new InterstitialAd2());

        return retList;
    }

    @Override
    public void onSymbolStopped(int reelIndex) {
        // The base handling runs first, then the variant-specific extras.
        super.onSymbolStopped(reelIndex);

        // Takes the math from GameTitle rather than from GameManager's current math, which is what
        // resumeIdle uses.
        LaPatisserieMath math = (LaPatisserieMath) GameTitle.LaPatisserie.getMath();
        SpinState mathData = SaveData.getInstance().getMathData();

        // Assumes the reel set's reels are ReelSymbol instances; any other type throws
        // ClassCastException.
        ReelSymbol reel = (ReelSymbol) ServiceLocator.getInstance().getReelSet().getReel(reelIndex);

        // Variant 2 labels wild credits, variant 0 settles expanded reels, and any other variant
        // adds nothing beyond the base handling.
        switch (math.getWildVariant(mathData)) {
            case 2: {
                long bet = math.getWildCreditWin
                        (mathData);

                for (int row = 0; row < math
                        .getRowCount(); ++row) {
                    // Each row whose target index is 0 gets a label with the same credit amount;
                    // for example, targets {3, 0, 0} add two labels. Labels are keyed by cell, so
                    // a repeat stop replaces the earlier label.
                    if (reel.getTargetIndices()[row] == 0) {
                        int paytableIndex = math.getCellIndex(reelIndex, row);
                        winLabelLayer.addWinLabel(paytableIndex, bet);
                    }
                }
                break;
            }

            case 0: {
                if (BitUtils.isBitSet(math.getExpandedReels(mathData), reelIndex))
                    reel.beginSettle();
                break;
            }
        }
    }

    @Override
    public void onSpinStart() {
        super.onSpinStart();
        // Removes the previous spin's credit labels once the base spin start has run.
        this.winLabelLayer.clearLabels();
    }

    @Override
    protected void tickSpinTimer() {
        // Before the timer is finished, it waits until no reel symbol is animating, then runs
        // handleSpinTimer once. After that, handleSpinTimer runs every getStartY() * 1000 ms (for
        // example, every 2000 ms at 2.0), and the start time is reset after each run.
        if (this.autoSpinTimer.isFinished()) {
            if (System.currentTimeMillis() - this.autoSpinTimer.getStartTime() >= (long) (this.autoSpinTimer.getStartY() * 1000.0F)) {
                this.handleSpinTimer();
                this.autoSpinTimer.setStartTime(System.currentTimeMillis());
            }
        } else if (!((SymbolReel) ServiceLocator.getInstance().getReelSet()).hasAnimatingSymbol()) {
            this.handleSpinTimer();
            this.autoSpinTimer.setFinished(true);
        }
    }
}
