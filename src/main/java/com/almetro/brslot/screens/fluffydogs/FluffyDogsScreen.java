/*
 * Loads, checks and frees the atlases, sounds and fonts for one slot game screen, builds its
 * component list, and drives the idle win display between spins. initLayout queues the loads.
 * isGameActive then pumps the asset manager and font queue until everything is ready, and
 * releaseResources unloads the same set. resumeIdle steps through winning paylines and a scatter
 * display, keeping its flags and line index on autoSpinTimer across calls and reading the saved
 * spin state. onSpinEnd reads a sticky wild mask during a bonus and passes each index from it to
 * the reel set.
 */
package com.almetro.brslot.screens.fluffydogs;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.almetro.brslot.interstitial.InterstitialAd2;
import com.almetro.brslot.background.Background;
import com.almetro.brslot.bonus.BonusPanel;
import com.almetro.brslot.button.BackgroundSoundController;
import com.almetro.brslot.button.ButtonManager;
import com.almetro.brslot.buypoints.BuyPointsScreen;
import com.almetro.brslot.buypoints.GiftIndicator;
import com.almetro.brslot.buypoints.GiftPanel;
import com.almetro.brslot.effects.HighlightLayer;
import com.almetro.brslot.effects.WinPathLayer;
import com.almetro.brslot.effects.PulseMarker;
import com.almetro.brslot.effects.PulseMarkers;
import com.almetro.brslot.effects.WinHighlighter;
import com.almetro.brslot.effects.WinLineLayer;
import com.almetro.brslot.effects.WinLines;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.brslot.ui.font.WaitOverlay;
import com.almetro.brslot.freegame.FreeGameOutroScreen;
import com.almetro.brslot.gamble.GambleScreen;
import com.almetro.brslot.gamechange.GameChangePanel;
import com.almetro.brslot.gamemode.GameModeLabel;
import com.almetro.brslot.gamemode.GameModeScreen;
import com.almetro.brslot.messagebar.FeatureView;
import com.almetro.brslot.messagebar.MessageBar;
import com.almetro.brslot.counter.CounterManager;
import com.almetro.brslot.reels.BoardControl;
import com.almetro.brslot.reels.SlotBoard;
import com.almetro.brslot.reels2.ReelSet;
import com.almetro.brslot.settings.SettingsScreen;
import com.almetro.brslot.config.Game2;
import com.almetro.brslot.config.NumberConfig;
import com.almetro.brslot.config.SymbolConfig;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.brslot.screens.SlotGameScreen;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.ui.GameAssets;
import com.almetro.framework.component.Component;
import com.almetro.framework.text.Localization;
import com.almetro.framework.engine.BitUtils;
import com.almetro.framework.engine.SpinState;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the loading, release, idle-display, bonus-font and component hooks of SlotGameScreen.
 * The asset and font lists in initLayout, isGameActive and releaseResources must be kept in step
 * by hand.
 */
public class FluffyDogsScreen extends SlotGameScreen {
  /**
   * Returns true only when every listed asset was already loaded before this call's update and the
   * font queue has nothing pending afterwards. Because loaded is computed before ga.update runs, a
   * call that finishes the last load still returns false, and the next call returns true. Callers
   * must keep polling.
   */
  @Override
  public boolean isGameActive() {
    boolean loaded = true;
    GameAssets ga = GameAssets.getInstance();
    FontCacheService fs = ServiceLocator.getInstance().getFontCacheService();
    // Checks both the shared all-loaded state and each path of this game, so the screen counts as
    // ready only once each listed path is loaded. The fgo_meter font is checked with type
    // BitmapFont.
    if (!(ga.allLoaded() && ga.isLoaded(GameAssets.getInstance().getBackgroundPath(GameTitle.FluffyDogs)) && ga.isLoaded(GameAssets.getInstance().getAnimationPath(GameTitle.FluffyDogs)) && ga.isLoaded(GameAssets.getInstance().getSymbolButtonsPath(GameTitle.FluffyDogs)) && ga.isLoaded(GameAssets.getInstance().getFgTextPath()) && ga.isLoaded(GameAssets.getInstance().getFontPath("fgo_meter"), BitmapFont.class) && ga.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.FluffyDogs, "fd_reelstop.mp3")) && ga.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.FluffyDogs, "fd_reelspin_bg_0.mp3")) && ga.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.FluffyDogs, "fd_scatter_hit1.mp3")) && ga.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.FluffyDogs, "fd_scatter_hit2.mp3")) && ga.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.FluffyDogs, "fd_scatter_hit3.mp3")))) {
      loaded = false;
    }
    // Pumps loading only while something is outstanding, so a fully ready screen does no loading
    // work here.
    if (!(loaded) || fs.hasPending()) {
      ga.update();
      fs.processQueue();
    }
    // hasPending is read again after processQueue, so when the assets were already loaded, fonts
    // that finish during this call let it return true.
    if (!(loaded) || fs.hasPending()) {
      loaded = false;
    }
    return loaded;
  }

  /**
   * Returns at once if isGameActive reports ready, and that check itself pumps ga.update and
   * fs.processQueue. Otherwise it queues each atlas and sound with its type and preloads each font
   * by scale and name, and isGameActive must then be polled until it returns true.
   */
  @Override
  public void initLayout() {
    GameAssets ga = GameAssets.getInstance();
    FontCacheService fs = ServiceLocator.getInstance().getFontCacheService();
    if (isGameActive()) {
      return;
    }
    ga.load(GameAssets.getInstance().getBackgroundPath(GameTitle.FluffyDogs), TextureAtlas.class);
    ga.load(GameAssets.getInstance().getAnimationPath(GameTitle.FluffyDogs), TextureAtlas.class);
    ga.load(GameAssets.getInstance().getSymbolButtonsPath(GameTitle.FluffyDogs), TextureAtlas.class);
    ga.load(GameAssets.getInstance().getFgTextPath(), TextureAtlas.class);
    ga.load(GameAssets.getInstance().getSfxPath(GameTitle.FluffyDogs, "fd_reelstop.mp3"), Sound.class);
    ga.load(GameAssets.getInstance().getSfxPath(GameTitle.FluffyDogs, "fd_reelspin_bg_0.mp3"), Sound.class);
    ga.load(GameAssets.getInstance().getSfxPath(GameTitle.FluffyDogs, "fd_scatter_hit1.mp3"), Sound.class);
    ga.load(GameAssets.getInstance().getSfxPath(GameTitle.FluffyDogs, "fd_scatter_hit2.mp3"), Sound.class);
    ga.load(GameAssets.getInstance().getSfxPath(GameTitle.FluffyDogs, "fd_scatter_hit3.mp3"), Sound.class);
    // Each scale comes from a localized string through Float.parseFloat, so a value such as "0.8"
    // gives 0.8f, and non-numeric text throws NumberFormatException. Several entries share one
    // font name at different scales, such as fd.button.font, so each scale and name pair is
    // preloaded on its own.
    fs.preload(Float.parseFloat(Localization.localize("fd.message.bar.font.scale")), Localization.localize("fd.message.bar.font"));
    fs.preload(Float.parseFloat(Localization.localize("fd.SHAKE_TO_START.font.scale")), Localization.localize("fd.button.font"));
    fs.preload(Float.parseFloat(Localization.localize("fd.meter.top.label.font.scale")), Localization.localize("fd.meter.label.font"));
    fs.preload(Float.parseFloat(Localization.localize("fd.meter.fg.label.font.scale")), Localization.localize("fd.meter.label.font"));
    fs.preload(Float.parseFloat(Localization.localize("game.mode.label.font.scale")), Localization.localize("game.mode.label.font"));
    fs.preload(Float.parseFloat(Localization.localize("fd.paytable.label.font.scale")), Localization.localize("fd.paytable.label.font"));
    fs.preload(Float.parseFloat(Localization.localize("fd.paytable.instruction.font.scale")), Localization.localize("fd.paytable.instruction.font"));
    fs.preload(Float.parseFloat(Localization.localize("fd.paytable.sub.instruction.font.scale")), Localization.localize("fd.paytable.instruction.font"));
    fs.preload(Float.parseFloat(Localization.localize("fd.button.spin.font.scale")), Localization.localize("fd.button.font"));
    fs.preload(Float.parseFloat(Localization.localize("fd.button.settings.font.scale")), Localization.localize("fd.button.font"));
    fs.preload(Float.parseFloat(Localization.localize("fd.button.bet.font.scale")), Localization.localize("fd.button.font"));
    fs.preload(Float.parseFloat(Localization.localize("fd.button.bet.max.font.scale")), Localization.localize("fd.button.font"));
    fs.preload(Float.parseFloat(Localization.localize("fd.label.paytable.font.scale")), Localization.localize("fd.label.paytable.font"));
    fs.preload(Float.parseFloat(Localization.localize("fd.button.share.score.font.scale")), Localization.localize("fd.button.font"));
    fs.preload(Float.parseFloat(Localization.localize("fd.bonus.button.font.scale")), Localization.localize("fd.button.font"));
    fs.preload(Float.parseFloat(Localization.localize("fd.gamble.button.color.font.scale")), Localization.localize("fd.button.font"));
    fs.preload(Float.parseFloat(Localization.localize("fd.gamble.button.risk.font.scale")), Localization.localize("fd.button.font"));
    fs.preload(Float.parseFloat(Localization.localize("fd.gamble.button.take.win.font.scale")), Localization.localize("fd.button.font"));
    // The same scale and name are fetched by createBonusFont, so this entry must stay loaded while
    // that font is in use.
    fs.preload(0.75f, "meters-35");
    // Preloads one font for each number entry of each paytable symbol. The matching nested loop in
    // releaseResources must walk the same config to unload them.
    for (SymbolConfig symbolConfig : GameManager.getInstance().getCurrentGame().getConfig().getPaytableConfiguration().getSymbols()) {
      for (NumberConfig numberConfig : symbolConfig.getNumbers()) {
        fs.preload(numberConfig.getFontScale(), numberConfig.getFont());
      }
    }
  }

  /**
   * Unloads the same paths, scales and font names that initLayout loads, so any entry added there
   * needs a matching line here. Scales are parsed from localization again, so each pair matches
   * only if the localized values are the same as at load time.
   */
  @Override
  public void releaseResources() {
    GameAssets ga = GameAssets.getInstance();
    FontCacheService fs = ServiceLocator.getInstance().getFontCacheService();
    ga.unload(GameAssets.getInstance().getBackgroundPath(GameTitle.FluffyDogs));
    ga.unload(GameAssets.getInstance().getAnimationPath(GameTitle.FluffyDogs));
    ga.unload(GameAssets.getInstance().getFgTextPath());
    ga.unload(GameAssets.getInstance().getSymbolButtonsPath(GameTitle.FluffyDogs));
    ga.unload(GameAssets.getInstance().getSfxPath(GameTitle.FluffyDogs, "fd_reelstop.mp3"));
    ga.unload(GameAssets.getInstance().getSfxPath(GameTitle.FluffyDogs, "fd_reelspin_bg_0.mp3"));
    ga.unload(GameAssets.getInstance().getSfxPath(GameTitle.FluffyDogs, "fd_scatter_hit1.mp3"));
    ga.unload(GameAssets.getInstance().getSfxPath(GameTitle.FluffyDogs, "fd_scatter_hit2.mp3"));
    ga.unload(GameAssets.getInstance().getSfxPath(GameTitle.FluffyDogs, "fd_scatter_hit3.mp3"));
    fs.unload(Float.parseFloat(Localization.localize("fd.message.bar.font.scale")), Localization.localize("fd.message.bar.font"));
    fs.unload(Float.parseFloat(Localization.localize("fd.SHAKE_TO_START.font.scale")), Localization.localize("fd.button.font"));
    fs.unload(Float.parseFloat(Localization.localize("fd.meter.top.label.font.scale")), Localization.localize("fd.meter.label.font"));
    fs.unload(Float.parseFloat(Localization.localize("fd.meter.fg.label.font.scale")), Localization.localize("fd.meter.label.font"));
    fs.unload(Float.parseFloat(Localization.localize("game.mode.label.font.scale")), Localization.localize("game.mode.label.font"));
    fs.unload(Float.parseFloat(Localization.localize("fd.paytable.label.font.scale")), Localization.localize("fd.paytable.label.font"));
    fs.unload(Float.parseFloat(Localization.localize("fd.paytable.instruction.font.scale")), Localization.localize("fd.paytable.instruction.font"));
    fs.unload(Float.parseFloat(Localization.localize("fd.paytable.sub.instruction.font.scale")), Localization.localize("fd.paytable.instruction.font"));
    fs.unload(Float.parseFloat(Localization.localize("fd.button.spin.font.scale")), Localization.localize("fd.button.font"));
    fs.unload(Float.parseFloat(Localization.localize("fd.button.settings.font.scale")), Localization.localize("fd.button.font"));
    fs.unload(Float.parseFloat(Localization.localize("fd.button.bet.font.scale")), Localization.localize("fd.button.font"));
    fs.unload(Float.parseFloat(Localization.localize("fd.button.bet.max.font.scale")), Localization.localize("fd.button.font"));
    fs.unload(Float.parseFloat(Localization.localize("fd.label.paytable.font.scale")), Localization.localize("fd.label.paytable.font"));
    fs.unload(Float.parseFloat(Localization.localize("fd.button.share.score.font.scale")), Localization.localize("fd.button.font"));
    fs.unload(Float.parseFloat(Localization.localize("fd.bonus.button.font.scale")), Localization.localize("fd.button.font"));
    fs.unload(Float.parseFloat(Localization.localize("fd.gamble.button.color.font.scale")), Localization.localize("fd.button.font"));
    fs.unload(Float.parseFloat(Localization.localize("fd.gamble.button.risk.font.scale")), Localization.localize("fd.button.font"));
    fs.unload(Float.parseFloat(Localization.localize("fd.gamble.button.take.win.font.scale")), Localization.localize("fd.button.font"));
    fs.unload(0.75f, "meters-35");
    for (SymbolConfig symbolConfig : GameManager.getInstance().getCurrentGame().getConfig().getPaytableConfiguration().getSymbols()) {
      for (NumberConfig numberConfig : symbolConfig.getNumbers()) {
        fs.unload(numberConfig.getFontScale(), numberConfig.getFont());
      }
    }
  }

  /**
   * Called over and over while idle. Each call either ends the all-lines phase in one step or
   * shows one line or the scatter display. autoSpinTimer holds the state: lineCount is the next
   * line to show, flashing selects the scatter display, active selects a call that draws nothing,
   * and currentLine counts calls through the else branch.
   */
  @Override
  protected void resumeIdle() {
    WinLines winLines = ServiceLocator.getInstance().getWinLines();
    ReelSet reelSet = ServiceLocator.getInstance().getReelSet();
    WinHighlighter winHighlighter = ServiceLocator.getInstance().getWinHighlighter();
    BoardControl boardControl = ServiceLocator.getInstance().getBoardControl();
    FeatureView featureView = ServiceLocator.getInstance().getFeatureView();
    PulseMarkers pulseMarkers = ServiceLocator.getInstance().getPulseMarkers();
    // Clears every line, highlight, blink and marker left by the previous call before anything new
    // is drawn, so only what this call draws stays visible.
    winLines.clear();
    reelSet.clearHighlight();
    winHighlighter.clearHighlights();
    boardControl.stopBlinking();
    pulseMarkers.hide();
    SpinState mathData = SaveData.getInstance().getMathData();
    GameEngine mathFunction = GameManager.getInstance().getCurrentMath();
    // Taken while autoSpinTimer is not finished and getTotalPayout exceeds getTotalBet. It shows
    // all winning lines together and then marks the timer finished, so later calls take the else
    // branch.
    if (!this.autoSpinTimer.isFinished() && this.autoSpinTimer.getTotalPayout() > mathData.getTotalBet()) {
      // The gap between getStartY and getStartX in milliseconds, each truncated on its own: startY
      // 2.5 and startX 1.0 give 2500 - 1000 = 1500. Setting the start time to now minus this
      // offset places the timer that far into its run.
      long startOffset = (long) (this.autoSpinTimer.getStartY() * 1000.0f) - (long) (this.autoSpinTimer.getStartX() * 1000.0f);
      int count = 0;
      // The array is sized by getSymbolCount, so that count must be at least the number of lines with
      // a positive win found below.
      int[] winningLines = new int[this.autoSpinTimer.getSymbolCount()];
      // Scans indices below getPayout and keeps only those with a positive line win. Entries of
      // winningLines past count stay 0 and are passed to showWinLines as well.
      for (int i = 0; i < mathData.getPayout(); i++) {
        if (mathData.getLineWins()[i] > 0L) {
          winningLines[count] = i;
          count++;
        }
      }
      winHighlighter.showWinLines(winningLines);
      this.autoSpinTimer.setStartTime(System.currentTimeMillis() - startOffset);
      this.autoSpinTimer.setFinished(true);
    } else {
      if (this.autoSpinTimer.isFlashing()) {
        this.autoSpinTimer.setFlashing(false);
        if (this.autoSpinTimer.getTotalPayout() < mathData.getTotalWon()) {
          this.autoSpinTimer.setActive(true);
        } else {
          this.autoSpinTimer.setLineCount(0);
        }
      } else if (this.autoSpinTimer.isActive()) {
        this.autoSpinTimer.setLineCount(0);
        this.autoSpinTimer.setActive(false);
      }
      // Skips lines whose win is zero. On passing the last entry it wraps to 0 and turns on
      // flashing if getTotalBet is positive, or active if getTotalWon exceeds getTotalPayout, and
      // either flag ends the loop. With lineWins {0, 0, 5}, lineCount 0 and no flags set, the loop
      // stops at 2.
      while (mathData.getLineWins()[this.autoSpinTimer.getLineCount()] == 0L && !this.autoSpinTimer.isFlashing() && !this.autoSpinTimer.isActive()) {
        this.autoSpinTimer.setLineCount(this.autoSpinTimer.getLineCount() + 1);
        if (this.autoSpinTimer.getLineCount() >= mathData.getLineWins().length) {
          this.autoSpinTimer.setLineCount(0);
          if (mathData.getTotalBet() > 0L) {
            this.autoSpinTimer.setFlashing(true);
          } else if (mathData.getTotalWon() > this.autoSpinTimer.getTotalPayout()) {
            this.autoSpinTimer.setActive(true);
          }
        }
      }
      // Scatter display. count is the number of set bits in the scatter mask: mask 20 (binary
      // 10100) gives 2. The same count sizes specialSymbols and is passed to blinkColumn.
      if (this.autoSpinTimer.isFlashing()) {
        int count = Integer.bitCount(mathData.getScatterCount());
        int[] specialSymbols = new int[count];
        for (int i = 0; i < count; i++) {
          // Every entry holds 12. Keep this in step with the symbol passed to blinkColumn below.
          specialSymbols[i] = 12;
        }
        int[] stops = BitUtils.getSetBitIndices(mathData.getScatterCount());
        winLines.showLines(stops, winHighlighter.getScatterColor());
        reelSet.pulseSymbols(stops, GameManager.getInstance().getCurrentGame().getConfig().getWinshowConfiguration().getWinshowAnimationPulseDuration());
        boardControl.blinkColumn(12, count);
        // getTotalBet supplies the payout this display shows, and getWildCount supplies the
        // multiplier. Markers appear only when the multiplier is above 1.
        long payout = mathData.getTotalBet();
        int multiplier = mathData.getWildCount();
        featureView.showWinDisplay(specialSymbols, this.autoSpinTimer.getLineCount(), payout, multiplier);
        if (multiplier > 1) {
          pulseMarkers.show(multiplier);
        }
      } else if (!this.autoSpinTimer.isActive()) {
        int[] stops = BitUtils.getSetBitIndices(mathData.getStopPositions()[this.autoSpinTimer.getLineCount()]);
        // Payout and multiplier are read before lineCount advances, so they belong to the line
        // being drawn.
        long payout = mathData.getLineWins()[this.autoSpinTimer.getLineCount()];
        int multiplier = mathData.getLastStops()[this.autoSpinTimer.getLineCount()];
        int[] symbolIndices = new int[stops.length];
        int[] actualStops = new int[stops.length];
        // symbolIndices gathers the cell ids used for drawing, pulsing and blinking. actualStops
        // gathers getReelStops at those ids for the win display.
        for (int i = 0; i < stops.length; i++) {
          int index = stops[i];
          int id = mathFunction.getPaylineCell(this.autoSpinTimer.getLineCount(), index);
          actualStops[i] = mathData.getReelStops()[id];
          symbolIndices[i] = id;
        }
        winHighlighter.showWinLine(this.autoSpinTimer.getLineCount());
        winLines.showLines(symbolIndices, winHighlighter.getLineColor(this.autoSpinTimer.getLineCount()));
        reelSet.pulseSymbols(symbolIndices, GameManager.getInstance().getCurrentGame().getConfig().getWinshowConfiguration().getWinshowAnimationPulseDuration());
        boardControl.blinkColumn(mathData.getReelWeights()[this.autoSpinTimer.getLineCount()], symbolIndices.length);
        // Moves past the drawn line and wraps at getReelCount. On a wrap, the scatter display
        // comes next when getTotalBet is positive.
        this.autoSpinTimer.setLineCount(this.autoSpinTimer.getLineCount() + 1);
        if (this.autoSpinTimer.getLineCount() >= mathData.getReelCount()) {
          this.autoSpinTimer.setLineCount(0);
          if (SaveData.getInstance().getMathData().getTotalBet() > 0L) {
            this.autoSpinTimer.setFlashing(true);
          }
        }
        // Gets lineCount after the advance above, so it is the next line's index, or 0 after a
        // wrap, while payout and multiplier belong to the line just drawn.
        featureView.showWinDisplay(actualStops, this.autoSpinTimer.getLineCount(), payout, multiplier);
        if (multiplier > 1) {
          pulseMarkers.show(multiplier);
        }
      }
      // Counts every call through the else branch, whichever display it showed.
      this.autoSpinTimer.setCurrentLine(this.autoSpinTimer.getCurrentLine() + 1);
    }
  }

  /**
   * Fetches the font at scale 0.75 that initLayout preloads and releaseResources unloads, so it is
   * usable only between those calls. setColor makes it opaque white.
   */
  @Override
  protected BitmapFont createBonusFont() {
    BitmapFont f = ServiceLocator.getInstance().getFontCacheService().getFont(0.75f, "meters-35");
    f.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    return f;
  }

  /**
   * Builds a new three-element array on each call, so a caller that changes it does not affect
   * later calls.
   */
  @Override
  protected float[] createBonusOffsets() {
    return new float[] {3.0f, 22.0f, 0.0f};
  }

  /**
   * Returns a new list of new component instances on each call and reads the current game's config
   * once. Components that take a config each get their section of that same config, and
   * FluffyDogsReelSet also gets this screen.
   */
  @Override
  public List<Component> createComponents() {
    List<Component> components = new ArrayList<Component>();
    Game2 game = GameManager.getInstance().getCurrentGame().getConfig();
    components.add(new Background(game.getBackgroundConfiguration()));
    components.add(new FluffyDogsReelSet(game.getReelConfiguration(), this));
    components.add(new WinPathLayer(game.getLinesConfiguration()));
    components.add(new WinLineLayer(game.getLinesConfiguration()));
    components.add(new HighlightLayer(game.getLinesConfiguration()));
    components.add(new PulseMarker(game.getWinshowConfiguration()));
    components.add(new GambleScreen(game.getGambleConfiguration()));
    components.add(new MessageBar(game.getMessageBarConfiguration()));
    components.add(new ButtonManager(game.getButtonConfiguration()));
    components.add(new BackgroundSoundController());
    components.add(new GameModeLabel(game.getGameModeLabel()));
    components.add(new CounterManager(game.getMeterConfigurations()));
    components.add(new GiftIndicator(game.getRedDotConfiguration()));
    components.add(new SlotBoard(game.getPaytableConfiguration()));
    components.add(new FreeGameIntro(game.getFreeGameConfiguration()));
    components.add(new FreeGameOutroScreen(game.getFreeGameConfiguration()));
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

  /**
   * Runs the base handling first. Then, only during a bonus, it reads the
   * NextFreeGameStickyWildMask property. The value must be a String holding a decimal int: the
   * cast throws ClassCastException otherwise, and Integer.parseInt throws NumberFormatException on
   * bad text. A missing property skips the step.
   */
  @Override
  public void onSpinEnd() {
    super.onSpinEnd();
    SpinState mathData = SaveData.getInstance().getMathData();
    if (mathData.isBonusActive()) {
      String values = (String) mathData.getProperties().get("NextFreeGameStickyWildMask");
      if (values != null) {
        int[] stops = BitUtils.getSetBitIndices(Integer.parseInt(values));
        // The cast throws ClassCastException unless the object registered as the ReelSet is a
        // FluffyDogsReelSet. resumeIdle uses the same object as a ReelSet.
        FluffyDogsReelSet reelSet = (FluffyDogsReelSet) ServiceLocator.getInstance().getReelSet();
        // Calls getSymbol once for each index in stops; the value it returns is not stored.
        for (int stop : stops) {
          reelSet.getSymbol(stop);
        }
      }
    }
  }
}
