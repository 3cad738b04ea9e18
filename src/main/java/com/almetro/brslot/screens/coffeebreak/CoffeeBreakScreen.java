/*
 * Runs the CoffeeBreak slot screen: it loads and releases that game's atlases, sounds and fonts,
 * builds its component list, and steps through the win show while the game is idle. initLayout
 * queues the loads, and callers then poll isGameActive, which pumps the asset loader and font
 * queue until both report done. releaseResources unloads the same atlases, sounds and font pairs.
 * resumeIdle keeps its place in the win show in the inherited autoSpinTimer, so its flags and line
 * index carry over from one call to the next. The retrigger overlay hooks start and stop that
 * overlay, and spinning is blocked while it shows.
 */
package com.almetro.brslot.screens.coffeebreak;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.almetro.brslot.config.Game2;
import com.almetro.brslot.config.NumberConfig;
import com.almetro.brslot.config.SymbolConfig;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.screens.SlotGameScreen;
import com.almetro.brslot.background.Background;
import com.almetro.brslot.bonus.BonusPanel;
import com.almetro.brslot.buypoints.BuyPointsScreen;
import com.almetro.brslot.buypoints.GiftIndicator;
import com.almetro.brslot.buypoints.GiftPanel;
import com.almetro.brslot.button.BackgroundSoundController;
import com.almetro.brslot.button.ButtonManager;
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
import com.almetro.brslot.messagebar.MessageBar;
import com.almetro.brslot.reels.BoardControl;
import com.almetro.brslot.reels.SlotBoard;
import com.almetro.brslot.reels2.ReelSet;
import com.almetro.brslot.reels2.ReelSetController;
import com.almetro.brslot.settings.SettingsScreen;
import com.almetro.framework.component.Component;
import com.almetro.framework.engine.BitUtils;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.engine.SpinState;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;

import java.util.ArrayList;
import java.util.List;

public class CoffeeBreakScreen extends SlotGameScreen {

    /**
     * Reports whether every asset this screen needs is loaded and no font is still pending, and
     * advances the loading by one step when either is not yet done.
     */
    @Override
    public boolean isGameActive() {
        GameAssets assets = GameAssets.getInstance();

        FontCacheService fontCache = ServiceLocator.getInstance().getFontCacheService();

        // Apart from the fgo_meter font, each path checked here is also queued in initLayout and
        // unloaded in releaseResources, so a sound or atlas added to one list has to be added to
        // all three to keep readiness and cleanup in step.
        boolean assetsReady = assets.allLoaded()
                && assets.isLoaded(assets.getBackgroundPath(GameTitle.CoffeeBreak))
                && assets.isLoaded(assets.getAnimationPath(GameTitle.CoffeeBreak))
                && assets.isLoaded(assets.getSymbolButtonsPath(GameTitle.CoffeeBreak))
                    && assets.isLoaded(assets.getFgTextPath())
                    && assets.isLoaded(assets.getFontPath("fgo_meter"), BitmapFont.class)
                && assets.isLoaded(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_reelstop.mp3"))
                    && assets.isLoaded(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_reelspin_bg_0.mp3"))
                    && assets.isLoaded(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_scatter_hit1.mp3"))
                    && assets.isLoaded(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_scatter_hit2.mp3"))
                    && assets.isLoaded(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_scatter_hit3.mp3"))
                    && assets.isLoaded(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_scatter_hit4.mp3"))
                    && assets.isLoaded(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_scatter_hit5.mp3"));

        // keep loading until both assets and fonts are ready
        if (!assetsReady || fontCache.hasPending()) {
            // The loader and font queue advance only during these calls, so loading makes progress
            // only while something keeps polling this method.
            assets.update();
            fontCache.processQueue();
        }

        // assetsReady was computed before assets.update() ran, so a call whose update finishes the
        // last asset still returns false. Only the next call sees true. The font check, by
        // contrast, is re-read after processQueue.
        return assetsReady && !fontCache.hasPending();
    }

    /**
     * Queues loads only when isGameActive is false. That check also pumps the loader once, so
     * nothing is guaranteed to be loaded when this returns, and callers must keep polling
     * isGameActive. If everything is already ready, nothing is queued.
     */
    @Override
    public void initLayout() {
        GameAssets assets = GameAssets.getInstance();
        FontCacheService fontCache = ServiceLocator.getInstance().getFontCacheService();

        if (!isGameActive()) {
            assets.load(assets.getBackgroundPath(GameTitle.CoffeeBreak), TextureAtlas.class);
            assets.load(assets.getAnimationPath(GameTitle.CoffeeBreak), TextureAtlas.class);
            assets.load(assets.getSymbolButtonsPath(GameTitle.CoffeeBreak), TextureAtlas.class);
            assets.load(assets.getFgTextPath(), TextureAtlas.class);
            assets.load(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_reelstop.mp3"), Sound.class);
            assets.load(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_reelspin_bg_0.mp3"), Sound.class);
            assets.load(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_scatter_hit1.mp3"), Sound.class);
            assets.load(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_scatter_hit2.mp3"), Sound.class);
            assets.load(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_scatter_hit3.mp3"), Sound.class);
            assets.load(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_scatter_hit4.mp3"), Sound.class);
            assets.load(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_scatter_hit5.mp3"), Sound.class);

            // Each scale comes from localized text through Float.parseFloat, which throws
            // NumberFormatException when that text is not a number and stops the remaining
            // preloads. The same font name is preloaded at several scales, and each scale and name
            // pair here has a matching unload in releaseResources.
            fontCache.preload(Float.parseFloat(Localization.localize("cb.message.bar.font.scale")), Localization.localize("cb.message.bar.font"));
            fontCache.preload(Float.parseFloat(Localization.localize("SHAKE_TO_START.font.scale")), Localization.localize("cb.button.font"));

            fontCache.preload(Float.parseFloat(Localization.localize("cb.meter.top.label.font.scale")), Localization.localize("cb.meter.label.font"));
            fontCache.preload(Float.parseFloat(Localization.localize("cb.meter.fg.label.font.scale")), Localization.localize("cb.meter.label.font"));
            fontCache.preload(Float.parseFloat(Localization.localize("game.mode.label.font.scale")), Localization.localize("game.mode.label.font"));

            fontCache.preload(Float.parseFloat(Localization.localize("cb.paytable.label.free.games.font.scale")), Localization.localize("cb.paytable.label.font"));
            fontCache.preload(Float.parseFloat(Localization.localize("cb.paytable.label.symbols.font.scale")), Localization.localize("cb.paytable.label.font"));
            fontCache.preload(Float.parseFloat(Localization.localize("cb.paytable.wild.instruction.font.scale")), Localization.localize("cb.paytable.instruction.font"));
            fontCache.preload(Float.parseFloat(Localization.localize("cb.paytable.free.game.instruction.font.scale")), Localization.localize("cb.paytable.instruction.font"));

            fontCache.preload(Float.parseFloat(Localization.localize("cb.button.spin.font.scale")), Localization.localize("cb.button.font"));
            fontCache.preload(Float.parseFloat(Localization.localize("cb.button.settings.font.scale")), Localization.localize("cb.button.font"));
            fontCache.preload(Float.parseFloat(Localization.localize("cb.button.bet.font.scale")), Localization.localize("cb.button.font"));
            fontCache.preload(Float.parseFloat(Localization.localize("cb.button.bet.max.font.scale")), Localization.localize("cb.button.font"));
            fontCache.preload(Float.parseFloat(Localization.localize("cb.label.paytable.font.scale")), Localization.localize("cb.button.font"));
            fontCache.preload(Float.parseFloat(Localization.localize("cb.button.share.score.font.scale")), Localization.localize("cb.button.font"));

            fontCache.preload(Float.parseFloat(Localization.localize("cb.bonus.button.font.scale")), Localization.localize("cb.button.font"));

            fontCache.preload(Float.parseFloat(Localization.localize("cb.gamble.button.color.font.scale")), Localization.localize("cb.button.font"));
            fontCache.preload(Float.parseFloat(Localization.localize("cb.gamble.button.risk.font.scale")), Localization.localize("cb.button.font"));
            fontCache.preload(Float.parseFloat(Localization.localize("cb.gamble.button.take.win.font.scale")), Localization.localize("cb.button.font"));

            // A fixed scale and name rather than a localized one. createBonusFont fetches exactly
            // this pair, so the two must change together.
            fontCache.preload(0.7F, "meters-35");

            // fonts used by the paytable symbol numbers
            for (SymbolConfig symbol : GameManager.getInstance().getCurrentGame().getConfig().getPaytableConfiguration().getSymbols()) {
                for (NumberConfig number : symbol.getNumbers()) {
                    fontCache.preload(number.getFontScale(), number.getFont());
                }
            }
        }
    }

    /**
     * Unloads the same atlases, sounds and fonts that initLayout queues, without checking whether
     * each one finished loading. The font pairs are recomputed from the localization keys rather
     * than stored, so they match the preloaded pairs only while those keys still resolve to the
     * same text.
     */
    @Override
    public void releaseResources() {
        GameAssets assets = GameAssets.getInstance();
        FontCacheService fontCache = ServiceLocator.getInstance().getFontCacheService();

        assets.unload(assets.getBackgroundPath(GameTitle.CoffeeBreak));
        assets.unload(assets.getAnimationPath(GameTitle.CoffeeBreak));
        assets.unload(assets.getSymbolButtonsPath(GameTitle.CoffeeBreak));
        assets.unload(assets.getFgTextPath());
        assets.unload(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_reelstop.mp3"));
        assets.unload(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_reelspin_bg_0.mp3"));
        assets.unload(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_scatter_hit1.mp3"));
        assets.unload(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_scatter_hit2.mp3"));
        assets.unload(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_scatter_hit3.mp3"));
        assets.unload(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_scatter_hit4.mp3"));
        assets.unload(assets.getSfxPath(GameTitle.CoffeeBreak, "cb_scatter_hit5.mp3"));

        fontCache.unload(Float.parseFloat(Localization.localize("cb.message.bar.font.scale")), Localization.localize("cb.message.bar.font"));
        fontCache.unload(Float.parseFloat(Localization.localize("SHAKE_TO_START.font.scale")), Localization.localize("cb.button.font"));

        fontCache.unload(Float.parseFloat(Localization.localize("cb.meter.top.label.font.scale")), Localization.localize("cb.meter.label.font"));
        fontCache.unload(Float.parseFloat(Localization.localize("cb.meter.fg.label.font.scale")), Localization.localize("cb.meter.label.font"));
        fontCache.unload(Float.parseFloat(Localization.localize("game.mode.label.font.scale")), Localization.localize("game.mode.label.font"));

        fontCache.unload(Float.parseFloat(Localization.localize("cb.paytable.label.free.games.font.scale")), Localization.localize("cb.paytable.label.font"));
        fontCache.unload(Float.parseFloat(Localization.localize("cb.paytable.label.symbols.font.scale")), Localization.localize("cb.paytable.label.font"));
        fontCache.unload(Float.parseFloat(Localization.localize("cb.paytable.wild.instruction.font.scale")), Localization.localize("cb.paytable.instruction.font"));
        fontCache.unload(Float.parseFloat(Localization.localize("cb.paytable.free.game.instruction.font.scale")), Localization.localize("cb.paytable.instruction.font"));

        fontCache.unload(Float.parseFloat(Localization.localize("cb.button.spin.font.scale")), Localization.localize("cb.button.font"));
        fontCache.unload(Float.parseFloat(Localization.localize("cb.button.settings.font.scale")), Localization.localize("cb.button.font"));
        fontCache.unload(Float.parseFloat(Localization.localize("cb.button.bet.font.scale")), Localization.localize("cb.button.font"));
        fontCache.unload(Float.parseFloat(Localization.localize("cb.button.bet.max.font.scale")), Localization.localize("cb.button.font"));
        fontCache.unload(Float.parseFloat(Localization.localize("cb.label.paytable.font.scale")), Localization.localize("cb.button.font"));
        fontCache.unload(Float.parseFloat(Localization.localize("cb.button.share.score.font.scale")), Localization.localize("cb.button.font"));

        fontCache.unload(Float.parseFloat(Localization.localize("cb.bonus.button.font.scale")), Localization.localize("cb.button.font"));

        fontCache.unload(Float.parseFloat(Localization.localize("cb.gamble.button.color.font.scale")), Localization.localize("cb.button.font"));
        fontCache.unload(Float.parseFloat(Localization.localize("cb.gamble.button.risk.font.scale")), Localization.localize("cb.button.font"));
        fontCache.unload(Float.parseFloat(Localization.localize("cb.gamble.button.take.win.font.scale")), Localization.localize("cb.button.font"));

        fontCache.unload(0.7F, "meters-35");

        // Walks the current game's paytable again, so it unloads the right fonts only if
        // GameManager still holds the same game that initLayout read.
        for (SymbolConfig symbol : GameManager.getInstance().getCurrentGame().getConfig().getPaytableConfiguration().getSymbols()) {
            for (NumberConfig number : symbol.getNumbers()) {
                fontCache.unload(number.getFontScale(), number.getFont());
            }
        }
    }

    /**
     * Advances the idle win show by one step per call. It first clears what the last step drew.
     * Then it either resumes a timed display with all winning lines at once, or shows one winning
     * line or the scatter win. The flashing flag, active flag and line index in autoSpinTimer
     * carry the position between calls.
     */
    @Override
    protected void resumeIdle() {
        WinLines audioService = ServiceLocator.getInstance().getWinLines();
        ReelSet saveService = ServiceLocator.getInstance().getReelSet();
        WinHighlighter spinService = ServiceLocator.getInstance().getWinHighlighter();
        BoardControl profileService = ServiceLocator.getInstance().getBoardControl();
        FeatureView tournamentService = ServiceLocator.getInstance().getFeatureView();
        PulseMarkers machineService = ServiceLocator.getInstance().getPulseMarkers();

        // Clearing all five layers first means only the current step's lines, highlights, blinking
        // and markers stay on screen.
        audioService.clear();
        saveService.clearHighlight();
        spinService.clearHighlights();
        profileService.stopBlinking();
        machineService.hide();

        SpinState mathData = SaveData.getInstance().getMathData();
        GameEngine currentMath = GameManager.getInstance().getCurrentMath();

        // The all-lines display resumes only when the timer is unfinished and its payout exceeds
        // getTotalBet. Every other case goes to the one-line-at-a-time cycle below.
        if (!autoSpinTimer.isFinished() && autoSpinTimer.getTotalPayout() > mathData.getTotalBet()) {
            // Converts the two float values to milliseconds before subtracting. For example, a
            // startY of 2.5 and a startX of 1.0 give 2500 minus 1000, so elapsed is 1500.
            long elapsed = (long) (autoSpinTimer.getStartY() * 1000.0F) - (long) (autoSpinTimer.getStartX() * 1000.0F);

            int wins = 0;
            // Only the first getPayout() lines are scanned. More than getSymbolCount() winning
            // lines among them would overrun this array. Unused slots stay 0, so they read the
            // same as line index 0.
            int[] wins1 = new int[autoSpinTimer.getSymbolCount()];
            for (int i = 0; i < mathData.getPayout(); i++) {
                if (mathData.getLineWins()[i] > 0) {
                    wins1[wins++] = i;
                }
            }
            spinService.showWinLines(wins1);
            // Backdates the start by elapsed so the restarted timer continues as if that much time
            // had already run. With elapsed at 1500, the start time becomes now minus 1500 ms.
            autoSpinTimer.setStartTime(System.currentTimeMillis() - elapsed);
            autoSpinTimer.setStarted(true);
        } else {
            if (autoSpinTimer.isFlashing()) {
                autoSpinTimer.setFlashing(false);
                if (autoSpinTimer.getTotalPayout() < mathData.getTotalWon()) {
                    autoSpinTimer.setActive(true);
                } else {
                    autoSpinTimer.setLineCount(0);
                }
            } else if (autoSpinTimer.isActive()) {
                autoSpinTimer.setLineCount(0);
                autoSpinTimer.setActive(false);
            }

            // skip lines without a win, wrapping around at the end
            while (mathData.getLineWins()[autoSpinTimer.getLineCount()] == 0) {
                if (autoSpinTimer.isFlashing() || autoSpinTimer.isActive()) {
                    break;
                }

                autoSpinTimer.setLineCount(autoSpinTimer.getLineCount() + 1);

                if (autoSpinTimer.getLineCount() >= mathData.getLineWins().length) {
                    autoSpinTimer.setLineCount(0);
                    // When the scan wraps, a positive getTotalBet selects the scatter step next.
                    // Otherwise active is set, but only when getTotalWon exceeds the timer's
                    // payout.
                    if (mathData.getTotalBet() > 0) {
                        autoSpinTimer.setFlashing(true);
                    } else if (mathData.getTotalWon() > autoSpinTimer.getTotalPayout()) {
                        autoSpinTimer.setActive(true);
                    }
                }
            }

            // Scatter step. Every scatter position is shown at once in the scatter color, instead
            // of one payline.
            if (autoSpinTimer.isFlashing()) {
                // len is the number of set bits in getScatterCount, and stops holds one 12 per
                // bit. For example, a count of 20 (binary 10100) gives len 2 and stops {12, 12}.
                int len = Integer.bitCount(mathData.getScatterCount());
                int[] stops = new int[len];
                for (int i = 0; i < len; i++) {
                    stops[i] = 12;
                }

                int[] setBitIndices = BitUtils.getSetBitIndices(mathData.getScatterCount());
                audioService.showLines(setBitIndices, spinService.getScatterColor());
                saveService.pulseSymbols(setBitIndices, GameManager.getInstance().getCurrentGame().getConfig().getWinshowConfiguration().getWinshowAnimationPulseDuration());
                profileService.blinkColumn(12, len);
                // The amount shown for the scatter step is getTotalBet, the same value that
                // decides above whether this step is reached at all.
                long won = mathData.getTotalBet();
                int bonusPayoutIndex = mathData.getWildCount();
                tournamentService.showWinDisplay(stops, autoSpinTimer.getLineCount(), won, bonusPayoutIndex);
                // The markers are shown only when getWildCount is 2 or more. At 0 or 1 they stay
                // hidden after the earlier hide call.
                if (bonusPayoutIndex > 1) {
                    machineService.show(bonusPayoutIndex);
                }
            } else if (!autoSpinTimer.isActive()) {
                // The bits of this line's stop-position value select the rows. Each row is mapped
                // through getPaylineCell to an index into getReelStops().
                int stopsIndex = mathData.getStopPositions()[autoSpinTimer.getLineCount()];
                int[] stops = BitUtils.getSetBitIndices(stopsIndex);
                // The win amount and the bonus index are both read at the current line index,
                // before that index advances below.
                long won = mathData.getLineWins()[autoSpinTimer.getLineCount()];
                int bonusPayoutIndex = mathData.getLastStops()[autoSpinTimer.getLineCount()];
                int[] lineStops = new int[stops.length];
                int[] reels = new int[stops.length];
                // For each selected row, getPaylineCell maps this line and row to a cell index.
                // lineStops keeps that index for the highlight layers, and reels keeps the value
                // of getReelStops at that index for the feature display.
                for (int i = 0; i < stops.length; i++) {
                    int row = stops[i];
                    int index = currentMath.getPaylineCell(autoSpinTimer.getLineCount(), row);
                    reels[i] = mathData.getReelStops()[index];
                    lineStops[i] = index;
                }
                spinService.showWinLine(autoSpinTimer.getLineCount());
                Color colorIndex = spinService.getLineColor(autoSpinTimer.getLineCount());
                audioService.showLines(lineStops, colorIndex);
                saveService.pulseSymbols(lineStops, GameManager.getInstance().getCurrentGame().getConfig().getWinshowConfiguration().getWinshowAnimationPulseDuration());
                // Blinks starting from this line's entry in getReelWeights, over as many cells as
                // the line has set bits.
                profileService.blinkColumn(mathData.getReelWeights()[autoSpinTimer.getLineCount()], lineStops.length);
                // lineCount advances before showWinDisplay, so that call receives the next line's
                // index, not the one just shown. This wrap uses getReelCount, while the skip loop
                // above wraps at the length of getLineWins.
                autoSpinTimer.setLineCount(autoSpinTimer.getLineCount() + 1);
                if (autoSpinTimer.getLineCount() >= mathData.getReelCount()) {
                    autoSpinTimer.setLineCount(0);

                    if (SaveData.getInstance().getMathData().getTotalBet() > 0){
                        autoSpinTimer.setFlashing(true);
                    }
                }
                tournamentService.showWinDisplay(reels, autoSpinTimer.getLineCount(), won, bonusPayoutIndex);
                if (bonusPayoutIndex > 1) {
                    machineService.show(bonusPayoutIndex);
                }
            }
            // Counts each step taken through the cycling branch. The all-lines resume branch does
            // not change it.
            autoSpinTimer.setCurrentLine(autoSpinTimer.getCurrentLine() + 1);
        }
    }

    /**
     * Fetches the meters-35 font at scale 0.7, which initLayout preloads and releaseResources
     * unloads, and sets its color to opaque black.
     */
    @Override
    protected BitmapFont createBonusFont() {
        BitmapFont font = ServiceLocator.getInstance().getFontCacheService().getFont(0.7F, "meters-35");
        font.setColor(0, 0, 0, 1);
        return font;
    }

    /**
     * Returns a new array on each call, so a caller that changes it does not affect later calls.
     */
    @Override
    protected float[] createBonusOffsets() {
        return new float[]{3, 30, 0};
    }

    /**
     * Each free game spin starts the retrigger overlay. isSpinBlocked then reports it for as long
     * as it is showing.
     */
    @Override
    protected void onFreeGameSpin() {
        ServiceLocator.getInstance().getRetriggerOverlay().start();
    }

    /**
     * Stops the retrigger overlay on reset so it no longer blocks spinning.
     */
    @Override
    protected void onReset() {
        ServiceLocator.getInstance().getRetriggerOverlay().stop();
    }

    /**
     * Spinning is blocked only while the retrigger overlay is showing.
     */
    @Override
    protected boolean isSpinBlocked() {
        return ServiceLocator.getInstance().getRetriggerOverlay().isShowing();
    }

    /**
     * Builds new component instances on each call, in this fixed order. Each configured component
     * receives its own section of the current game's config, and ReelSetController also receives
     * this screen.
     */
    @Override
    public List<Component> createComponents() {
        List<Component> components = new ArrayList<>();
        Game2 gameConfiguration = GameManager.getInstance().getCurrentGame().getConfig();

        components.add(new Background(gameConfiguration.getBackgroundConfiguration()));
        components.add(new MessageBar(gameConfiguration.getMessageBarConfiguration()));
        components.add(new ReelSetController(gameConfiguration.getReelConfiguration(), this));
        components.add(new WinPathLayer(gameConfiguration.getLinesConfiguration()));
        components.add(new WinLineLayer(gameConfiguration.getLinesConfiguration()));
        components.add(new HighlightLayer(gameConfiguration.getLinesConfiguration()));
        components.add(new PulseMarker(gameConfiguration.getWinshowConfiguration()));
        components.add(new RetriggerAnimation());
        components.add(new GambleScreen(gameConfiguration.getGambleConfiguration()));
        components.add(new ButtonManager(gameConfiguration.getButtonConfiguration()));
        components.add(new BackgroundSoundController());
        components.add(new GameModeLabel(gameConfiguration.getGameModeLabel()));
        components.add(new CounterManager(gameConfiguration.getMeterConfigurations()));
        components.add(new GiftIndicator(gameConfiguration.getRedDotConfiguration()));
        components.add(new SlotBoard(gameConfiguration.getPaytableConfiguration()));
        components.add(new FreeGameIntroScreen(gameConfiguration.getFreeGameConfiguration()));
        components.add(new FreeGameIntroPanel(gameConfiguration.getFreeGameConfiguration()));
        components.add(new SettingsScreen());
        components.add(new GameModeScreen());
        components.add(new BuyPointsScreen());
        components.add(new GameChangePanel());
        components.add(new GiftPanel());
        components.add(new BonusPanel());
        components.add(new WaitOverlay());
        components.add(new InterstitialAd2());

        return components;
    }
}
