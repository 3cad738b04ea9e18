/*
 * Runs the Small Devils slot screen on top of SlotGameScreen. It queues this game's atlases,
 * sounds and fonts, reports readiness while pumping the loaders, and later releases the same paths
 * and font pairs. createComponents assembles the screen's parts, including one CornerIconOverlay
 * instance that onSymbolStopped fills with multiplier icons and resetState clears. After a spin,
 * repeated resumeIdle calls step a win show through the line wins, the scatter display and the
 * total, keeping their place in the inherited autoSpinTimer between calls. Bet meters are
 * refreshed from SaveData and the game math whenever the line selection changes.
 */
package com.almetro.brslot.screens.smalldevils;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.almetro.brslot.background.Background;
import com.almetro.brslot.bonus.BonusPanel;
import com.almetro.brslot.button.BackgroundSoundController;
import com.almetro.brslot.button.ButtonManager;
import com.almetro.brslot.buypoints.BuyPointsScreen;
import com.almetro.brslot.buypoints.GiftIndicator;
import com.almetro.brslot.buypoints.GiftPanel;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.brslot.config.ColorParser;
import com.almetro.brslot.config.Game2;
import com.almetro.brslot.config.NumberConfig;
import com.almetro.brslot.config.SymbolConfig;
import com.almetro.brslot.counter.CounterManager;
import com.almetro.brslot.counter.CounterService;
import com.almetro.brslot.effects.RetriggerAnimation;
import com.almetro.brslot.effects.WinBackdrop;
import com.almetro.brslot.effects.WinLineLayer;
import com.almetro.brslot.effects.WinLines;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.gamble.GambleScreen;
import com.almetro.brslot.gamechange.GameChangePanel;
import com.almetro.brslot.gamemode.GameModeLabel;
import com.almetro.brslot.gamemode.GameModeScreen;
import com.almetro.brslot.interstitial.InterstitialAd2;
import com.almetro.brslot.math.smalldevils.SmallDevilsMath;
import com.almetro.brslot.math.smalldevils.SmallDevilsTable;
import com.almetro.brslot.messagebar.FeatureView;
import com.almetro.brslot.messagebar.MessageBar;
import com.almetro.brslot.reels.BoardControl;
import com.almetro.brslot.reels.SlotBoard;
import com.almetro.brslot.reels2.ReelSet;
import com.almetro.brslot.screens.SlotGameScreen;
import com.almetro.brslot.settings.SettingsScreen;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.brslot.ui.font.WaitOverlay;
import com.almetro.framework.component.Component;
import com.almetro.framework.engine.BitUtils;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.engine.SpinState;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;

import java.util.ArrayList;
import java.util.List;

public class SmallDevilsScreen extends SlotGameScreen {

    /**
     * Single instance kept for the screen's lifetime: the same object goes into the component
     * list, receives icons in onSymbolStopped and is emptied in resetState, so replacing it would
     * detach those calls from what is drawn.
     */
    private CornerIconOverlay cornerIcons = new CornerIconOverlay();

    /**
     * Polled readiness check with a side effect: whenever an asset is missing or fonts are still
     * queued, each call advances the asset loader and the font queue by one step, so callers keep
     * calling it until it returns true.
     */
    @Override
    public boolean isGameActive() {
        GameAssets gameAssets = GameAssets.getInstance();
        FontCacheService levelService = ServiceLocator.getInstance().getFontCacheService();
        // Readiness is computed before this call's update step, so progress made by update below
        // only shows up on the next call.
        boolean loaded = gameAssets.allLoaded() && gameAssets.isLoaded(GameAssets.getInstance().getBackgroundPath(GameTitle.SmallDevils)) &&
                gameAssets.isLoaded(GameAssets.getInstance().getAnimationPath(GameTitle.SmallDevils)) &&
                gameAssets.isLoaded(GameAssets.getInstance().getSymbolButtonsPath(GameTitle.SmallDevils)) &&
                gameAssets.isLoaded(GameAssets.getInstance().getFgTextPath()) &&
                gameAssets.isLoaded(GameAssets.getInstance().getFontPath("fgo_meter"), BitmapFont.class) &&
                gameAssets.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_reelstop.mp3")) &&
                gameAssets.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_reelspin_bg_0.mp3")) &&
                gameAssets.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_scatter_hit1.mp3")) &&
                gameAssets.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_scatter_hit2.mp3")) &&
                gameAssets.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_scatter_hit3.mp3")) &&
                gameAssets.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_scatter_hit4.mp3")) &&
                gameAssets.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_scatter_hit5.mp3"));
        if (!loaded || levelService.hasPending()) {
            gameAssets.update();
            levelService.processQueue();
        }
        // Pending fonts are checked again after processQueue, so a queue emptied during this call
        // can already count as ready.
        return loaded && !levelService.hasPending();
    }

    /**
     * Queues what the screen needs; loads only start here, and the actual loading happens through
     * the update and processQueue calls that isGameActive makes.
     */
    @Override
    public void initLayout() {
        GameAssets gameAssets = GameAssets.getInstance();
        FontCacheService levelService = ServiceLocator.getInstance().getFontCacheService();
        // Calling isGameActive here also pumps the loaders once; when everything is already loaded
        // and no fonts are pending, nothing is queued again.
        if (!isGameActive()) {
            gameAssets.load(GameAssets.getInstance().getBackgroundPath(GameTitle.SmallDevils), TextureAtlas.class);
            gameAssets.load(GameAssets.getInstance().getAnimationPath(GameTitle.SmallDevils), TextureAtlas.class);
            gameAssets.load(GameAssets.getInstance().getSymbolButtonsPath(GameTitle.SmallDevils), TextureAtlas.class);
            gameAssets.load(GameAssets.getInstance().getFgTextPath(), TextureAtlas.class);
            gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_reelstop.mp3"), Sound.class);
            gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_reelspin_bg_0.mp3"), Sound.class);
            gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_scatter_hit1.mp3"), Sound.class);
            gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_scatter_hit2.mp3"), Sound.class);
            gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_scatter_hit3.mp3"), Sound.class);
            gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_scatter_hit4.mp3"), Sound.class);
            gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_scatter_hit5.mp3"), Sound.class);

            // Each font is keyed by a scale and a font name read from localization;
            // Float.parseFloat throws NumberFormatException if a scale entry is not a number.
            // Several keys share one font name at different scales, and each pair must match an
            // unload call in releaseResources.
            levelService.preload(Float.parseFloat(Localization.localize("sd.message.bar.font.scale")), Localization.localize("sd.message.bar.font"));
            levelService.preload(Float.parseFloat(Localization.localize("sd.SHAKE_TO_START.font.scale")), Localization.localize("sd.button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("sd.meter.top.label.font.scale")), Localization.localize("sd.meter.label.font"));
            levelService.preload(Float.parseFloat(Localization.localize("sd.meter.fg.label.font.scale")), Localization.localize("sd.meter.label.font"));
            levelService.preload(Float.parseFloat(Localization.localize("game.mode.label.font.scale")), Localization.localize("game.mode.label.font"));
            levelService.preload(Float.parseFloat(Localization.localize("sd.paytable.label.font.scale")), Localization.localize("sd.paytable.label.font"));
            levelService.preload(Float.parseFloat(Localization.localize("sd.paytable.instruction.font.scale")), Localization.localize("sd.paytable.instruction.font"));
            levelService.preload(Float.parseFloat(Localization.localize("sd.button.spin.font.scale")), Localization.localize("sd.button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("sd.button.settings.font.scale")), Localization.localize("sd.button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("sd.button.bet.font.scale")), Localization.localize("sd.button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("sd.button.bet.max.font.scale")), Localization.localize("sd.button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("sd.button.share.score.font.scale")), Localization.localize("sd.button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("sd.bonus.button.font.scale")), Localization.localize("sd.button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("sd.gamble.button.color.font.scale")), Localization.localize("sd.button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("sd.gamble.button.risk.font.scale")), Localization.localize("sd.button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("sd.gamble.button.take.win.font.scale")), Localization.localize("sd.button.font"));
            // Fixed pair also requested by createBonusFont, so this font must stay loaded while
            // the bonus font is in use.
            levelService.preload(0.65f, "meters-35");

            // Fonts for the paytable numbers come from the current game's configuration, one
            // preload per NumberConfig; the same nested loop runs in releaseResources.
            for (SymbolConfig symbolConfig : GameManager.getInstance().getCurrentGame().getConfig().getPaytableConfiguration().getSymbols()) {
                for (NumberConfig numberConfig : symbolConfig.getNumbers()) {
                    levelService.preload(numberConfig.getFontScale(), numberConfig.getFont());
                }
            }
        }
    }

    /**
     * Undoes initLayout: unloads the asset paths and the scale and font pairs, reading
     * localization again, so a localization value changed between load and release would target a
     * different pair.
     */
    @Override
    public void releaseResources() {
        GameAssets gameAssets = GameAssets.getInstance();
        FontCacheService levelService = ServiceLocator.getInstance().getFontCacheService();
        gameAssets.unload(GameAssets.getInstance().getBackgroundPath(GameTitle.SmallDevils));
        gameAssets.unload(GameAssets.getInstance().getFgTextPath());
        gameAssets.unload(GameAssets.getInstance().getAnimationPath(GameTitle.SmallDevils));
        gameAssets.unload(GameAssets.getInstance().getSymbolButtonsPath(GameTitle.SmallDevils));
        gameAssets.unload(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_reelstop.mp3"));
        gameAssets.unload(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_reelspin_bg_0.mp3"));
        gameAssets.unload(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_scatter_hit1.mp3"));
        gameAssets.unload(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_scatter_hit2.mp3"));
        gameAssets.unload(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_scatter_hit3.mp3"));
        gameAssets.unload(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_scatter_hit4.mp3"));
        gameAssets.unload(GameAssets.getInstance().getSfxPath(GameTitle.SmallDevils, "sd_scatter_hit5.mp3"));

        levelService.unload(Float.parseFloat(Localization.localize("sd.message.bar.font.scale")), Localization.localize("sd.message.bar.font"));
        levelService.unload(Float.parseFloat(Localization.localize("sd.SHAKE_TO_START.font.scale")), Localization.localize("sd.button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("sd.meter.top.label.font.scale")), Localization.localize("sd.meter.label.font"));
        levelService.unload(Float.parseFloat(Localization.localize("sd.meter.fg.label.font.scale")), Localization.localize("sd.meter.label.font"));
        levelService.unload(Float.parseFloat(Localization.localize("game.mode.label.font.scale")), Localization.localize("game.mode.label.font"));
        levelService.unload(Float.parseFloat(Localization.localize("sd.paytable.label.font.scale")), Localization.localize("sd.paytable.label.font"));
        levelService.unload(Float.parseFloat(Localization.localize("sd.paytable.instruction.font.scale")), Localization.localize("sd.paytable.instruction.font"));
        levelService.unload(Float.parseFloat(Localization.localize("sd.button.spin.font.scale")), Localization.localize("sd.button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("sd.button.settings.font.scale")), Localization.localize("sd.button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("sd.button.bet.font.scale")), Localization.localize("sd.button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("sd.button.bet.max.font.scale")), Localization.localize("sd.button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("sd.button.share.score.font.scale")), Localization.localize("sd.button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("sd.bonus.button.font.scale")), Localization.localize("sd.button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("sd.gamble.button.color.font.scale")), Localization.localize("sd.button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("sd.gamble.button.risk.font.scale")), Localization.localize("sd.button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("sd.gamble.button.take.win.font.scale")), Localization.localize("sd.button.font"));
        levelService.unload(0.65f, "meters-35");

        // Walks the current game's paytable symbols again; it must still be the same game as at
        // load time for these pairs to match the preloads.
        for (SymbolConfig symbolConfig : GameManager.getInstance().getCurrentGame().getConfig().getPaytableConfiguration().getSymbols()) {
            for (NumberConfig numberConfig : symbolConfig.getNumbers()) {
                levelService.unload(numberConfig.getFontScale(), numberConfig.getFont());
            }
        }
    }

    /**
     * Free game spins start the retrigger overlay; onReset stops it and isSpinBlocked reports it,
     * so a new spin waits while it is showing.
     */
    @Override
    protected void onFreeGameSpin() {
        ServiceLocator.getInstance().getRetriggerOverlay().start();
    }

    @Override
    protected void onReset() {
        ServiceLocator.getInstance().getRetriggerOverlay().stop();
    }

    @Override
    protected boolean isSpinBlocked() {
        return ServiceLocator.getInstance().getRetriggerOverlay().isShowing();
    }

    /**
     * One step of the win show, called repeatedly while idle after a spin. autoSpinTimer carries
     * the cursor between calls: lineCount is the next line to show, flashing marks that the
     * scatter display is due or was just shown, and active marks the total display. Each call
     * clears the previous highlights, shows at most one line or the scatter display, and advances
     * currentLine.
     */
    @Override
    protected void resumeIdle() {
        WinLines winLines = ServiceLocator.getInstance().getWinLines();
        ReelSet reelSet = ServiceLocator.getInstance().getReelSet();
        BoardControl boardControl = ServiceLocator.getInstance().getBoardControl();
        FeatureView featureView = ServiceLocator.getInstance().getFeatureView();
        // Clearing before drawing keeps only the current step's lines, pulses and blinking on
        // screen.
        winLines.clear();
        reelSet.clearHighlight();
        boardControl.stopBlinking();

        SpinState state = SaveData.getInstance().getMathData();
        GameEngine engine = GameManager.getInstance().getCurrentMath();

        // Coming back from the scatter display: go to the total display only when totalPayout is
        // below the spin's total won, otherwise restart the lines from 0. Coming back from the
        // total display also restarts at 0 and clears active.
        if (autoSpinTimer.isFlashing()) {
            autoSpinTimer.setFlashing(false);

            if (autoSpinTimer.getTotalPayout() < state.getTotalWon()) {
                autoSpinTimer.setActive(true);
            } else {
                autoSpinTimer.setLineCount(0);
            }
        } else if (autoSpinTimer.isActive()) {
            autoSpinTimer.setLineCount(0);
            autoSpinTimer.setActive(false);
        }

        // Skip lines without a win; after the last line switch to the scatter or total display.
        loop1:
        while ((state.getLineWins()[autoSpinTimer.getLineCount()] == 0) && !autoSpinTimer.isFlashing() && !autoSpinTimer.isActive()) {
            autoSpinTimer.setLineCount(autoSpinTimer.getLineCount() + 1);
            if (autoSpinTimer.getLineCount() >= state.getLineWins().length) {
                autoSpinTimer.setLineCount(0);

                if (state.getTotalBet() > 0) {
                    autoSpinTimer.setFlashing(true);
                    break loop1;
                } else if (state.getTotalWon() > autoSpinTimer.getTotalPayout()) {
                    autoSpinTimer.setActive(true);
                    break loop1;
                }
            }
        }

        if (autoSpinTimer.isFlashing()) {
            // getScatterCount is a bit mask of positions, so its set-bit count is the number of
            // scatter symbols; a mask with three set bits gives weights {12, 12, 12} and
            // blinkColumn(12, 3).
            int scatterCount = Integer.bitCount(state.getScatterCount());
            int[] weights = new int[scatterCount];
            for (int i = 0; i < scatterCount; i++) {
                // Every scatter entry gets 12, the same value passed to blinkColumn below.
                weights[i] = 12;
            }

            // The same mask is turned into position indices for the lines drawn in the scatter
            // color and for the pulse.
            int[] linePos = BitUtils.getSetBitIndices(state.getScatterCount());
            winLines.showLines(linePos, GameTitle.SmallDevils.getConfig().getLinesConfiguration().getScatterColor());
            reelSet.pulseSymbols(linePos, GameManager.getInstance().getCurrentGame().getConfig().getWinshowConfiguration().getWinshowAnimationPulseDuration());
            boardControl.blinkColumn(12, scatterCount);

            // In this display getTotalBet supplies the amount passed as the win, the same value
            // that decided above whether the scatter display is reached at all.
            long totalWon = state.getTotalBet();
            int wildCount = state.getWildCount();

            // lineCount is 0 here, because the loop resets it before setting flashing.
            featureView.showWinDisplay(weights, autoSpinTimer.getLineCount(), totalWon, wildCount);

        } else if (!autoSpinTimer.isActive()) {
            // Line display: stopPositions holds one bit mask of cells per line, turned here into
            // the cell indices of the line being shown.
            int[] linePos = BitUtils.getSetBitIndices(state.getStopPositions()[autoSpinTimer.getLineCount()]);
            long linesWin = state.getLineWins()[autoSpinTimer.getLineCount()];
            // lastStops is read at the same line index and passed on as the wild count for the
            // feature view.
            int wildCount = state.getLastStops()[autoSpinTimer.getLineCount()];

            // weights collects the cell indices in mask order, while paytablePos is filled per
            // payout slot.
            int[] paytablePos = new int[linePos.length];
            int[] weights = new int[linePos.length];
            for (int i = 0; i < linePos.length; i++) {
                int s = linePos[i];
                // paytablePos is indexed by the payout slot of each position, so getReelOfCell
                // must return a value below linePos.length or this throws
                // ArrayIndexOutOfBoundsException. Slots that no position maps to stay 0.
                paytablePos[engine.getReelOfCell(s)] = state.getReelStops()[s];
                weights[i] = s;
            }

            // reelColors has 20 entries, so a line index of 20 or more throws
            // ArrayIndexOutOfBoundsException here; the parsed color tints this line's drawing.
            winLines.showLines(weights, ColorParser.parseColor(reelColors[autoSpinTimer.getLineCount()]));
            reelSet.pulseSymbols(weights, GameManager.getInstance().getCurrentGame().getConfig().getWinshowConfiguration().getWinshowAnimationPulseDuration());
            // reelWeights supplies this line's blink value and the cell count the length, unlike
            // the fixed 12 of the scatter display.
            boardControl.blinkColumn(state.getReelWeights()[autoSpinTimer.getLineCount()], weights.length);

            // Advancing before showWinDisplay means the feature view receives the next line index,
            // or 0 after a wrap.
            autoSpinTimer.setLineCount(autoSpinTimer.getLineCount() + 1);

            if (autoSpinTimer.getLineCount() >= state.getLineWins().length) {
                autoSpinTimer.setLineCount(0);

                // On wrapping, flashing is set when getTotalBet is positive, so the next call
                // starts in the first branch of the top check, which clears flashing again.
                if (SaveData.getInstance().getMathData().getTotalBet() > 0) {
                    autoSpinTimer.setFlashing(true);
                }
            }

            featureView.showWinDisplay(paytablePos, autoSpinTimer.getLineCount(), linesWin, wildCount);
        }

        // currentLine counts every call, whichever display was shown, including the total display
        // where nothing is drawn by this method.
        autoSpinTimer.setCurrentLine(autoSpinTimer.getCurrentLine() + 1);
    }

    /**
     * Also removes any multiplier icons left from the previous spin.
     */
    @Override
    public void resetState() {
        super.resetState();
        cornerIcons.clear();
    }

    /**
     * Only ids 1 and 3 get extra handling: each reads its multiplier property from the spin state
     * and, when it exists and a position is found, shows an icon in cornerIcons; the base class is
     * notified afterwards for every id.
     */
    @Override
    public void onSymbolStopped(int symbolId) {
        if (symbolId == 1) {
            SpinState mathData = SaveData.getInstance().getMathData();
            // The cast throws ClassCastException if the stored property is not a String; a missing
            // key gives null and no icon.
            String message = (String) mathData.getProperties().get("REELB_MULTIPLIER");
            int index = findWildPosition(1, mathData);
            System.out.println("Found wild on reel 1 " + index + " " + message);
            if (message != null && index != -1) {
                // Integer.parseInt throws NumberFormatException for a non-numeric value, which
                // would also skip the super call below.
                int multiplier = Integer.parseInt(message);
                cornerIcons.showFirstIcon(index, multiplier);
            }
        } else if (symbolId == 3) {
            SpinState mathData = SaveData.getInstance().getMathData();
            String message = (String) mathData.getProperties().get("REELD_MULTIPLIER");
            int index = findWildPosition(3, mathData);
            System.out.println("Found wild on reel 3 " + index + " " + message);
            if (message != null && index != -1) {
                int multiplier = Integer.parseInt(message);
                cornerIcons.showSecondIcon(index, multiplier);
            }
        }
        super.onSymbolStopped(symbolId);
    }

    // Returns the first position of the reel (from 5 on) whose stop holds symbol 0, or -1.
    private int findWildPosition(int reel, SpinState state) {
        int[] reelStops = state.getReelStops();
        int[] reelPositions = SmallDevilsTable.LINE_MAP[reel];
        // Positions below 5 are skipped since subtracting 5 would give a negative index. Example:
        // LINE_MAP[reel] holding {2, 7, 12} skips 2, checks reelStops[2] for 7, and returns 7
        // itself, not the shifted index, when that stop is 0.
        for (int i : reelPositions) {
            if (i >= 5) {
                if (reelStops[i - 5] == 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Uses the same scale and name pair preloaded in initLayout, so it only works between that
     * loading and releaseResources; the color is set to opaque blue in RGBA.
     */
    @Override
    protected BitmapFont createBonusFont() {
        BitmapFont font = ServiceLocator.getInstance().getFontCacheService().getFont(0.65f, "meters-35");
        font.setColor(0, 0, 1, 1);
        return font;
    }

    @Override
    protected float[] createBonusOffsets() {
        return new float[]{3, 17f, 0};
    }

    /**
     * Builds a new list on each call; the list order is the order handed to the base class, and
     * cornerIcons is added as the field rather than a new object so the icon calls in this class
     * reach the displayed overlay.
     */
    @Override
    public List<Component> createComponents() {
        List<Component> components = new ArrayList<>();
        Game2 config = GameManager.getInstance().getCurrentGame().getConfig();
        components.add(new Background(config.getBackgroundConfiguration()));
        components.add(new ReelBackdropScreen(config.getReelConfiguration(), this));
        components.add(new WinBackdrop());
        components.add(new WinLineLayer(config.getLinesConfiguration()));
        components.add(cornerIcons);
        components.add(new RetriggerAnimation());
        components.add(new GambleScreen(config.getGambleConfiguration()));
        components.add(new MessageBar(config.getMessageBarConfiguration()));
        components.add(new ButtonManager(config.getButtonConfiguration()));
        components.add(new BackgroundSoundController());
        components.add(new GameModeLabel(config.getGameModeLabel()));
        components.add(new CounterManager(config.getMeterConfigurations()));
        components.add(new GiftIndicator(config.getRedDotConfiguration()));
        components.add(new SlotBoard(config.getPaytableConfiguration()));
        components.add(new FreeGamesIntro(config.getFreeGameConfiguration()));
        components.add(new TimedFadeScreen(config.getFreeGameConfiguration()));
        components.add (new SettingsScreen());
        components.add(new GameModeScreen());
        components.add(new BuyPointsScreen());
        components.add(new GameChangePanel());
        components.add(new GiftPanel());
        components.add(new BonusPanel());
        components.add(new WaitOverlay());
        components.add(new InterstitialAd2());
        return components;
    }


    /**
     * Line colors indexed by line number in resumeIdle and parsed with ColorParser on each use;
     * with 20 entries the line index must stay below 20. The array is static and not final, so
     * every instance shares it.
     */
    static String[] reelColors = {
            "#fbfc03",
            "#abff11",
            "#a9fb00",
            "#93db00",
            "#05fc9f",
            "#16fbf4",
            "#fbfc03",
            "#abff11",
            "#abfb00",
            "#2cff0e",
            "#05fc9f",
            "#16fbf4",
            "#03e2fe",
            "#03e2fe",
            "#19abff",
            "#0385fe",
            "#19abff",
            "#0385ff",
            "#0065ec",
            "#5805ff",
    };

   /**
    * WaysMeter is derived from the selected lines through SmallDevilsMath.getReelLength; the cast
    * throws ClassCastException if the game's math is another type. The backdrop layer is refreshed
    * after the meters change.
    */
   @Override
    public void updateBetMeters() {
        CounterService counterService = ServiceLocator.getInstance().getCounterService();
        counterService.setValue("WaysMeter", ((SmallDevilsMath)GameTitle.SmallDevils.getMath()).getReelLength(SaveData.getInstance().getLines()));
        counterService.setValue("BetMeter", SaveData.getInstance().getCreditPerLine());
        counterService.setValue("TotalBetMeter", SaveData.getInstance().getCurrentBet());
        ServiceLocator.getInstance().getBackdropLayer().refresh();
    }

    /**
     * Order matters: nextLines changes the selection and reloadState runs before updateBetMeters
     * reads the lines and bet from SaveData.
     */
    @Override
    protected void selectAllLines() {
        ServiceLocator.getInstance().getGameActions().nextLines();
        reloadState();
        updateBetMeters();
    }
}
