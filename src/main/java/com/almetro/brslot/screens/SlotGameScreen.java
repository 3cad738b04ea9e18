/*
 * Abstract base screen that runs the slot round from base game through auto play, free games and
 * gamble, and that subclasses finish by supplying layout, fonts, idle behaviour and resource
 * release. Each frame, updateComponents polls flags in the SaveData and GameState singletons and
 * the active state of service views, and moves the round on when a view closes or a spin ends.
 * Button listeners route presses to the handler methods, which start spins through the game
 * actions. The ReelSetListener callback onSpinEnd starts the win show that tickSpinTimer then
 * polls. Delayed steps share the single pendingTask slot, and show must run before any frame
 * because it creates autoSpinTimer and the executor that the other methods use.
 */
package com.almetro.brslot.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.brslot.audio.AudioService;
import com.almetro.brslot.button.Button2;
import com.almetro.brslot.button.ButtonListener;
import com.almetro.brslot.button.ButtonService;
import com.almetro.brslot.counter.CounterService;
import com.almetro.brslot.effects.Highlights;
import com.almetro.brslot.effects.WinAnimationState;
import com.almetro.brslot.events.ActionListener;
import com.almetro.brslot.events.EventListener;
import com.almetro.brslot.events.Notifier;
import com.almetro.brslot.events.Observer;
import com.almetro.brslot.freegame.FreeGameIntroView;
import com.almetro.brslot.freegame.FreeGameOutroView;
import com.almetro.brslot.reels2.ReelSet;
import com.almetro.brslot.reels2.ReelSetListener;
import com.almetro.brslot.renderqueue.RenderQueue;
import com.almetro.brslot.config.ButtonType;
import com.almetro.brslot.config.FreeGameConfiguration;
import com.almetro.brslot.config.ScreenId;
import com.almetro.brslot.config.WinshowConfig;
import com.almetro.brslot.game.EncryptedPreferences;
import com.almetro.brslot.game.GameMode;
import com.almetro.brslot.game.GameState;
import com.almetro.brslot.game.PlayerProfile;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.math.gamble.BetSize;
import com.almetro.brslot.math.gamble.PickType;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.engine.SpinState;
import com.almetro.framework.component.Component;
import com.almetro.framework.component.ComponentScreen;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.services.facebook.FacebookService;
import com.almetro.framework.social.SocialManager;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;
import com.almetro.framework.ui.ScreenshotListener;
import com.almetro.framework.ui.ScreenshotService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base class for all game screens. Provides all the default functionality
 * and template functionality for specific games.
 */
public abstract class SlotGameScreen extends ComponentScreen implements ReelSetListener {
  /**
   * Time from getElapsedMillis taken when loading finishes; checkTimeAchievements measures play
   * time from it.
   */
  protected long sessionStart;
  /**
   * Win show state: onSpinEnd restarts it after each winning spin, and updateComponents ticks it
   * while it is started. It is null until show runs.
   */
  protected WinAnimationState autoSpinTimer;
  /**
   * The only delayed step the screen owns; cancelPendingTask, scheduleTimer and onSpinEnd replace
   * it, so at most one is waiting at a time.
   */
  protected Timer.Task pendingTask;
  /**
   * Game mode seen on the last frame; EventListener components are told only when the mode in
   * SaveData differs from it.
   */
  protected GameMode lastGameMode;
  /**
   * Every observer that registerNotifications adds, kept so that unregisterNotifications can
   * remove exactly those.
   */
  protected List<Observer> listeners = new ArrayList<Observer>();

  /**
   * Runs stats uploads off the render thread. It is null outside show and hide, and each
   * submitting method skips its work while it is null.
   */
  private AsyncExecutor asyncExecutor;
  /**
   * Set by startGame and cleared by onLoadComplete, so the first active frame after a start runs
   * onLoadComplete once.
   */
  private boolean loading = false;
  /**
   * Guards lastSaveTime in saveStateThrottled.
   */
  private final Object stateLock = new Object();
  /**
   * Starts at construction time, so the first throttled save can happen no sooner than 10 seconds
   * after the screen is created.
   */
  private long lastSaveTime = System.currentTimeMillis();

  /**
   * Font and padding the Bonus button had when initButtons ran; they are restored once no
   * countdown is shown.
   */
  private BitmapFont defaultFont;
  private float[] defaultOffsets;
  /**
   * Subclass-made font and padding used on the Bonus button while a countdown text is shown.
   */
  private BitmapFont bonusFont;
  private float[] bonusOffsets;

  /**
   * Per-frame driver. While isGameActive is false it only pumps asset and font loading and updates
   * no components. Once active, it reacts to the flags left by spins and views, in a fixed order,
   * and then updates the components.
   */
  @Override
  public void updateComponents(float deltaTime) {
    // Until the game is active, loading is advanced here, and no game logic or component update
    // runs.
    if (!isGameActive()) {
      GameAssets.getInstance().update();

      if (ServiceLocator.getInstance().getFontCacheService() != null) {
        ServiceLocator.getInstance().getFontCacheService().processQueue();
      }
    }
    else {
      // First active frame after startGame: finishes the load exactly once, because onLoadComplete
      // clears the flag.
      if (loading) {
        onLoadComplete();

        Button2 bonusButton = ServiceLocator.getInstance().getButtonService().getButton(ButtonType.Bonus);
        bonusButton.setText(Localization.localize("bonus.button.loading"));
      }

      /* Respond to a game mode change */
      GameMode gamemode = SaveData.getInstance().getGameMode();
      // A null lastGameMode never fires the event, and show sets it so the first frame does not
      // fire it either.
      if (lastGameMode != null && !lastGameMode.equals(gamemode)) {
        for (Component component : components) {
          if (component instanceof EventListener) {
            ((EventListener) component).onEvent(gamemode);
          }
        }

        lastGameMode = gamemode;
      }

      /* Wait for the end of the spin */
      if (ServiceLocator.getInstance().getBoardControl().isBlinking()) {
        // While the board blinks, a free game clears the auto-play flag through stopSpinning.
        if (SaveData.getInstance().isFreeGame()) {
          stopSpinning();
        }
      }
      else {
        // The taken-win flag acts as the auto-play flag: toggleAutoPlay sets it and stopSpinning
        // clears it.
        if (SaveData.getInstance().isTakenWin()) {
          if (!SaveData.getInstance().isFreeGame()) {
            // No next spin is queued while a free-game transition is pending or after reloadState
            // has set session flag C.
            if (!SaveData.getInstance().isWaitingForFreeGameStart() && !SaveData.getInstance().isShowingFreeGameOutro() && !SaveData.getInstance().isSessionFlagC()) {
              SaveData.getInstance().setTakenWin(true);

              /* Wait before showing next spin */
              if (pendingTask == null || !pendingTask.isScheduled()) {
                // The isScheduled check stops each frame from restarting the half-second wait. A
                // task cancelled by Timer.clear in reloadState is still referenced but no longer
                // scheduled, so it is replaced here.
                scheduleTimer(0.5f);
              }
            }
          }
        }
      }

      /* End the gamble once its screen is gone */
      if (GameState.getInstance().isAutoPlay() && !ServiceLocator.getInstance().getGambleView().isActive()) {
        // GameState auto play marks a gamble in progress (startGamble sets it), so the gamble is
        // ended on the first frame its view is inactive.
        endGamble();
      }

      // Started by onSpinEnd after a win; while started, the win show has priority over the
      // free-game transitions below.
      if (autoSpinTimer.isStarted()) {
        /* Tick the spin timer (wait between winning lines shows) */
        tickSpinTimer();
      }
      /* Handle transitions from free game to normal ... */
      else {
        // startBonusRound sets this flag when the intro starts; free games begin only once the
        // intro view has closed, and startFreeGames clears the flag so this runs once.
        if (SaveData.getInstance().isShowingFreeGameOutro()) {
          // Free spins are begun through the same half-second scheduled task that auto play uses.
          if (!ServiceLocator.getInstance().getFreeGameIntroView().isActive()) {
            startFreeGames();

            /* Wait before showing the first free spin */
            scheduleTimer(0.5f);
          }
        }
        else if (SaveData.getInstance().isWaitingForFreeGameStart() && !ServiceLocator.getInstance().getFreeGameOutroView().isActive()) {
          // startCollect sets the waiting flag when it shows the outro; the base game returns once
          // the outro view is gone, and startBaseGame clears the flag.
          startBaseGame();

          // Re-set last known auto play state
          boolean isAutoPlay = !ServiceLocator.getInstance().getBonusReminder().isPending();
          // Reports auto play as on exactly when no bonus reminder is pending.
          ServiceLocator.getInstance().getSettingsService().onSignificantEvent(isAutoPlay);
        }
      }

      // Runs every active frame; each unlock is guarded, so it happens once.
      checkTimeAchievements();

      // Bonus button shows the timer label when set, otherwise the collect text
      Button2 bonusButton = ServiceLocator.getInstance().getButtonService().getButton(ButtonType.Bonus);
      // A null countdown means the bonus can be collected now, so the collect label is shown
      // instead.
      String text = ServiceLocator.getInstance().getBonusView().getCountdownText();
      if (text == null) {
        text = Localization.localize("bonus.button.collect");

        // The font file name tells which font is set, so the font and padding change only on a
        // switch and not every frame. This relies on the bonus font's file name containing
        // meters-35 and the default font's name not containing it.
        if (bonusButton.getFont().getData().fontFile.name().contains("meters-35")) {
          bonusButton.setTextPadding(defaultOffsets);
          bonusButton.setFont(defaultFont);
        }
      }
      else {
        if (!bonusButton.getFont().getData().fontFile.name().contains("meters-35")) {
          bonusButton.setTextPadding(bonusOffsets);
          bonusButton.setFont(bonusFont);
        }
      }
      // The label is written every frame so the countdown text stays current.
      bonusButton.setText(text);

      /* Handle start of the sequence of bonuses */
      String soundName = SaveData.getInstance().getCurrentSoundName();
      // A pending DailyBonus or HourlyBonus name is collected only when the game is idle: not in
      // auto play, gamble or a free-game transition. Otherwise it is dropped without collecting.
      // Other sound names stay untouched in both cases.
      if (soundName == null || SaveData.getInstance().isTakenWin() || GameState.getInstance().isAutoPlay() || SaveData.getInstance().isShowingFreeGameOutro() || SaveData.getInstance().isWaitingForFreeGameStart()) {
        if (soundName != null) {
          if (soundName.equals("DailyBonus") || soundName.equals("HourlyBonus")) {
            SaveData.getInstance().setCurrentSoundName(null);
          }
        }
      }
      else {
        if (soundName.equals("DailyBonus") || soundName.equals("HourlyBonus")) {
          collectBonus();
          SaveData.getInstance().setCurrentSoundName(null);
        }
      }

      // Components are updated after the round logic, so they see this frame's state.
      super.updateComponents(deltaTime);
    }
  }

  /**
   * Called when the screen becomes active
   */
  @Override
  public void show() {
    // An executor left over from an earlier show is disposed before a new one is made. One thread
    // means submitted stats tasks run one at a time.
    super.show();

    if (asyncExecutor != null) {
      asyncExecutor.dispose();
      asyncExecutor = null;
    }
    asyncExecutor = new AsyncExecutor(1);

    // The render queue joins the component list, so updateComponents updates it with the others.
    RenderQueue renderQueue = new RenderQueue();
    renderQueue.attach();

    components.add(renderQueue);

    // Taken before startGame so that the first frame sees no game mode change.
    lastGameMode = SaveData.getInstance().getGameMode();

    // Must exist before startGame and the first frame, since resetState and updateComponents use
    // it.
    autoSpinTimer = new WinAnimationState();

    // Layout is set up before startGame, which reads the meters and buttons.
    initLayout();

    startGame();
  }

  /**
   * Called once the screen changes and the screen is not longer active
   */
  @Override
  public void hide() {
    super.hide();

    // Disposing and nulling the executor makes the stats and reload methods skip their uploads
    // once the screen is hidden.
    if (asyncExecutor != null) {
      asyncExecutor.dispose();
      asyncExecutor = null;
    }

    // The delayed spin is cancelled and the observers removed before resources go, so neither can
    // act on a released screen.
    cancelPendingTask();
    unregisterNotifications();

    releaseResources();

    // Each font is nulled after disposal, so a second hide does not dispose it again.
    if (bonusFont != null) {
      bonusFont.dispose();
      bonusFont = null;
    }

    if (defaultFont != null) {
      defaultFont.dispose();
      defaultFont = null;
    }
  }

  /**
   * Called when the application is paused
   */
  @Override
  public void pause() {
    // The sound name is cleared so no daily or hourly bonus is collected automatically after
    // resuming.
    super.pause();

    SaveData.getInstance().setCurrentSoundName(null);
    // Clears auto play and any scheduled spin, so play does not continue while the app is paused.
    stopSpinning();

    GameAssets.getInstance().release();
  }

  /**
   * Called when the application is resumed
   */
  @Override
  public void resume() {
    // Assets released in pause are fully reloaded before the base class resumes.
    GameAssets.getInstance().finishLoading();

    super.resume();
  }

  /*
     Application lifecycle
   */

  /**
   * Set the required layout for the specific screen. This will define
   * the appearance and layout of meters, stats and buttons.
   */
  public abstract void initLayout();

  /**
   * Brings the screen into a consistent state on show: it marks loading, fills the meters, binds
   * buttons and observers, then resumes whatever round SaveData describes. With a stake level of
   * 10 and no active bonus, the else branch runs and the bonus round is entered.
   */
  public void startGame() {
    // Record that the game is loading
    loading = true;

    // Game flags
    SaveData.getInstance().setIntroPending(false);
    // Both flags are cleared so no intro or outro from an earlier session is shown.
    SaveData.getInstance().setOutroPending(false);

    /* Initialise all components */
    updateBetMeters();
    updateCreditMeter();
    updateWinMeter();
    initButtons();

    /* Setup listeners */
    registerNotifications();

    // Resume any unfinished free game sequence
    if (!SaveData.getInstance().isShowingFreeGameOutro() && (SaveData.getInstance().getMathData().getStakeLevel() <= 0 || SaveData.getInstance().getMathData().isBonusActive())) {
      // A win can still be taken, so free games are set up and the collect and outro run straight
      // away.
      if (SaveData.getInstance().canTakeWin()) {
        startFreeGames();
        startCollect();
      }
      else if (SaveData.getInstance().isTakenWin() && (SaveData.getInstance().getFreeGamesRemaining() > 0 || SaveData.getInstance().getMathData().getStakeLevel() > 0)) {
        // Auto play was on with free games left or a stake level pending, so free games resume
        // directly.
        startFreeGames();
      }
      else {
        // Nothing to resume: the buttons are set for the base game and the welcome message is
        // shown.
        updateButtonStates();

        ServiceLocator.getInstance().getFeatureView().showWelcome();
      }
    }
    else {
      // The else branch runs when the free-game outro flag is set, or when a stake level is
      // pending without an active bonus.
      updateButtonStates();

      /* Enter the bonus game */
      startBonusRound();
    }

    // Runs on every start, whatever branch was taken above.
    ServiceLocator.getInstance().getBonusReminder().tryCollect();
  }

  /**
   * Called after the load is completed.
   */
  public void onLoadComplete() {
    // Clearing the flag makes updateComponents call this method only once per startGame.
    loading = false;

    /* Remember when we finished the loading */
    sessionStart = getElapsedMillis();

    /* Register load */
    ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_DID_LOAD");

    // Scores are submitted and reel highlights cleared once loading is complete.
    ServiceLocator.getInstance().getAchievementService().submitScores();
    ServiceLocator.getInstance().getReelSet().clearHighlight();
  }

  /**
   * Reloads the game state, e.g. after the credits were reset
   */
  public void reloadState() {
    // While this flag is set, updateComponents queues no auto-play spin.
    SaveData.getInstance().setSessionFlagC(true);

    // Tournament games send no stats; the credit value is captured now so the background task uses
    // the value from this moment.
    if (SaveData.getInstance().getGameMode() != GameMode.GameModeTournament && asyncExecutor != null) {
      final long currentCredits = SaveData.getInstance().getCurrentCredits();
      asyncExecutor.submit(new SlotGameScreen$13(this, currentCredits));
    }

    // Clears every task on the shared libGDX timer, the pending spin included.
    Timer.instance().clear();
    resetState();

    // Reset the counter
    if (ServiceLocator.getInstance().getCounterService() != null && ServiceLocator.getInstance().getCounterService().getCounter("WinMeter") != null) {
      // Guarded because the counter service or the meter may not exist yet.
      ServiceLocator.getInstance().getCounterService().stopCounter("WinMeter");
    }

    updateCreditMeter();

    // Example: 50 credits with a current bet of 100 shows the insufficient-credits message; 100 or
    // more shows play again.
    if (ServiceLocator.getInstance().getFeatureView() != null) {
      if (SaveData.getInstance().getCurrentCredits() >= SaveData.getInstance().getCurrentBet()) {
        ServiceLocator.getInstance().getFeatureView().showPlayAgain();
      }
      else {
        ServiceLocator.getInstance().getFeatureView().showInsufficientCredits();
      }
    }
  }

  /**
   * Clears the win show and highlights. The win show timer and the subclass hook always run; the
   * service clean-up is skipped when no win lines service is available.
   */
  public void resetState() {
    // Resetting the timer stops updateComponents from ticking the win show.
    autoSpinTimer.reset();

    // Allow overriding resetState
    onReset();

    // Guards calls made before the services are set up.
    if (ServiceLocator.getInstance() == null || ServiceLocator.getInstance().getWinLines() == null) {
      return;
    }

    // Win lines and highlights are cleared before blinking stops.
    ServiceLocator.getInstance().getWinLines().clear();
    ServiceLocator.getInstance().getReelSet().clearHighlight();

    // Request the clean-up
    ServiceLocator.getInstance().getBoardControl().stopBlinking();

    // The highlighter and pulse markers are optional and may be null.
    if (ServiceLocator.getInstance().getWinHighlighter() != null) {
      ServiceLocator.getInstance().getWinHighlighter().clearHighlights();
    }

    if (ServiceLocator.getInstance().getPulseMarkers() != null) {
      ServiceLocator.getInstance().getPulseMarkers().hide();
    }
  }

  /**
   * Called from hide after the observers are removed, to free the subclass's own resources.
   */
  public abstract void releaseResources();

  /*
     Meters and counters
   */
  public void updateBetMeters() {
    // Lines, credit per line and total bet are copied from SaveData into their meters.
    CounterService counters = ServiceLocator.getInstance().getCounterService();
    counters.setValue("LinesMeter", SaveData.getInstance().getLines());
    counters.setValue("BetMeter", SaveData.getInstance().getCreditPerLine());
    counters.setValue("TotalBetMeter", SaveData.getInstance().getCurrentBet());

    // Update highlights
    Highlights baseAnimation = ServiceLocator.getInstance().getHighlights();
    // Highlights is optional and may be null.
    if (baseAnimation != null) {
      baseAnimation.highlightRemaining();
    }
  }

  /**
   * Copies the credits into the CreditMeter. In gamble it also refreshes the buttons, unless a
   * gift or bonus view is showing.
   */
  public void updateCreditMeter() {
    // Must run before the meter is set, since it compares the meter's old value with the credits
    // to see whether they changed.
    logRichestPlayers();

    /* Credit counter */
    CounterService counters = ServiceLocator.getInstance().getCounterService();
    // Returns quietly until the counter service and the CreditMeter exist.
    if (counters == null || counters.getCounter("CreditMeter") == null) {
      return;
    }
    counters.setValue("CreditMeter", SaveData.getInstance().getCurrentCredits());

    // GameState auto play means a gamble is running here; the buttons are refreshed only when no
    // gift, gift panel or bonus view is showing.
    if (GameState.getInstance().isAutoPlay() && !ServiceLocator.getInstance().getGiftController().isShowing() && !ServiceLocator.getInstance().getGiftPanelController().isShowing() && !ServiceLocator.getInstance().getBonusView().isShowing()) {
      updateButtonStates();
    }
  }

  /**
   * Sets the WinMeter to the last spin's total win. Outside gamble, with an untaken win, the
   * CreditMeter is set back to the credits from before it.
   */
  public void updateWinMeter() {
    CounterService counters = ServiceLocator.getInstance().getCounterService();
    SaveData saveData = SaveData.getInstance();
    SpinState mathData = saveData.getMathData();

    // Show the credits from before the pending win
    if (!GameState.getInstance().isAutoPlay() && mathData.getTotalWon() > 0 && !saveData.isTakenWin()) {
      // Example: 900 credits before a win of 100 that has not been taken shows 900, not 1000.
      counters.setValue("CreditMeter", saveData.getCreditsBeforeTakeWin());
    }
    // Set directly, with no animated fill; onSpinEnd does the animated fill.
    counters.setValue("WinMeter", mathData.getTotalWon());
  }

  /**
   * One of the most important methods. This will enable/disable the final buttons
   * throughout the game depending on the current game state.
   */
  public void updateButtonStates() {
    // States are set only for auto play and for the base game. In any other state, such as a free
    // game without auto play, no button changes here.
    ButtonService buttons = ServiceLocator.getInstance().getButtonService();
    // With auto play on only the Play text and the Auto button (which stops it) change; the other
    // enabled states are left as they are.
    if (SaveData.getInstance().isTakenWin()) {
      // The Play label goes back to spin only when no win can be taken.
      if (!SaveData.getInstance().canTakeWin()) {
        buttons.getButton(ButtonType.Play).setText(Localization.localize("button.spin"));
      }
      // AutoPlay stays enabled so that a second press can stop auto play.
      buttons.getButton(ButtonType.AutoPlay).setEnabled(true);
    }
    else if (!SaveData.getInstance().isFreeGame() && (SaveData.getInstance().getMathData().isBonusActive() || SaveData.getInstance().getMathData().getStakeLevel() <= 0)) {
      // Base-game branch: it also runs when not in a free game while the bonus is active or the
      // stake level is at most zero.
      Button2 play = buttons.getButton(ButtonType.Play);
      Button2 autoPlay = buttons.getButton(ButtonType.AutoPlay);

      play.setText(Localization.localize("button.spin"));

      // Play is disabled only if both the pre-win credits plus the win and the current credits
      // fall short of the bet. Example: 40 plus 30 is 70 and 60 current, both below a bet of 100,
      // so Play is disabled. With 80 current credits and the same numbers it would still be
      // disabled; with 100 it is enabled.
      if (SaveData.getInstance().getCreditsBeforeTakeWin() + SaveData.getInstance().getMathData().getTotalWon() < SaveData.getInstance().getCurrentBet() && SaveData.getInstance().getCurrentCredits() < SaveData.getInstance().getCurrentBet()) {
        play.setEnabled(false);
        autoPlay.setEnabled(false);

        if (GameState.getInstance().isAutoPlay()) {
          ServiceLocator.getInstance().getFeatureView().showInsufficientCredits();
        }
      }
      else {
        play.setEnabled(true);
        autoPlay.setEnabled(true);

        if (GameState.getInstance().isAutoPlay()) {
          ServiceLocator.getInstance().getFeatureView().showPlayAgain();
        }
      }

      // BetMax uses the same two-way test, but against the game's maximum bet cost.
      GameEngine currentMath = GameManager.getInstance().getCurrentMath();
      if (SaveData.getInstance().getCreditsBeforeTakeWin() + SaveData.getInstance().getMathData().getTotalWon() < currentMath.getMaxBetCost() && SaveData.getInstance().getCurrentCredits() < currentMath.getMaxBetCost()) {
        buttons.getButton(ButtonType.BetMax).setEnabled(false);
      }
      else {
        buttons.getButton(ButtonType.BetMax).setEnabled(true);
      }

      // The remaining buttons are all enabled in the base game.
      buttons.getButton(ButtonType.Bet).setEnabled(true);
      buttons.getButton(ButtonType.Lines).setEnabled(true);
      buttons.getButton(ButtonType.Settings).setEnabled(true);
      buttons.getButton(ButtonType.GameMode).setEnabled(true);
      buttons.getButton(ButtonType.Bank).setEnabled(true);
      buttons.getButton(ButtonType.Tournament).setEnabled(true);
      buttons.getButton(ButtonType.ChangeGame).setEnabled(true);
      buttons.getButton(ButtonType.Bonus).setEnabled(true);
      buttons.getButton(ButtonType.Share).setEnabled(true);

      // Gamble cannot be restarted while one is running.
      if (GameState.getInstance().isAutoPlay()) {
        buttons.getButton(ButtonType.Gamble).setEnabled(false);
      }
      else {
        buttons.getButton(ButtonType.Gamble).setEnabled(true);
      }
    }
  }

  /**
   * Called when a spin ends with the bonus active and free games left
   */
  protected void onFreeGameSpin() {
    // Override this in your game
  }

  /**
   * Called from resetState before the services are reset
   */
  protected void onReset() {
    // Override this in your game
  }

  /*
     Button setup
   */
  public void initButtons() {
    // Binds every button listener and records the Bonus button's default font for the font swap in
    // updateComponents. Every button used here except Paytable must be in the map.
    Map<ButtonType, Button2> buttons = ServiceLocator.getInstance().getButtonService().getButtons();

    /* Setup menu behaviours */
    buttons.get(ButtonType.Lines).setListener(new SlotGameScreen$1(this));

    // The Play listener is the only inline one; the others are defined elsewhere and each receives
    // this screen.
    buttons.get(ButtonType.Bet).setListener(new SlotGameScreen$12(this));

    /* Begin spinning the reels */
    buttons.get(ButtonType.Play).setListener(new ButtonListener() {
      @Override
      public void onClick(Button2 button) {
        handlePlayButton();
      }
    });

    buttons.get(ButtonType.BetMax).setListener(new SlotGameScreen$22(this));

    /* Enable autospin */
    buttons.get(ButtonType.AutoPlay).setListener(new SlotGameScreen$23(this));

    /* Paytable button is optional */
    Button2 paytable = buttons.get(ButtonType.Paytable);
    // Paytable is the only button checked for absence.
    if (paytable != null) {
      paytable.setListener(new SlotGameScreen$24(this));
    }

    /* Enter gamble ... */
    buttons.get(ButtonType.Gamble).setListener(new SlotGameScreen$25(this));

    buttons.get(ButtonType.Bank).setListener(new SlotGameScreen$26(this));

    /* Showing settings */
    buttons.get(ButtonType.Settings).setListener(new SlotGameScreen$3(this));

    /* Hourly / Daily bonus - timer display */
    Button2 bonus = buttons.get(ButtonType.Bonus);
    bonus.setListener(new SlotGameScreen$2(this));

    /* Show game mode */
    buttons.get(ButtonType.GameMode).setListener(new SlotGameScreen$6(this));

    /* Share my screenshot */
    buttons.get(ButtonType.Share).setListener(new SlotGameScreen$4(this));

    buttons.get(ButtonType.Tournament).setListener(new SlotGameScreen$27(this));

    buttons.get(ButtonType.ChangeGame).setListener(new SlotGameScreen$5(this));

    // Must run after any font setup on the Bonus button, since updateComponents restores exactly
    // this font and padding.
    defaultFont = bonus.getFont();
    defaultOffsets = bonus.getTextPadding();
    bonusFont = createBonusFont();
    bonusOffsets = createBonusOffsets();
  }

  /**
   * Font the Bonus button uses while a countdown text is shown; hide disposes it.
   */
  protected abstract BitmapFont createBonusFont();

  /**
   * Text padding paired with the bonus font.
   */
  protected abstract float[] createBonusOffsets();

  /**
   * Register notification listeners
   */
  public void registerNotifications() {
    // Every observer added here also goes into listeners; calling this twice without
    // unregisterNotifications would leave each event handled twice.
    Notifier notifyService = ServiceLocator.getInstance().getNotifier();

    // Listen for credit changes
    Observer creditListener;
    // Credit changes refresh the meter and may save, at most once every 10 seconds.
    creditListener = new Observer() {
      @Override
      public void onNotify() {
        updateCreditMeter();
        saveStateThrottled();
      }
    };
    notifyService.addListener(creditListener, "NOTIFICATION_CREDITS_CHANGED");
    listeners.add(creditListener);

    // Listen for bet changes
    Observer betListener = new SlotGameScreen$8(this);
    notifyService.addListener(betListener, "NOTIFICATION_BET_CHANGED");
    listeners.add(betListener);

    // Listen for button state update requests
    Observer buttonListener = new SlotGameScreen$9(this);
    notifyService.addListener(buttonListener, "NOTIFICATION_UPDATE_BUTTON_STATES");
    listeners.add(buttonListener);

    // Reload when the credits are reset
    Observer creditResetListener = new SlotGameScreen$10(this);
    notifyService.addListener(creditResetListener, "RESET_CREDITS");
    listeners.add(creditResetListener);

    // A taken win clears auto play and any scheduled spin, then refreshes the credits.
    Observer wheelNotifier = new Observer() {
      @Override
      public void onNotify() {
        // Halt spinning
        stopSpinning();

        updateCreditMeter();
      }
    };
    notifyService.addListener(wheelNotifier, "NOTIFICATION_TAKE_WIN");
    listeners.add(wheelNotifier);
  }

  /**
   * Each observer is removed from every event it was added to, and the list is emptied so a later
   * register starts fresh.
   */
  public void unregisterNotifications() {
    Notifier notifyService = ServiceLocator.getInstance().getNotifier();
    for (Observer observer : listeners) {
      notifyService.removeListenerFromAll(observer);
    }
    listeners.clear();
  }

  /**
   * Called by handleSpinTimer when the win show is still running or the round has no next step.
   */
  protected abstract void resumeIdle();

  /**
   * Hook for subclasses; the base class does nothing at spin start.
   */
  @Override
  public void onSpinStart() {
    // Allow overriding
  }

  /**
   * Called when the spin ends. Starts the win show or moves on to the
   * next step of the game.
   */
  @Override
  public void onSpinEnd() {
    // A spin with no win and no stake level moves on after a half-second wait; any other spin
    // starts the win show.
    if (SaveData.getInstance().getMathData().getTotalWon() == 0L && SaveData.getInstance().getMathData().getStakeLevel() == 0) {
      // No win in the last free game with a win to take: auto play is cleared and the collect
      // starts after half a second.
      if (SaveData.getInstance().canTakeWin() && SaveData.getInstance().isFreeGame()) {
        stopSpinning();
        cancelPendingTask();
        // cancelPendingTask already ran inside stopSpinning; the task is then replaced by the
        // collect.
        pendingTask = new Timer.Task() {
          @Override
          public void run() {
            startCollect();
          }
        };
        Timer.schedule(pendingTask, 0.5f);
      }

      else if (SaveData.getInstance().isFreeGame() || SaveData.getInstance().isTakenWin()) {
        cancelPendingTask();
        // A free game or auto play moves on after the same half-second wait.
        pendingTask = new SlotGameScreen$15(this);
        Timer.schedule(pendingTask, 0.5f);
      }
      else {
        // A losing base-game spin without auto play only shows the play-again message.
        ServiceLocator.getInstance().getFeatureView().showPlayAgain();
      }
    }
    else {
      // Only runs when a spin ends with the bonus active and a stake level above zero.
      if (SaveData.getInstance().getMathData().isBonusActive() && SaveData.getInstance().getMathData().getStakeLevel() > 0) {
        onFreeGameSpin();
      }

      if (SaveData.getInstance().getMathData().getTotalWon() > 0L) {
        // Both values are whole numbers, so the quotient is truncated before the float conversion.
        // Example: a win of 250 on a balance of 100 gives an interval of 2, not 2.5.
        float interval = SaveData.getInstance().getMathData().getTotalWon() / SaveData.getInstance().getMathData().getBalance();

        /* Animated fill */
        ServiceLocator.getInstance().getCounterService().startCounter("WinMeter", SaveData.getInstance().getMathData().getTotalWon(), interval);
      }

      /* Prepare to cycle through lines / symbols */
      autoSpinTimer.reset();
      // Totals are computed from the spin result before the timer starts, so the win show knows
      // how many lines to cycle.
      autoSpinTimer.computeTotals(SaveData.getInstance().getMathData());
      WinshowConfig winshowConfig = GameManager.getInstance().getCurrentGame().getConfig().getWinshowConfiguration();
      // Line flash duration and cycle duration come from the current game's win show
      // configuration.
      autoSpinTimer.start(winshowConfig.getWinshowLineFlashDuration(), winshowConfig.getWinshowDurationPerCycle());
    }

    // The buttons are refreshed and the spinning flag cleared on every spin end, after either
    // branch.
    updateButtonStates();
    SaveData.getInstance().setSpinning(false);

    // Stats are captured at the end of every spin, outside tournaments.
    logSpinStats();
  }

  @Override
  public void onSymbolStopped(int winIndex) {
    // Allow overriding
  }

  /**
   * Subclasses return true to hold the win show on the current step.
   */
  protected boolean isSpinBlocked() {
    return false;
  }

  /**
   * Chooses the step after a win show. It waits until every winning line was shown, the WinMeter
   * has stopped, the reels are still and no subclass block holds it. Then a pending bonus round
   * comes first, then a collect, then the next auto or free spin, and otherwise idle.
   */
  protected void handleSpinTimer() {
    CounterService counterService = ServiceLocator.getInstance().getCounterService();

    // Move on only after all winning lines were shown and the win meter has stopped
    if (autoSpinTimer.getCurrentLine() >= autoSpinTimer.getWinCount() && !counterService.isRunning("WinMeter") && !ServiceLocator.getInstance().getReelSet().isRunning() && !isSpinBlocked()) {
      // A stake level above zero without an active bonus means free games were just won.
      if (SaveData.getInstance().getMathData().getStakeLevel() > 0 && !SaveData.getInstance().getMathData().isBonusActive()) {
        startBonusRound();
      }
      else if (SaveData.getInstance().canTakeWin() && SaveData.getInstance().isFreeGame()) {
        // The last free game with a win to take ends in the collect and outro.
        startCollect();
      }
      else if (SaveData.getInstance().isFreeGame() || SaveData.getInstance().isTakenWin()) {
        // Free games and auto play go on to the next spin.
        handleSpinEnded();
      }
      else {
        // No further step, so the screen goes idle.
        resumeIdle();
      }
    }
    else {
      // The show is still running, so the idle behaviour plays in the meantime.
      resumeIdle();
    }
  }

  /**
   * The first tick after a start runs handleSpinTimer at once; later ticks run it only after the
   * wait has passed since the last run.
   */
  protected void tickSpinTimer() {
    if (autoSpinTimer.isFinished()) {
      // getStartY is read in seconds against milliseconds. Example: 1.5 means at least 1500 ms
      // between runs.
      if (System.currentTimeMillis() - autoSpinTimer.getStartTime() >= (long) (autoSpinTimer.getStartY() * 1000)) {
        handleSpinTimer();

        // Wait between enabling another set of lines
        autoSpinTimer.setStartTime(System.currentTimeMillis());
      }
    }
    else {
      // The first step runs at once; setting finished switches to the timed waits above.
      handleSpinTimer();
      autoSpinTimer.setFinished(true);
    }
  }

  /*
     Starting free game and game modes
   */

  void startBonusRound() {
    // The free-games-won message is always shown; the rest runs only when an intro view exists and
    // is not already active, so repeated calls during the intro do nothing more.
    ServiceLocator.getInstance().getFeatureView().showFreeGamesWon(SaveData.getInstance().getMathData().getStakeLevel());

    // The intro view is fetched by class from the service locator.
    FreeGameIntroView bonusService = ServiceLocator.getInstance().get(FreeGameIntroView.class);
    // Auto play and old highlights are cleared before the intro starts.
    if (bonusService != null && !bonusService.isActive()) {
      stopSpinning();
      resetState();

      /* Stop the win meter */
      ServiceLocator.getInstance().getCounterService().stopCounter("WinMeter");

      // Zeroes the awarded count, so startFreeGames fills both meters from the stake level.
      SaveData.getInstance().setFreeGamesAwarded(0);

      // Music parameters
      AudioService audioService = ServiceLocator.getInstance().getAudioService();
      FreeGameConfiguration bonusConfiguration = GameManager.getInstance().getCurrentGame().getConfig().getFreeGameConfiguration();

      // The bonus music loops at volume 0 and is then faded with fadeMusic(1f, 5f).
      audioService.loopMusic(GameAssets.getInstance().getBgmPath(GameManager.getInstance().getCurrentGame(), bonusConfiguration.getBgMusic()));
      audioService.setMusicVolume(0f);
      audioService.fadeMusic(1f, 5f);

      // The intro is built from the current spin result before the view is activated.
      bonusService.startIntro(SaveData.getInstance().getMathData());
      bonusService.activate();

      // updateComponents starts the free games once this flag is set and the intro view is no
      // longer active.
      SaveData.getInstance().setShowingFreeGameOutro(true);
    }
  }

  /**
   * Ends free games: it settles the board, clears auto play and the win show, plays the outro
   * music and shows the outro with the total bonus win.
   */
  final void startCollect() {
    // Settling the board comes before the spinning state and win show are cleared.
    ServiceLocator.getInstance().getBoardControl().settleUp();
    stopSpinning();
    resetState();

    // Music parameters
    AudioService audioService = ServiceLocator.getInstance().getAudioService();
    FreeGameConfiguration bonusConfiguration = GameManager.getInstance().getCurrentGame().getConfig().getFreeGameConfiguration();

    // The outro music starts at full volume and fades over the configured outro duration.
    audioService.playMusicWithCallback(GameAssets.getInstance().getBgmPath(GameManager.getInstance().getCurrentGame(), bonusConfiguration.getOutroMusic()), null);
    audioService.setMusicVolume(1f);
    audioService.fadeMusic(0f, bonusConfiguration.getOutroDuration());

    // updateComponents calls startBaseGame once the outro view is inactive, because the waiting
    // flag is set here.
    ServiceLocator.getInstance().getGameActions().endSession();
    SaveData.getInstance().setWaitingForFreeGameStart(true);

    ServiceLocator.getInstance().getCounterService().setValue("TotalBonusWinMeter", SaveData.getInstance().getTotalBonusWin());
    ServiceLocator.getInstance().getFeatureView().showTotalBonusWin(SaveData.getInstance().getTotalBonusWin());
    ServiceLocator.getInstance().getCounterService().stopCounter("WinMeter");

    // The outro is started with the total bonus win, then shown.
    FreeGameOutroView outroView = ServiceLocator.getInstance().getFreeGameOutroView();
    outroView.start(SaveData.getInstance().getTotalBonusWin());
    outroView.show();
  }

  /**
   * Fills the free-game meters and tells every ActionListener component that free games have
   * begun.
   */
  protected void startFreeGames() {
    // After startBonusRound the outro flag is set and the music is already playing; only a direct
    // resume from startGame starts it here.
    if (!SaveData.getInstance().isShowingFreeGameOutro()) {
      AudioService audioService = ServiceLocator.getInstance().getAudioService();
      FreeGameConfiguration bonusConfiguration = GameManager.getInstance().getCurrentGame().getConfig().getFreeGameConfiguration();
      audioService.loopMusic(GameAssets.getInstance().getBgmPath(GameManager.getInstance().getCurrentGame(), bonusConfiguration.getBgMusic()));
      audioService.setMusicVolume(1f);
    }

    // Awarded and remaining counts are read from SaveData for the meters.
    long awarded = SaveData.getInstance().getFreeGamesAwarded();
    long remaining = SaveData.getInstance().getFreeGamesRemaining();

    // With no counts saved, both meters use the stake level. Example: a stake level of 10 gives 10
    // awarded and 10 remaining.
    if (awarded == 0 && remaining == 0) {
      awarded = remaining = SaveData.getInstance().getMathData().getStakeLevel();
    }

    CounterService counterService = ServiceLocator.getInstance().getCounterService();
    // All three free-game meters are set directly, with no animation.
    counterService.setValue("FreeGameAwardedMeter", awarded);
    counterService.setValue("FreeGameRemainingMeter", remaining);
    counterService.setValue("TotalBonusWinMeter", SaveData.getInstance().getTotalBonusWin());

    // Let all components know
    for (Component component : components) {
      if (component instanceof ActionListener) {
        ((ActionListener) component).onAction(ScreenId.FreeGame);
      }
    }

    // Clears the flag updateComponents watches, so this runs once per intro.
    SaveData.getInstance().setShowingFreeGameOutro(false);
    SaveData.getInstance().setSessionActive(true);

    ServiceLocator.getInstance().getFeatureView().hideMessage();
  }

  /**
   * Returns from free games once the outro closes: it clears the free-game flags, stops the music,
   * shows the total bonus win and collects it.
   */
  protected void startBaseGame() {
    // Clearing the waiting flag stops updateComponents from calling this again.
    SaveData.getInstance().setSessionActive(false);
    SaveData.getInstance().setWaitingForFreeGameStart(false);

    // Music stops before the components switch to the base game.
    ServiceLocator.getInstance().getAudioService().stopMusic();

    // Let all components know
    for (Component component : components) {
      if (component instanceof ActionListener) {
        ((ActionListener) component).onAction(ScreenId.BaseGame);
      }
    }

    // Show the total bonus win
    ServiceLocator.getInstance().getCounterService().setValue("WinMeter", SaveData.getInstance().getTotalBonusWin());
    // The WinMeter shows the total bonus win before the win is collected.
    ServiceLocator.getInstance().getGameActions().collectFreeGameWin();

    // The spinning flag is cleared before the buttons are refreshed for the base game.
    SaveData.getInstance().setSpinning(false);
    updateButtonStates();

    ServiceLocator.getInstance().getFeatureView().showPlayAgain();
  }

  /**
   * GameState auto play doubles as the gamble-in-progress flag: updateComponents calls endGamble
   * once the gamble view is inactive.
   */
  protected void startGamble() {
    for (Component component : components) {
      if (component instanceof ActionListener) {
        ((ActionListener) component).onAction(ScreenId.Gamble);
      }
    }

    // Gamble starts from the last spin's win, with the spin count and total bet reset.
    GameState gamestate = GameState.getInstance();

    // Start the gamble with the last win
    gamestate.setAutoPlay(true);
    // The spin count restarts at zero for the new gamble.
    gamestate.setSpinCount(0);
    // The balance is the last spin's total win.
    gamestate.setBalance(SaveData.getInstance().getMathData().getTotalWon());
    // Half the balance, rounded down: 300 gives 150, and 301 also gives 150.
    gamestate.setTotalWon(gamestate.getBalance() / 2L);
    gamestate.setSpinOutcome(PickType.NoPick);
    gamestate.setSpinModel(BetSize.Full);
    gamestate.setTotalBet(0L);

    ServiceLocator.getInstance().getGambleView().start();
  }

  /**
   * Clears the gamble flag, returns the components to the base game and reloads the state from
   * SaveData.
   */
  protected void endGamble() {
    GameState gamestate = GameState.getInstance();

    // Reset game state
    gamestate.setAutoPlay(false);
    gamestate.setSpinCount(0);

    for (Component component : components) {
      if (component instanceof ActionListener) {
        ((ActionListener) component).onAction(ScreenId.BaseGame);
      }
    }

    // reloadState also refreshes the credit meter and the play-again message.
    reloadState();

    // Only a won gamble reports the auto play setting.
    if (ServiceLocator.getInstance().getGambleView().isWon()) {
      // Re-set last known auto play state
      boolean isAutoPlay = !ServiceLocator.getInstance().getBonusReminder().isPending();
      ServiceLocator.getInstance().getSettingsService().onSignificantEvent(isAutoPlay);
    }
  }

  /**
   * Cancels the pending timer task, if any
   */
  private void cancelPendingTask() {
    // The reference is cleared so the isScheduled checks in updateComponents see no task.
    if (pendingTask != null) {
      pendingTask.cancel();
      pendingTask = null;
    }
  }

  /**
   * Resets the game in arcade mode.
   */
  final void onArcadeReset() {
    // Does nothing outside arcade mode.
    SaveData data = SaveData.getInstance();
    // Meters, message and WinMeter are reset, then achievement state is saved at once.
    if (data.getGameMode() == GameMode.GameModeArcade) {
      reloadState();

      // Reset bet
      updateBetMeters();

      ServiceLocator.getInstance().getFeatureView().showPlayAgain();
      ServiceLocator.getInstance().getCounterService().setValue("WinMeter", 0L);

      ServiceLocator.getInstance().getAchievementService().saveState(true);
    }
  }

  /**
   * Saves the game state, at most once every 10 seconds.
   */
  final void saveStateThrottled() {
    // Holding the lock makes the time check and lastSaveTime update happen together, so two
    // callers cannot both save in the same window.
    synchronized (stateLock) {
      // Example: a change 3 seconds after the last save writes nothing; later changes are written
      // only when a call comes at least 10 seconds after it.
      if ((System.currentTimeMillis() - lastSaveTime) >= 10000) {
        long time = System.currentTimeMillis();
        // Credits, purchases and the encrypted preferences are written in that order before the
        // time is recorded.
        SaveData.getInstance().saveCredits();
        PlayerProfile.getInstance().savePurchased();
        EncryptedPreferences.getInstance().flush();
        lastSaveTime = System.currentTimeMillis();

        // Logs how long the save took, in milliseconds.
        Gdx.app.log("STATE", "State save took " + (lastSaveTime - time) + " ms.");
      }
    }
  }

  /*
     Button handlers
   */
  final void onLinesMaxPressed() {
    // Play the button sound
    trackCurrentGame();

    // Plays the button sound, then selects all lines.
    selectAllLines();
  }

  /**
   * Select all lines available in this slot.
   */
  protected void selectAllLines() {
    // Steps the line count through the game actions, then resets and shows the new lines.
    ServiceLocator.getInstance().getGameActions().nextLines();

    // Resets the state before the meters show the new line count.
    reloadState();
    updateBetMeters();

    // Highlights every line from 0 up to the line count; 5 lines gives the indices 0, 1, 2, 3 and
    // 4.
    int[] indices = new int[SaveData.getInstance().getLines()];
    for (int i = 0; i < SaveData.getInstance().getLines(); i++) {
      indices[i] = i;
    }

    // The win highlighter shows the selected lines.
    ServiceLocator.getInstance().getWinHighlighter().showWinLines(indices);
  }

  /**
   * Steps the bet level, clears win state and refreshes the bet meters.
   */
  final void onBetChanged() {
    // Play the button sound
    trackCurrentGame();

    // The bet is changed before reloadState, so the play-again check uses the new bet.
    ServiceLocator.getInstance().getGameActions().nextBetLevel();
    reloadState();

    /* Refresh UI */
    updateBetMeters();
  }

  /**
   * Handles what happens when a user presses on the 'Spin' button.
   */
  final void handlePlayButton() {
    // Play the button sound
    trackCurrentGame();

    // Decides, in order: enter a pending bonus round, collect a takeable win, start the next spin,
    // or stop the reels running now. The first two only apply while the reels are still.
    ButtonService buttons = ServiceLocator.getInstance().getButtonService();
    ReelSet reelSet = ServiceLocator.getInstance().getReelSet();
    // A stake level above zero with no free-game session running means free games were won but not
    // yet entered.
    if (!SaveData.getInstance().isSessionActive() && SaveData.getInstance().getMathData().getStakeLevel() > 0 && !reelSet.isRunning()) {
      startBonusRound();
    }
    else if (SaveData.getInstance().canTakeWin() && !reelSet.isRunning()) {
      // A takeable win is collected before a new spin is allowed.
      startCollect();
    }
    else {
      // Not spinning: a new spin is started, unless an interstitial takes the press.
      if (!SaveData.getInstance().isSpinning()) {
        // With the bonus active the next free spin starts through handleSpinEnded.
        if (SaveData.getInstance().getMathData().isBonusActive()) {
          handleSpinEnded();
          return;
        }

        // In the base game an interstitial may take this press instead of a spin.
        if (!SaveData.getInstance().isFreeGame()) {
          boolean usedInterstitial;

          // Rated players are asked for an interstitial on every press; if none is used,
          // tryCollect runs instead.
          if (PlayerProfile.getInstance().isRated()) {
            usedInterstitial = ServiceLocator.getInstance().getBonusReminder().requestCollect();
            if (!usedInterstitial) {
              ServiceLocator.getInstance().getBonusReminder().tryCollect();
            }
          }
          else if (SaveData.getInstance().getInterstitialsShownToday() % 100 == 0
                  && SaveData.getInstance().getGameMode() == GameMode.GameModeArcade) {
            // Unrated arcade players are asked only when the day's count is a multiple of 100, for
            // example 0 or 100, and the count is raised by one afterwards.
            usedInterstitial = ServiceLocator.getInstance().getBonusReminder().requestCollect();
            if (!usedInterstitial) {
              ServiceLocator.getInstance().getBonusReminder().tryCollect();
              // The player is marked as rated only when no interstitial was used.
              PlayerProfile.getInstance().setRated(true);
            }

            // The count is raised only in this branch.
            SaveData.getInstance().setInterstitialsShownToday(SaveData.getInstance().getInterstitialsShownToday() + 1);
          }
          else {
            // In every other case no interstitial is used.
            usedInterstitial = false;
          }

          // If an interstitial was used, no spin starts on this press.
          if (!usedInterstitial) {
            /* Begin spinning reels */
            startSpinning();
          }
          // In the base game the press ends here; only spinning or free-game presses reach the
          // stop logic below.
          return;
        }
      }

      // In a free game without an active bonus or stake level, auto play is cleared.
      if (SaveData.getInstance().isFreeGame() && !SaveData.getInstance().getMathData().isBonusActive() && SaveData.getInstance().getMathData().getStakeLevel() == 0) {
        stopSpinning();
      }

      // While the reels run, Play works as a stop button, as startSpinning relabels it.
      if (reelSet.isRunning()) {
        // The reels are stopped before the Play button state is set.
        reelSet.stop();

        // After a base-game stop Play stays disabled until onSpinEnd refreshes the buttons; during
        // free games with spins left it stays usable.
        if (SaveData.getInstance().getMathData().getStakeLevel() == 0 && !SaveData.getInstance().getMathData().isBonusActive()) {
          buttons.getButton(ButtonType.Play).setEnabled(false);
        }
        else if (SaveData.getInstance().getMathData().isBonusActive() && SaveData.getInstance().getFreeGamesRemaining() > 0) {
          buttons.getButton(ButtonType.Play).setEnabled(true);
        }

        // Count stopped spins for the speedy slots achievement
        if (SaveData.getInstance().getGameMode() != GameMode.GameModeTournament && !SocialManager.getInstance().isUnlocked("speedy_slots")) {
          // A missing property counts as 0, so the first stopped spin stores 1.
          Integer value = (Integer) SocialManager.getInstance().getProperty("speedy_slots");
          int counter = (value == null) ? 0 : value.intValue();
          counter++;

          SocialManager.getInstance().setProperty("speedy_slots", counter);
        }
      }
    }
  }

  /**
   * Starts spinning the reels. If the user has enough credits this will decrement their
   * credits and toggle the state to spinning.
   *
   * @return true if the spin was started
   */
  private boolean startSpinning() {
    // Starts a spin if the game actions accept it: it updates the meters, relabels Play to stop,
    // disables the other buttons and starts the reels. It returns false, changing none of these,
    // when spin is refused.
    boolean spinning = true;
    // Any scheduled spin is cancelled and the old round reset first, so the new spin starts clean.
    cancelPendingTask();
    // reloadState also clears the libGDX timer and the win show.
    reloadState();

    // Read before spin() changes the credits, so the meter can animate from the old value.
    long value = SaveData.getInstance().getCurrentCredits();

    CounterService counters = ServiceLocator.getInstance().getCounterService();
    ReelSet reelSet = ServiceLocator.getInstance().getReelSet();
    ButtonService service = ServiceLocator.getInstance().getButtonService();
    // Everything below runs only when the spin is accepted.
    if (ServiceLocator.getInstance().getGameActions().spin()) {
      // Bonus spins animate the free-game meters; base spins animate the credit meter instead.
      if (SaveData.getInstance().getMathData().isBonusActive()) {
        counters.scheduleValue("FreeGameAwardedMeter", SaveData.getInstance().getFreeGamesAwarded(), 0.25f);
        counters.scheduleValue("FreeGameRemainingMeter", SaveData.getInstance().getFreeGamesRemaining(), 0.25f);
        counters.scheduleValue("TotalBonusWinMeter", SaveData.getInstance().getTotalBonusWin(), 0.25f);
      }
      else {
        // The meter jumps to the pre-spin credits, then moves to the credits before any take-win
        // over 0.25 seconds.
        counters.setValue("CreditMeter", value);
        counters.scheduleValue("CreditMeter", SaveData.getInstance().getCreditsBeforeTakeWin(), 0.25f);
      }

      /* Show the stop button */
      service.getButton(ButtonType.Play).setText(Localization.localize("button.stop"));
      // Play is relabelled to stop before the spinning flag is set.
      SaveData.getInstance().setSpinning(true);

      /* Wipe win totals */
      counters.stopCounter("WinMeter");
      // The running win fill is stopped so it cannot overwrite the reset to zero.
      counters.scheduleValue("WinMeter", 0L, 0.25f);
      ServiceLocator.getInstance().getFeatureView().hideMessage();

      /* Disable buttons */
      service.getButton(ButtonType.BetMax).setEnabled(false);
      service.getButton(ButtonType.AutoPlay).setEnabled(false);
      service.getButton(ButtonType.Bet).setEnabled(false);
      service.getButton(ButtonType.Lines).setEnabled(false);
      service.getButton(ButtonType.Gamble).setEnabled(false);
      service.getButton(ButtonType.Settings).setEnabled(false);
      service.getButton(ButtonType.GameMode).setEnabled(false);
      service.getButton(ButtonType.Bank).setEnabled(false);
      service.getButton(ButtonType.Tournament).setEnabled(false);
      service.getButton(ButtonType.ChangeGame).setEnabled(false);
      service.getButton(ButtonType.Bonus).setEnabled(false);
      service.getButton(ButtonType.Share).setEnabled(false);

      // The reels start only after the UI is set; onSpinEnd later restores the button states.
      reelSet.start();
    }
    else {
      // The spin was refused, so false is returned.
      spinning = false;
    }

    return spinning;
  }

  /**
   * Cancels any scheduled step and clears auto play. Buttons are refreshed only while the reels
   * are still; otherwise onSpinEnd refreshes them.
   */
  private void stopSpinning() {
    cancelPendingTask();
    ReelSet reelSet = ServiceLocator.getInstance().getReelSet();

    // Clearing this flag is what ends auto play.
    SaveData.getInstance().setTakenWin(false);
    // A null reel set skips the refresh.
    if (reelSet != null && !reelSet.isRunning()) {
      updateButtonStates();
    }
  }

  /*
   * Bonus collection
   */
  final void onBonusCollectPressed() {
    // Play the button sound
    trackCurrentGame();

    // Plays the button sound, then collects.
    collectBonus();
  }

  /**
   * Stops every counter and clears the round before the bonus view opens.
   */
  private void collectBonus() {
    // All counters are stopped, so none keeps animating behind the view.
    ServiceLocator.getInstance().getCounterService().stopAll();
    resetState();

    // reloadState also shows the play-again or insufficient-credits message.
    reloadState();
    ServiceLocator.getInstance().getBonusView().show();
  }

  /*
   * Paytable / Gamble
   */
  final void onPaytablePressed() {
    // Plays the button sound, then settles the board down.
    trackCurrentGame();
    ServiceLocator.getInstance().getBoardControl().settleDown();
  }

  /**
   * Stops counters and clears the win show, then starts the gamble with the last win.
   */
  final void onGamblePressed() {
    trackCurrentGame();
    // The total win is read by startGamble after this reset, so resetState must not clear it.
    ServiceLocator.getInstance().getCounterService().stopAll();
    resetState();

    startGamble();
  }

  /**
   * Stops counters, reloads the state and opens the gift controller.
   */
  final void onBankPressed() {
    // Play the button sound
    trackCurrentGame();
    ServiceLocator.getInstance().getCounterService().stopAll();
    resetState();

    reloadState();

    // The credit meter refresh skips button updates while this controller is showing.
    ServiceLocator.getInstance().getGiftController().show();
  }

  /*
   * Settings
   */
  final void onSettingsPressed() {
    // Play the button sound
    trackCurrentGame();
    // Stops counters and reloads the state, then shows the busy indicator.
    ServiceLocator.getInstance().getCounterService().stopAll();
    resetState();

    reloadState();

    ServiceLocator.getInstance().getBusyIndicator().show();
  }

  /**
   * Stops counters and reloads the state, then opens the game mode control.
   */
  final void onGameModePressed() {
    // Play the button sound
    trackCurrentGame();
    ServiceLocator.getInstance().getCounterService().stopAll();
    resetState();

    reloadState();

    // A mode change picked here reaches the components through updateComponents.
    ServiceLocator.getInstance().getGameModeControl().show();
  }

  /*
     Change game
   */
  final void onChangeGamePressed() {
    // Stops counters and reloads the state, then opens the game change view.
    trackCurrentGame();
    ServiceLocator.getInstance().getCounterService().stopAll();
    resetState();

    reloadState();

    ServiceLocator.getInstance().getGameChangeView().show();
  }

  /**
   * Stops counters and reloads the state, then shows the busy indicator.
   */
  final void onTournamentPressed() {
    // Play the button sound
    trackCurrentGame();
    ServiceLocator.getInstance().getCounterService().stopAll();
    resetState();

    reloadState();

    ServiceLocator.getInstance().getBusyIndicator().show();
  }

  /*
     Share a screenshot
   */
  final void onSharePressed() {
    // Play the button sound
    trackCurrentGame();

    // A player not logged in and not connecting is sent to invite friends instead of sharing.
    FacebookService facebookService = ServiceLocator.getInstance().getFacebookService();
    if (!facebookService.isLoggedIn() && !facebookService.isConnecting()) {
      facebookService.inviteFriends();
    }
    else {
      // Nothing happens while a screenshot is in progress or sharing is blocked.
      if (!ScreenshotService.isBusy() && !SaveData.getInstance().isShareBlocked()) {
        // Until the tutorial is completed, an alert is shown instead of a share.
        if (!PlayerProfile.getInstance().isTutorialCompleted()) {
          ServiceLocator.getInstance().getNotificationService().showAlert(Localization.localize("share.no.internet.title"), Localization.localize("share.no.internet.message"), Localization.localize("pop.up.close"));
        }
        else {
          /* Block the buttons while sharing */
          ServiceLocator.getInstance().getButtonService().setBlocked(true);

          // All buttons stay blocked until the device callback below unblocks them.
          ScreenshotService.uploadScreenshot(256, new SlotGameScreen$17(this));

          // Queues a task that unblocks the buttons through the post-render task queue.
          ServiceLocator.getInstance().getPostRenderTaskQueue().enqueue(new AsyncTask<Object>() {
            @Override
            public Object call() {
              /* Let user interact with the app */
              ServiceLocator.getInstance().getButtonService().setBlocked(false);
              return null;
            }
          });
        }
      }
    }
  }

  /**
   * Switches auto play. During a bonus it turns auto play on and collects or spins as needed.
   * Otherwise a press with auto play on stops it, and a press with it off starts it only if the
   * spin is accepted.
   */
  final void toggleAutoPlay() {
    ReelSet reelSet = ServiceLocator.getInstance().getReelSet();
    // During a bonus the press always turns auto play on.
    if (SaveData.getInstance().getMathData().isBonusActive()) {
      SaveData.getInstance().setTakenWin(true);
      // With a win to take and no win on the last spin, the collect starts at once; with a win,
      // the win show moves on by itself.
      if (SaveData.getInstance().canTakeWin()) {
        if (SaveData.getInstance().getMathData().getTotalWon() == 0L) {
          startCollect();
        }
      }
      else if (!reelSet.isRunning() && (SaveData.getInstance().getMathData().getTotalWon() == 0L || !autoSpinTimer.isStarted())) {
        // The spin starts only when the reels are still and either no win is pending or the win
        // show is not running.
        startSpinning();
      }
    }
    else if (SaveData.getInstance().isTakenWin()) {
      // A second press stops auto play and gives the buttons back.
      stopSpinning();
    }
    else {
      // Auto play turns on only if the first spin was accepted; a refused spin leaves it off.
      SaveData.getInstance().setTakenWin(startSpinning());
    }
  }

  /**
   * Starts the next auto or free spin, unless the credits cannot cover the balance outside a
   * bonus, in which case auto play ends.
   */
  final void handleSpinEnded() {
    // The round is cleared before the credit check.
    resetState();

    // Example: 40 credits against a balance of 50 with no bonus ends auto play; during a bonus the
    // spin starts anyway.
    if (SaveData.getInstance().getCurrentCredits() < SaveData.getInstance().getMathData().getBalance()
            && !SaveData.getInstance().getMathData().isBonusActive()) {
      stopSpinning();
    }
    else {
      // The next spin goes through the same path as a Spin press.
      startSpinning();
    }
  }

  /**
   * Plays the button sound and toggles auto play; the achievement is checked afterwards.
   */
  final void onAutoPlayPressed() {
    // Play the button sound
    trackCurrentGame();

    toggleAutoPlay();

    // The achievement is unlocked when auto play is pressed during a free game.
    if (SaveData.getInstance().isFreeGame()) {
      ServiceLocator.getInstance().getAchievementService().unlockAchievement("auto_winner");
    }
  }

  /**
   * Plays the button sound; max bet is set and a spin started only if betMax succeeds.
   */
  final void onBetMaxPressed() {
    // Play the button sound
    trackCurrentGame();
    // The meters show the new bet before the spin is started.
    if (ServiceLocator.getInstance().getGameActions().betMax()) {
      updateBetMeters();
      startSpinning();

      // High roller achievement
      if (!SocialManager.getInstance().isUnlocked("virgin_high_roller")) {
        // The achievement is unlocked only the first time.
        SocialManager.getInstance().unlock("virgin_high_roller");
      }
    }
  }

  /**
   * Replaces any pending task. When it fires, the next spin is started as by the Spin button.
   */
  private void scheduleTimer(float delay) {
    // Replacing the task keeps at most one spin waiting.
    cancelPendingTask();

    // When the task fires, the next spin starts as a Spin press would.
    pendingTask = new SlotGameScreen$16(this);

    // Scheduled on the shared libGDX timer, so reloadState's Timer.clear also removes it.
    Timer.schedule(pendingTask, delay);
  }

  /**
   * Unlocks play-time achievements at 10, 30 and 60 minutes since sessionStart.
   */
  private void checkTimeAchievements() {
    // Elapsed milliseconds since loading finished.
    long elapsed = getElapsedMillis() - sessionStart;

    SocialManager accoladeService = SocialManager.getInstance();
    // The products give 600000, 1800000 and 3600000 ms; each unlock is guarded so it happens once.
    if (elapsed >= 10 * 60 * 1000 && !accoladeService.isUnlocked("10_min_win")) {
      accoladeService.unlock("10_min_win");
    }

    if (elapsed >= 30 * 60 * 1000 && !accoladeService.isUnlocked("30_min_win")) {
      accoladeService.unlock("30_min_win");
    }

    if (elapsed >= 60 * 60 * 1000 && !accoladeService.isUnlocked("hour_glass")) {
      accoladeService.unlock("hour_glass");
    }
  }

  /**
   * Sends spin stats in the background, except in tournaments or while the screen is hidden.
   */
  private void logSpinStats() {
    // Skipped in tournaments or while there is no executor.
    if (SaveData.getInstance().getGameMode() != GameMode.GameModeTournament && asyncExecutor != null) {
      // Every value is read into a final local on this thread, so the background task sees the
      // state as it was at spin end.
      final boolean endedInFreeGame = SaveData.getInstance().isTakenWin();
      final long winAmount = SaveData.getInstance().getMathData().getTotalWon();
      final long betSize = SaveData.getInstance().getMathData().getBalance();
      final long lastTime = SaveData.getInstance().getTotalGamesWon();
      final long interstitialsTotal = SaveData.getInstance().getTotalGamesPlayed();
      final int winStreak = SaveData.getInstance().getCurrentStreak();
      final long freeGameStreak = SaveData.getInstance().getCurrentFreeGameStreak();
      final GameTitle game = SaveData.getInstance().getCurrentGame();
      final int freeGamesAwarded = SaveData.getInstance().getFreeGamesAwarded();
      final long bonusWinCount = SaveData.getInstance().getCurrentStreakWin();

      // The task receives the captured values as constructor arguments.
      asyncExecutor.submit(new SlotGameScreen$19(this, endedInFreeGame, interstitialsTotal, lastTime, winStreak, bonusWinCount, game, winAmount, betSize, freeGameStreak, freeGamesAwarded));
    }
  }

  /**
   * Uploads a richest-players stat when the credits changed since the CreditMeter was last set.
   * Arcade mode uses the arcade name, and every other non-tournament mode the simulation name.
   */
  private void logRichestPlayers() {
    CounterService counterService = ServiceLocator.getInstance().getCounterService();
    if (counterService != null && counterService.getCounter("CreditMeter") != null) {
      // A meter value equal to the credits means nothing changed, so nothing is sent;
      // updateCreditMeter calls this before updating the meter for that reason.
      if (asyncExecutor != null && counterService.getCounter("CreditMeter").getValue() != SaveData.getInstance().getCurrentCredits() && SaveData.getInstance().getGameMode() != GameMode.GameModeTournament) {
        // The stats name is chosen from the game mode.
        final String statsName = SaveData.getInstance().getGameMode() == GameMode.GameModeArcade ? "richest_players_arcade" : "richest_players_simulation";

        // The upload runs on the executor's single thread.
        asyncExecutor.submit(new SlotGameScreen$20(this, statsName));
      }
    }
  }

  /**
   * Plays the current game's button sound.
   */
  protected void trackCurrentGame() {
    // The push sound key comes from the current game's button configuration.
    String key = GameManager.getInstance().getCurrentGame().getConfig().getButtonConfiguration().getPushSound();
    ServiceLocator.getInstance().get(AudioService.class).playNewSound(key);
  }

  /**
   * updateComponents treats false as still loading, pumping assets and fonts and skipping all game
   * logic.
   */
  public abstract boolean isGameActive();
}
