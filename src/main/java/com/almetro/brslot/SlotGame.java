/*
 * Runs a slot machine app on libGDX and carries out every player action the game screens request.
 * The constructor registers the platform services with ServiceLocator. create loads the saved
 * state and starts audio, a font cache and a per-frame updater. It then shows a loading screen
 * until the current game's screen reports it is active. The SaveData singleton and its SpinState
 * math data are the shared state. spin, the bet controls, the free game gift and collect calls,
 * and the credit reward and transfer calls all read and write it. spin asks the game's GameEngine
 * for a result and then hands it to recordSpinResult, which updates credits, per-mode statistics
 * and leaderboard scores. pause writes the state back to storage.
 */
package com.almetro.brslot;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.brslot.config.Configuration;
import com.almetro.brslot.game.AudioSettings;
import com.almetro.brslot.game.BetLevels;
import com.almetro.brslot.game.EncryptedPreferences;
import com.almetro.brslot.game.GameMode;
import com.almetro.brslot.game.LabelEntry;
import com.almetro.brslot.game.PlayerProfile;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.game.SocialState;
import com.almetro.brslot.screens.SlotGameScreen;
import com.almetro.brslot.screens.loading.LoadingScreen;
import com.almetro.brslot.audio.AudioManager;
import com.almetro.brslot.ui.font.FontCache;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.brslot.ui.shake.ShakeDetector;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.engine.SpinState;
import com.almetro.framework.social.SocialManager;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.services.achievements.AchievementService;
import com.almetro.framework.services.analytics.AnalyticsService;
import com.almetro.framework.services.facebook.FacebookService;
import com.almetro.framework.services.notification.NotificationKeys;
import com.almetro.framework.services.notification.NotificationService;
import com.almetro.framework.services.reminder.BannerService;
import com.almetro.framework.services.reminder.BonusReminder;
import com.almetro.framework.services.reminder.ReminderControl;
import com.almetro.framework.services.screenshot.ImageEncoder;
import com.almetro.framework.services.settings.SettingsService;
import com.almetro.framework.services.unlock.BrslotUpgradeService;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;

import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Properties;

/**
 * Main application class.
 * 
 */
public class SlotGame extends Game implements GameActions {
	
	/**
	 * Screen to show during loading.
	 */
	private LoadingScreen loadingScreen;

	/**
	 * Audio manager instance that is attached and managed throughout the
	 * application's lifecycle.
	 */
	private AudioManager soundManager;

	/**
	 * Updated every frame, paused and resumed together with the application.
	 */
	private ShakeDetector stateUpdater;

	/**
	 * Game screen.
	 */
	private SlotGameScreen gameScreen;
	
	/**
	 * Font cache.
	 */
	private FontCache fontCache;

	/**
	 * Application constructor.
	 * 
	 * @param upgradeService
	 *            - purchase manager instance
	 * @param achievementService
	 *            - achievement service
	 * @param bannerService
	 *            - banner service
	 * @param bonusReminder
	 *            - bonus reminder manager
	 * @param notificationService
	 *            - local notifications support
	 * @param reminderControl
	 *            - reminder status control
	 * @param settingsService
	 *            - settings management service
	 * @param arguments
	 *            - notification keys
	 * @param facebookService
	 *            - facebook service
	 * @param imageEncoder
	 *            - image encoder instance
	 * @param analyticsService
	 *            - analytics service
	 */
	public SlotGame(BrslotUpgradeService upgradeService, AchievementService achievementService,
			BannerService bannerService, BonusReminder bonusReminder, NotificationService notificationService,
			ReminderControl reminderControl, SettingsService settingsService, NotificationKeys arguments,
			FacebookService facebookService, ImageEncoder imageEncoder, AnalyticsService analyticsService) {
		// The constructor only registers the injected services, keyed by their interface classes.
		// create, pause and the action methods later fetch services through the same locator, so
		// these registrations have to exist before create runs.
		ServiceLocator.getInstance().register(AchievementService.class, achievementService);
		ServiceLocator.getInstance().register(BannerService.class, bannerService);
		ServiceLocator.getInstance().register(BonusReminder.class, bonusReminder);
		ServiceLocator.getInstance().register(NotificationService.class, notificationService);
		ServiceLocator.getInstance().register(BrslotUpgradeService.class, upgradeService);
		ServiceLocator.getInstance().register(ReminderControl.class, reminderControl);
		ServiceLocator.getInstance().register(SettingsService.class, settingsService);
		ServiceLocator.getInstance().register(NotificationKeys.class, arguments);
		ServiceLocator.getInstance().register(FacebookService.class, facebookService);
		ServiceLocator.getInstance().register(ImageEncoder.class, imageEncoder);
		ServiceLocator.getInstance().register(AnalyticsService.class, analyticsService);
	}

	/**
	 * Initialize application instance.
	 */
	@Override
	public void create() {

		// From here on only error-level messages from Gdx.app logging are printed; info and debug
		// calls are dropped.
		Gdx.app.setLogLevel(Application.LOG_ERROR);

		// init input multiplexing
		final InputMultiplexer inputMultiplexer = new InputMultiplexer();
		// The multiplexer becomes the single input processor and starts with no processors of its
		// own. It is a local variable, so nothing in this class adds to it after this point.
		Gdx.input.setInputProcessor(inputMultiplexer);

		// localization init
		Localization.getInstance().reload();

		// configuration init
		Configuration.getInstance();

		// create the standard loading screen and prepare it
		loadingScreen = new LoadingScreen();

		// This has to run before switchToGameScreen. It sets GameManager's current game from the
		// loaded save data, and switchToGameScreen then asks GameManager for the screen to build.
		initSettings();

		// service locator instance
		ServiceLocator.getInstance().register(GameActions.class, this);

		// setup audio system
		soundManager = new AudioManager();
		// The audio manager is attached here, updated every frame in render and detached in
		// dispose. render and pause use this field and the two below it without null checks, so
		// they depend on create having run first.
		soundManager.attach();
		
		// setup the cache management
		fontCache = new FontCache();
		// The font cache follows the same attach, update and detach cycle. switchToGameScreen also
		// empties it with disposeAll whenever one game screen replaces another.
		fontCache.attach();

		// instantiate state updater
		stateUpdater = new ShakeDetector();
		// pause and resume stop and restart this updater, so frame updates are suspended while the
		// app is in the background.
		stateUpdater.attach();

		// switch to game screen
		switchToGameScreen();
		
		// connect to facebook only if necessary
		if(PlayerProfile.getInstance().isFacebookEnabled()) {
			// The flag comes from the profile that initSettings loaded just above, so a player who
			// enabled Facebook is reconnected at every launch.
			ServiceLocator.getInstance().getFacebookService().connect();
		}

		// The reminder is shown once at launch and again on every resume.
		ServiceLocator.getInstance().getReminderControl().show();
	}

	@Override
	public void dispose() {
		// Game.dispose hides the current screen first. After that the shared assets are released
		// and each helper is detached and dropped.
		super.dispose();

		// destroy assets
		GameAssets.getInstance().dispose();

		// detach sound manager
		soundManager.detach();
		soundManager = null;
		
		// detach font cache
		fontCache.detach();
		fontCache = null;

		// unregister the state updater
		stateUpdater.detach();
		stateUpdater = null;

		// unregister services
		ServiceLocator.getInstance().unregister(this);
	}

	@Override
	public void render() {
		// Game.render draws the current screen, so the loading screen is drawn until the flag
		// below is cleared.
		super.render();

		// check whether we're still loading assets
		if (loadingScreenActive) {
			// While loading, the loading screen gets the asset manager's progress every frame.
			loadingScreen.setProgress(GameAssets.getInstance().getProgress());
			// leave the loading screen once the game screen is ready
			if (gameScreen.isGameActive()) {
				// Clearing the flag does not change the screen in this frame. The else branch does
				// that on the next frame, so the loading screen is drawn one more time and the
				// cash-in sound plays once per switch.
				loadingScreenActive = false;
				soundManager.playSound("Generic/sfx/cashin.mp3");
			}
		} else {
			// setScreen runs only when the current screen differs from the game screen. So the
			// hide and show calls it makes happen once per switch and not every frame.
			if (!getScreen().equals(gameScreen)) {
				setScreen(gameScreen);
			}
		}

		// manage sounds
		soundManager.update(Gdx.graphics.getDeltaTime());
		
		// manage cache
		fontCache.update(Gdx.graphics.getDeltaTime());

		// update state manager
		stateUpdater.update(Gdx.graphics.getDeltaTime());
	}

	@Override
	public void pause() {
		// The updater is paused first, and the stores below are then written out. dispose does not
		// save anything, so state reaches storage on pause.
		super.pause();

		// state updater must be paused
		stateUpdater.pause();

		final long saveTimeMillis = System.currentTimeMillis();

		// save states
		PlayerProfile.getInstance().saveToPreferences();
		// Each store writes its own part. Save data holds credits, bet, math data and statistics;
		// social state and audio settings follow, and the encrypted preferences are flushed after
		// them.
		SaveData.getInstance().save();
		SocialState.getInstance().saveState();
		AudioSettings.getInstance().saveSettings();
		EncryptedPreferences.getInstance().flush();
		ServiceLocator.getInstance().getAchievementService().saveState(false);
	}

	@Override
	public void resume() {
		// Localization is reloaded on every resume, as in create, so localized text is read again
		// each time the app returns.
		super.resume();

		// localization init
		Localization.getInstance().reload();

		// state updater must be resumed
		stateUpdater.resume();
		
		// A reminder is shown on every resume as well as at launch.
		ServiceLocator.getInstance().getReminderControl().show();
	}

	/**
	 * Load settings for the current game session.
	 */
	protected void initSettings() {
		// load save data and social state
		PlayerProfile.getInstance().loadFromPreferences();
		// Save data must be loaded before the next line, because that line takes the current game
		// from it. Reversing them would select a game from data that has not been loaded yet.
		SaveData.getInstance().load();
		// the saved game choice becomes the current game
		GameManager.getInstance().setCurrentGame(SaveData.getInstance().getCurrentGame());
		// Social and audio state are loaded after the game choice. They do not feed into it.
		SocialState.getInstance().loadState();

		AudioSettings.getInstance().loadSettings();
		
		// load cached resources
		ServiceLocator.getInstance().getAchievementService().loadState();
	}
	
	/**
	 * Whether the loading screen should be displayed. 
	 */
	private boolean loadingScreenActive = false;

	/**
	 * Method to switch the current screen with a new one.
	 */
	protected void switchToGameScreen() {
		
		// set the loading screen as the current screen to avoid issues during asset reloading
		loadingScreenActive = true;
		// The loading screen replaces the current screen before anything is released. The old game
		// screen is then hidden while its fonts and assets are freed.
		setScreen(loadingScreen);
		
		// on a later call the resources of the previous screen have to be released
		if (gameScreen != null) {
			// remove content
			unloadFonts();
			// This branch runs only from the second call on. On the first call, from create,
			// gameScreen is still null and nothing has been loaded. The fonts are unloaded through
			// the cache service before the cache and the whole asset manager are disposed.
			fontCache.disposeAll();
			GameAssets.getInstance().dispose();
		}

		// The cache status is logged after the old content is gone and before the new fonts are
		// queued.
		ServiceLocator.getInstance().getFontCacheService().logStatus();
		
		// ensure the proper game screen to display is selected
		gameScreen = GameManager.getInstance().getCurrentScreen();
		// The layout is built while the loading screen is shown. render leaves the loading screen
		// only once this screen reports isGameActive.
		gameScreen.initLayout();
		
		// load new content
		loadFonts();
	}
	
	/**
	 * Load fonts which are used by the application.
	 */
	protected void loadFonts() {
		// font used to show the jackpot meter value
		GameAssets.getInstance().load(GameAssets.getInstance().getFontPath("fgo_meter"), BitmapFont.class);
		
		FontCacheService cacheService = ServiceLocator.getInstance().getFontCacheService();
		
		// Each call reads a scale string and a font name from localization. The scale is parsed
		// with Float.parseFloat, so a value that is not a number throws NumberFormatException and
		// stops the preloads after it. Several lines share one font name at different scales, and
		// each scale and name pair is preloaded separately.
		cacheService.preload(Float.parseFloat(Localization.localize("in.house.ad.font.scale")), Localization.localize("in.house.ad.font"));
		cacheService.preload(Float.parseFloat(Localization.localize("buy.points.heading.font.scale")), Localization.localize("buy.points.text.font"));
		cacheService.preload(Float.parseFloat(Localization.localize("buy.points.button.text.font.scale")), Localization.localize("buy.points.text.font"));
		cacheService.preload(Float.parseFloat(Localization.localize("buy.points.title.font.scale")), Localization.localize("buy.points.text.font"));
		cacheService.preload(Float.parseFloat(Localization.localize("buy.points.meter.label.font.scale")), Localization.localize("buy.points.text.font"));
		cacheService.preload(Float.parseFloat(Localization.localize("buy.points.button.buy.credits.font.scale")), Localization.localize("buy.points.text.font"));
		cacheService.preload(Float.parseFloat(Localization.localize("bonus.title.font.scale")), Localization.localize("bonus.font"));
		cacheService.preload(Float.parseFloat(Localization.localize("bonus.heading.font.scale")), Localization.localize("bonus.font"));
		// A fixed scale of 1.0 is used with the same font name that the BitmapFont above was
		// queued under.
		cacheService.preload(1.0f, "fgo_meter");
		cacheService.preload(Float.parseFloat(Localization.localize("game.settings.label.font.scale")), Localization.localize("game.settings.font"));
		cacheService.preload(Float.parseFloat(Localization.localize("game.settings.button.font.scale")), Localization.localize("button.font"));
		cacheService.preload(Float.parseFloat(Localization.localize("fb.gifts.from.label.font.scale")), Localization.localize("fb.gifts.label.font"));
		cacheService.preload(Float.parseFloat(Localization.localize("fb.gifts.type.label.font.scale")), Localization.localize("fb.gifts.label.font"));
		cacheService.preload(Float.parseFloat(Localization.localize("fb.gifts.no.gifts.label.font.scale")), Localization.localize("fb.gifts.label.font"));
		cacheService.preload(Float.parseFloat(Localization.localize("please.wait.message.font.scale")), Localization.localize("please.wait.message.font"));
		cacheService.preload(Float.parseFloat(Localization.localize("kx.menu.font.scale")), Localization.localize("kx.menu.font"));
		cacheService.preload(Float.parseFloat(Localization.localize("multi.game.label.font.scale")), Localization.localize("multi.game.label.font"));
		cacheService.preload(Float.parseFloat(Localization.localize("multi.game.game.label.font.scale")), Localization.localize("multi.game.label.font"));
		cacheService.preload(Float.parseFloat(Localization.localize("game.modes.simulation.title.font.scale")), Localization.localize("game.modes.font"));
		cacheService.preload(Float.parseFloat(Localization.localize("game.modes.simulation.description.font.scale")), Localization.localize("game.modes.font"));
		cacheService.preload(Float.parseFloat(Localization.localize("game.modes.table.text.font.scale")), Localization.localize("game.modes.table.text.font"));
	}
	
	/**
	 * Unload fonts and clear cache.
	 */
	protected void unloadFonts() {
		// Each unload matches one preload from loadFonts, with the same scale and font keys but in
		// a different order. The pairs are worked out again from Localization at call time, so
		// they match the preloaded ones only while the same localized strings are loaded.
		GameAssets.getInstance().unload(GameAssets.getInstance().getFontPath("fgo_meter"));
		FontCacheService cacheService = ServiceLocator.getInstance().getFontCacheService();
		cacheService.unload(Float.parseFloat(Localization.localize("in.house.ad.font.scale")), Localization.localize("in.house.ad.font"));
		cacheService.unload(Float.parseFloat(Localization.localize("game.settings.label.font.scale")), Localization.localize("game.settings.font"));

		cacheService.unload(Float.parseFloat(Localization.localize("buy.points.heading.font.scale")), Localization.localize("buy.points.text.font"));
		cacheService.unload(Float.parseFloat(Localization.localize("buy.points.button.text.font.scale")), Localization.localize("buy.points.text.font"));
		cacheService.unload(Float.parseFloat(Localization.localize("buy.points.title.font.scale")), Localization.localize("buy.points.text.font"));
		cacheService.unload(Float.parseFloat(Localization.localize("buy.points.meter.label.font.scale")), Localization.localize("buy.points.text.font"));
		cacheService.unload(Float.parseFloat(Localization.localize("buy.points.button.buy.credits.font.scale")), Localization.localize("buy.points.text.font"));
		cacheService.unload(Float.parseFloat(Localization.localize("bonus.title.font.scale")), Localization.localize("bonus.font"));
		cacheService.unload(Float.parseFloat(Localization.localize("bonus.heading.font.scale")), Localization.localize("bonus.font"));
		cacheService.unload(1.0f, "fgo_meter");
		cacheService.unload(Float.parseFloat(Localization.localize("game.settings.button.font.scale")), Localization.localize("button.font"));
		cacheService.unload(Float.parseFloat(Localization.localize("fb.gifts.from.label.font.scale")), Localization.localize("fb.gifts.label.font"));
		cacheService.unload(Float.parseFloat(Localization.localize("fb.gifts.type.label.font.scale")), Localization.localize("fb.gifts.label.font"));
		cacheService.unload(Float.parseFloat(Localization.localize("fb.gifts.no.gifts.label.font.scale")), Localization.localize("fb.gifts.label.font"));
		cacheService.unload(Float.parseFloat(Localization.localize("please.wait.message.font.scale")), Localization.localize("please.wait.message.font"));
		cacheService.unload(Float.parseFloat(Localization.localize("kx.menu.font.scale")), Localization.localize("kx.menu.font"));
		cacheService.unload(Float.parseFloat(Localization.localize("multi.game.label.font.scale")), Localization.localize("multi.game.label.font"));
		cacheService.unload(Float.parseFloat(Localization.localize("multi.game.game.label.font.scale")), Localization.localize("multi.game.label.font"));
		cacheService.unload(Float.parseFloat(Localization.localize("game.modes.simulation.title.font.scale")), Localization.localize("game.modes.font"));
		cacheService.unload(Float.parseFloat(Localization.localize("game.modes.simulation.description.font.scale")), Localization.localize("game.modes.font"));
		cacheService.unload(Float.parseFloat(Localization.localize("game.modes.table.text.font.scale")), Localization.localize("game.modes.table.text.font"));
	}

	@Override
	public void switchGame(final GameTitle game) {

		// Choosing the game that is already current does nothing: no state is reset and no screen
		// is rebuilt.
		if (!GameManager.getInstance().getCurrentGame().equals(game)) {
			// switch game and take over its lines and credits per line
			GameManager.getInstance().setCurrentGame(game);
			// The math comes from the game that was just made current, and its default lines and
			// credit per line replace the player's bet.
			GameEngine math = GameManager.getInstance().getCurrentGame().getMath();
			SaveData.getInstance().setLines(math.getDefaultLines());
			SaveData.getInstance().setCreditPerLine(math.getDefaultCreditPerLine());

			// reset the math data for the new game
			SaveData.getInstance().getMathData().setHolds(null);
			// Holds and reel stops are cleared for the new game. Seed takes credit per line, reel
			// count takes lines, and balance takes the current bet, read after the new values are
			// stored. Total won starts again at 0.
			SaveData.getInstance().getMathData().setReelStops((int[]) null);
			SaveData.getInstance().getMathData().setSeed(SaveData.getInstance().getCreditPerLine());
			SaveData.getInstance().getMathData().setReelCount(SaveData.getInstance().getLines());
			SaveData.getInstance().getMathData().setBalance(SaveData.getInstance().getCurrentBet());
			SaveData.getInstance().getMathData().setTotalWon(0L);
			// The new game is also stored in save data, so after a pause and relaunch initSettings
			// restores this game.
			SaveData.getInstance().setCurrentGame(game);
			
			// request a new screen for the selected game
			switchToGameScreen();
		}
	}

	@Override
	public boolean spin() {
		// Stays false when no spin is played, in tournament mode or when the bet cannot be paid.
		// In those cases save data is left unchanged.
		boolean shown = false;

        // select the math instance
        GameEngine gameMath = GameManager.getInstance().getCurrentMath();
        SaveData data = SaveData.getInstance();
        SpinState state = data.getMathData();
        // The engine computes the total bet from the spin state's reel count and seed, which hold
        // lines and credit per line, together with its bet amount.
        long betAmount = gameMath.computeTotalBet(state.getReelCount(), state.getSeed(), state.getBetAmount());
        // Tournament mode never plays a spin here, and the method returns false.
        if(data.getGameMode() != GameMode.GameModeTournament) {
            // A stake level above 0 adds that many games to both the awarded and remaining free
            // games before the spin. Example: stake level 3 with 2 remaining gives 5.
            if (state.getStakeLevel() > 0) {
                data.setFreeGamesAwarded(data.getFreeGamesAwarded() + state.getStakeLevel());
                data.setFreeGamesRemaining(data.getFreeGamesRemaining() + state.getStakeLevel());
            }

            boolean hasBonusWin = state.isBonusActive();
            // A spin goes ahead when a bonus is active, a stake level is set, or the credits cover
            // the bet. Example: 90 credits against a 100 bet with neither of the others returns
            // false.
            final boolean hasWin = hasBonusWin || state.getStakeLevel() != 0 || data.getCurrentCredits() >= betAmount;
            if (hasWin) {
                // remove bet from credits
                data.setCreditsBeforeTakeWin(data.getCurrentCredits() - betAmount);
                // The new state copies reel count, seed and the property map from the old state.
                // Every other field starts from what the SpinState constructor gives.
                SpinState newState = new SpinState();
                newState.setReelCount(state.getReelCount());
                newState.setSeed(state.getSeed());
                newState.getProperties().putAll(state.getProperties());
                // The bonus flag comes from data.isSessionActive() (set while free games run), not
                // from the old state, so recordSpinResult's branch choice follows the free-game session.
                newState.setBonusActive(data.isSessionActive());
                if (false && null != null && ((Object[]) null).length >= 5) {
                    // clear previous holds
                    newState.setHolds(null);
                    gameMath.playSpinFromStops(newState);
                } else if (data.getPendingFreeGameGift() != null && !data.isTakenWin() && state.getStakeLevel() == 0
                        && data.getGameMode() == GameMode.GameModeArcade) {
                    // This branch plays a stored free game gift. It needs arcade mode, a waiting
                    // gift, no taken win and stake level 0. The engine picks reel stops from the
                    // gift's index and the current lines and credit per line, and the spin is
                    // played from those stops given as holds. The gift is posted as used and then
                    // cleared, so each gift is played once.
                    final int[] reels = gameMath.pickReelStops(data.getPendingFreeGameGift().getIndex(), data.getLines(),
                            data.getCreditPerLine());
                    ServiceLocator.getInstance().getFacebookService().postGiftUsed(data.getPendingFreeGameGift().getLabel(),
                            data.getPendingFreeGameGift().getIndex(), SaveData.getInstance().getCurrentGame());
                    data.setPendingFreeGameGift(null);
                    newState.setHolds(reels);
                    gameMath.playSpinFromStops(newState);
                } else {
                    // In every other case the engine plays an ordinary spin on the new state.
                    gameMath.playSpin(newState);
                }
                // process spin result and update bet information
                data.setMathData(newState);
                this.recordSpinResult(newState, betAmount);
                // The free-game flag is set exactly when the spin was a free game.
                if(newState.isBonusActive()) {
                	data.setFreeGame(true);
                } else {
                	data.setFreeGame(false);
                }
                shown = true;
            }
        }

        return shown;
	}
	
	/**
	 * Load the predetermined reel stops from file.
	 * @return reel stops to load
	 */
	private int[] loadReelStops() {
		int[] stops = null;
		InputStream stream = null;
		try {
			final FileHandle fileHandle = Gdx.files.internal("data/emulation.properties");
			stream = fileHandle.read();
			Properties properties = new Properties();
			properties.load(stream);
			String stopsProperty = properties.getProperty(GameManager.getInstance().getCurrentGame()
					.getConfigName() + ".stops");
			String[] values = stopsProperty.split(",");
			stops = new int[values.length];
			for (int ii = 0; ii < values.length; ++ii) {
				stops[ii] = Integer.parseInt(values[ii]);
			}
		} catch (final Exception e) {
		} finally {
			if (null != stream) {
				try {
					stream.close();
				} catch (final Exception e) {

				}
			}
		}
		return stops;
	}

	/**
	 * Splits on the new state's bonus flag. A base spin credits or banks the win, charges the bet,
	 * updates statistics, streaks, scores and the scatter counter. A free spin counts down the
	 * remaining free games and adds to the session total, and when none remain the session ends
	 * and its total goes to coin out.
	 */
	private void recordSpinResult(SpinState newState, long betAmount) {
		// update credits and statistics for the spin result
        SaveData gameState = SaveData.getInstance();
		// Every mode other than arcade counts as simulation here, and this choice picks the
		// leaderboard names submitted below.
		final boolean isSimulation = gameState.getGameMode() != GameMode.GameModeArcade;
		
        // adjust balance for any win
        if (!newState.isBonusActive()) {
        	// reset free games remaining
        	gameState.setFreeGamesRemaining(0);
        	
            // adjust credits based on win amount
            if(newState.getStakeLevel() == 0)
            {
            	// The win is credited only when the stake level is 0, and the bet is subtracted in
            	// every case. Example: 1000 credits, win 250, bet 100 gives 1150. With a stake
            	// level the same spin gives 900, and the 250 opens the free game session total.
            	gameState.setCurrentCredits(gameState.getCurrentCredits() + newState.getTotalWon());
            } else {
            	gameState.setTotalBonusWin(gameState.getTotalBonusWin() + newState.getTotalWon());
            }
            
            // accrue bet cost
            gameState.setTotalCoinIn(gameState.getTotalCoinIn() + betAmount);
            
            // update balance post bet
            gameState.setCurrentCredits(gameState.getCurrentCredits() - betAmount);

            // increment total games count and generate achievement handling
            gameState.setTotalGamesPlayed(gameState.getTotalGamesPlayed() + 1);
            
            // Adds the spin to the per-mode game and bet totals. Arcade mode returns early there.
            updateModeTotals(betAmount);
            
            // This is the average bet times 100, truncated to a long. Example: 1050 coin in over 4
            // games is 262.5, which gives 26250. The game count was raised just above, so the
            // divisor is at least 1.
            final long betHighScore = (long) ((double) (gameState.getTotalCoinIn()) / ((double) gameState.getTotalGamesPlayed()) * 100.0);
            SocialManager.getInstance().submitScore(betHighScore,
            		isSimulation ? "highest_average_bet_simulation" : "highest_average_bet_arcade");
            // The game count just raised is submitted to the simulation or arcade board picked by
            // isSimulation.
            SocialManager.getInstance().submitScore(gameState.getTotalGamesPlayed(),
            		isSimulation ? "most_games_played_simulation" : "most_games_played_arcade");

            // A win above 0 raises the win count, may set a new largest single win and extends the
            // streak. A win of 0 resets the streak count and the streak total.
            if (newState.getTotalWon() > 0) {
            	// increment total wins and generate achievement handling
                gameState.setTotalGamesWon(gameState.getTotalGamesWon() + 1);
                SocialManager.getInstance().submitScore(gameState.getTotalGamesWon(),
                		isSimulation ? "most_wins_simulation" : "most_wins_arcade");

                // update largest single win
                if(newState.getTotalWon() > gameState.getLargestSingleGameWin()) {
                	gameState.setLargestSingleGameWin(newState.getTotalWon());
                    SocialManager.getInstance().submitScore(gameState.getLargestSingleGameWin(),
                    		isSimulation ?  "largest_single_win_simulation" : "largest_single_win_arcade");
                }
                
                // The geared flag is stake level above 0, so the mode's free games triggered count
                // rises only on winning spins that had a stake level.
                updateModeWinStats(newState.getTotalWon(), newState.getStakeLevel() > 0);
                
                // update streak tracking
                gameState.setCurrentStreak(gameState.getCurrentStreak() + 1);
                
                // The streak total adds up the wins of consecutive winning base spins. Example:
                // wins of 20 and 50 in a row give 70, and the next losing spin sets it to 0.
                gameState.setCurrentStreakWin(gameState.getCurrentStreakWin() + newState.getTotalWon());
                
            } else {
            	// reset streaks
            	gameState.setCurrentStreak(0);
            	
            	gameState.setCurrentStreakWin(0L);
            }
            
            // add win to total winnings
            gameState.setTotalCoinOut(gameState.getTotalCoinOut() + newState.getTotalWon());
            
            // Counts base-game spins in a row where no reel stop equals getScatterSymbol(), and
            // resets the count to 0 when one does. It runs only until "secret_scatter" is
            // unlocked. newState.getReelStops() must be non-null here, or the loop throws.
            if (!SocialManager.getInstance().isUnlocked("secret_scatter")) {
	            boolean geared = false;
	            for (int reel : newState.getReelStops()) {
	            	if (reel == GameManager.getInstance().getCurrentGame().getMath().getScatterSymbol()) {
	            		geared = true;
	            		break;
	            	}
	            }
	            
	            if (geared) {
	            	SocialManager.getInstance().setProperty("secret_scatter", 0);
	            } else {
	            	Integer scatter = (Integer) SocialManager.getInstance().getProperty("secret_scatter");
	            	// A counter that was never stored counts as 0, so the first spin without a
	            	// scatter stores 1.
	            	scatter = scatter == null ? 0 : scatter;
	            	
	            	scatter += 1;
	            	
	            	SocialManager.getInstance().setProperty("secret_scatter", scatter);
	            }
	        }
        } else {
        	// Example: with 2 free games remaining, the next two free spins count down to 0, and
        	// each adds its win to the session total. The spin after that finds 0, so it ends the
        	// session: it adds its own win, adds the whole session total to coin out and shows the
        	// total as the math data's total won.
        	gameState.setTotalFreeGamesPlayed(gameState.getTotalFreeGamesPlayed() + 1);
        	
        	// check session state
        	if(gameState.getFreeGamesRemaining() == 0) {
        		// end free game
        		gameState.getMathData().setBonusActive(false);
        		
        		// add up free game total
        		gameState.setTotalBonusWin(gameState.getTotalBonusWin() + newState.getTotalWon());

        		// update winnings
                gameState.setTotalCoinOut(gameState.getTotalCoinOut() + gameState.getTotalBonusWin());

                // for the user interface update the total won
        		gameState.getMathData().setTotalWon(gameState.getTotalBonusWin());
        		
        		// The session record is compared after every update in both branches, so it can
        		// rise in the middle of a session as well as at its end.
        		if(gameState.getTotalBonusWin() > gameState.getLargestFreeGameSessionWin()) {
        			gameState.setLargestFreeGameSessionWin(gameState.getTotalBonusWin());
        			SocialManager.getInstance().submitScore(gameState.getLargestFreeGameSessionWin(),
        					isSimulation ? "largest_free_game_session_win_simulation" : "largest_free_game_session_win_arcade");
        		}
        	} else {
        		// While awarded games remain, each free spin uses one of them and adds its own
        		// total won to the session.
        		gameState.setFreeGamesRemaining(gameState.getFreeGamesRemaining() - 1);
        		gameState.setTotalBonusWin(gameState.getTotalBonusWin() + newState.getTotalWon());

        		// The same check as in the ending branch, made after each counted-down spin.
        		if(gameState.getTotalBonusWin() > gameState.getLargestFreeGameSessionWin()) {
        			gameState.setLargestFreeGameSessionWin(gameState.getTotalBonusWin());
        			SocialManager.getInstance().submitScore(gameState.getLargestFreeGameSessionWin(),
        					isSimulation ? "largest_free_game_session_win_simulation" : "largest_free_game_session_win_arcade");
        		}
        	}

        	// These counters cover single free spins: number won, largest single free spin win,
        	// and a streak of winning free spins that a free spin with no win resets.
        	if(newState.getTotalWon() > 0) {
        		gameState.setTotalFreeGamesWon(gameState.getTotalFreeGamesWon() + 1);
                SocialManager.getInstance().submitScore(gameState.getTotalFreeGamesWon(),
                		isSimulation ? "most_free_wins_simulation" : "most_free_wins_arcade");
        		if(newState.getTotalWon() > gameState.getLargestSingleFreeGameWin()) {
        			gameState.setLargestSingleFreeGameWin(newState.getTotalWon());
        			SocialManager.getInstance().submitScore(gameState.getLargestSingleFreeGameWin(),
        					isSimulation ? "largest_single_free_spin_win_simulation" : "largest_single_free_spin_win_arcade");
        		}
        		
        		gameState.setCurrentFreeGameStreak(gameState.getCurrentFreeGameStreak() + 1);
        	} else {
        		// reset streak
        		gameState.setCurrentFreeGameStreak(0);
        	}
        	
        	// Per-mode free game statistics are updated on every free spin, with or without a win.
        	updateModeFreeStats(newState.getTotalWon());
        	
        	// increment free games played count
            SocialManager.getInstance().submitScore(gameState.getTotalFreeGamesPlayed(),
            		isSimulation ?  "most_free_games_played_simulation" : "most_free_games_played_arcade");
        }
	}
	
	@Override
	public void nextLines() {
		// Moves to the entry after the current lines in the engine's line options and wraps to the
		// first. Example: options {1, 5, 10} with 10 lines gives 1. Lines that are not in the list
		// leave start at the length, which also gives the first option. The options array must not
		// be empty, or the read below goes out of bounds.
		final int lines = SaveData.getInstance().getLines();
		final int[] contours = GameManager.getInstance().getCurrentMath().getLineOptions();
		int start = 0;
		final int total = contours.length;
		while (start < total) {
			if (contours[start] == lines) {
				break;
			}
			++start;
		}

		int next = start < total - 1 ? start + 1 : 0;
		SaveData.getInstance().setLines(contours[next]);
		// The spin state is updated so the next spin uses the new lines.
		syncBetToSpinState();
	}
	
	@Override
	public void syncBetToSpinState() {
		final SaveData data = SaveData.getInstance();
		final SpinState state = data.getMathData();
		// Copies the bet settings into the math data: seed takes credit per line and reel count
		// takes lines, the same mapping switchGame uses. Call this after changing lines or
		// credit per line so the spin state matches.
		state.setBalance(data.getCurrentBet());
		state.setSeed(data.getCreditPerLine());
		state.setReelCount(data.getLines());
	}

	@Override
	public void nextBetLevel() {
		// Cycles credit per line through the bet levels in the same way nextLines cycles lines.
		// Example: amounts {1, 2, 5} with 5 gives 1, and a value that is not listed gives the
		// first amount.
		final Long[] wagers = BetLevels.getInstance().getBetAmounts();
		final long candidate = SaveData.getInstance().getCreditPerLine();
		int start = 0;
		final int total = wagers.length;
		while (start < total) {
			// Comparing a Long element with a long unboxes the element, so the values are compared
			// as numbers and a null element would throw NullPointerException.
			if (wagers[start] == candidate) {
				break;
			}
			++start;
		}

		int next = start < total - 1 ? start + 1 : 0;
		SaveData.getInstance().setCreditPerLine(wagers[next]);
		syncBetToSpinState();
	}

	@Override
	public boolean betMax() {
		final SaveData data = SaveData.getInstance();
		final GameEngine instance = GameManager.getInstance().getCurrentMath();
		// Example: a maximum bet cost of 300 with 250 credits returns false.
		final long required = instance.getMaxBetCost();
		// With fewer credits than getMaxBetCost(), returns false before anything changes.
		if (data.getCurrentCredits() < required) {
			return false;
		}
		final SpinState state = data.getMathData();
		// Reel count and lines both take the engine's maximum lines. Arcade mode uses the current
		// max bet for credit per line, and every other mode uses a fixed 10.
		state.setReelCount(instance.getMaxLines());
		data.setLines(instance.getMaxLines());
		if (data.getGameMode() == GameMode.GameModeArcade) {
			data.setCreditPerLine(data.getCurrentMaxBet());
		} else {
			data.setCreditPerLine(10L);
		}
		// The seed takes the credit per line just chosen, as in the other bet changes.
		state.setSeed(data.getCreditPerLine());
		return true;
	}
	
	@Override
	public void applyGameMode(final GameMode mode) {
	}

	@Override
	public boolean storeFreeGameGift(int verificationId, String label, String other) {
		boolean success = false;
		final SaveData data = SaveData.getInstance();
		// Refuses while a win is taken, a bonus is active, a stake level is set, the session is
		// locked, or an earlier entry is still stored. At most one entry waits at a time, and
		// spin consumes it.
		if (data.isTakenWin() || data.getMathData().isBonusActive() || data.getMathData().getStakeLevel() > 0 || data.isShowingFreeGameOutro() || data.getPendingFreeGameGift() != null) {
			// A refused gift returns false with no sound or popup and leaves save data unchanged.
			return success;
		} else {
			// verificationId becomes the index, label the description and other the label. The
			// index later picks reel stops and the label goes to postGiftUsed.
			LabelEntry info = new LabelEntry();
			info.setIndex(verificationId);
			info.setDescription(label);
			info.setLabel(other);
			// store in save data
			data.setPendingFreeGameGift(info);
			// acknowledge the receipt
			ServiceLocator.getInstance().getAudioService().playSound(GameAssets.getInstance().getGenericSfxPath("cashin.mp3"));
			// Acceptance plays the cash-in sound and shows a popup built from two localized
			// strings with an empty argument list.
			ServiceLocator.getInstance().getNotificationService().showImagePopup(Localization.localize("instant.free.game.activated.title"), Localization.localize("instant.free.game.activated.description"), "gift_type_fg", new Object[]{});
			success = true;
		}

		return success;
	}

	@Override
	public void collectFreeGameWin() {
        final SaveData data = SaveData.getInstance();
        
        // The post uses the remaining free games and the session total read before anything below
        // changes them.
        ServiceLocator.getInstance().getFacebookService().postFreeGames(SaveData.getInstance().getCurrentGame(), SaveData.getInstance().getFreeGamesRemaining(), SaveData.getInstance().getTotalBonusWin());
        
        // update state of free game
        data.setFreeGame(false);
        
        // update total free game win
        data.getMathData().setTotalWon(data.getTotalBonusWin());
        
        // set credits
        data.setCreditsBeforeTakeWin(data.getCurrentCredits());

        // increase credits
        data.setCurrentCredits(data.getCurrentCredits() + data.getTotalBonusWin());
        
        // reset free game win
        data.setTotalBonusWin(0L);
	}

	@Override
	public void endSession() {
		final SaveData bar = SaveData.getInstance();
		// A locked session leaves everything unchanged. The session total already holds every
		// free spin's win, the last one included.
		if (!bar.isShowingFreeGameOutro()) {
			// Only the bonus flag changes. Credits and totals are left for collectFreeGameWin.
			bar.getMathData().setBonusActive(false);
		}
	}

	@Override
	public void addPurchasedSimulationCredits(final long count) {
		// Purchases and rewards follow the same pattern: a sound, the count added to one credit
		// pool, a popup, then a credits changed event posted so listeners can refresh.
		ServiceLocator.getInstance().getAudioService().playNewSound(GameAssets.getInstance().getGenericSfxPath("cashin.mp3"));
		SaveData.getInstance().setSimulationCredits(SaveData.getInstance().getSimulationCredits() + count);
		// The count is formatted with the default locale's grouping, so 12500 shows as 12,500
		// under a US locale. It is passed to both the title and the popup arguments.
		String os = NumberFormat.getInstance().format(count);
		// The formatted count is the only argument to String.format, so the localized title
		// decides where it appears.
		String title = String.format(Localization.localize("simulation.credits.purchased.title"), os);
		String details = Localization.localize("simulation.credits.purchased.description");
		ServiceLocator.getInstance().getNotificationService().showImagePopup(title, details, "dollar_sign", new Object[]{os});
		ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_CREDITS_CHANGED");
	}

	@Override
	public void addPurchasedArcadeCredits(final long count) {
		ServiceLocator.getInstance().getAudioService().playNewSound(GameAssets.getInstance().getGenericSfxPath("cashin.mp3"));
		SaveData.getInstance().setArcadeCredits(SaveData.getInstance().getArcadeCredits() + count);
		String os = NumberFormat.getInstance().format(count);
		String title = String.format(Localization.localize("arcade.credits.purchased.title"), os);
		String details = Localization.localize("arcade.credits.purchased.description");
		ServiceLocator.getInstance().getNotificationService().showImagePopup(title, details, "dollar_sign", new Object[]{os});
		ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_CREDITS_CHANGED");
	}

	@Override
	public void rewardSimulationCredits(final long count) {

		// Adds to the same simulation pool as a purchase. Only the localized strings and the gift
		// icon differ.
		ServiceLocator.getInstance().getAudioService().playNewSound(GameAssets.getInstance().getGenericSfxPath("cashin.mp3"));
		SaveData.getInstance().setSimulationCredits(SaveData.getInstance().getSimulationCredits() + count);
		String os = NumberFormat.getInstance().format(count);
		String title = String.format(Localization.localize("simulation.credits.reward.title"), os);
		String details = Localization.localize("simulation.credits.reward.description");
		ServiceLocator.getInstance().getNotificationService().showImagePopup(title, details, "gift_type_credits", new Object[]{os});
		ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_CREDITS_CHANGED");
	}

	@Override
	public void rewardArcadeCredits(final long count) {
		// The arcade counterpart of the simulation reward above, with the same title key pattern
		// and icon.
		ServiceLocator.getInstance().getAudioService().playNewSound(GameAssets.getInstance().getGenericSfxPath("cashin.mp3"));
		SaveData.getInstance().setArcadeCredits(SaveData.getInstance().getArcadeCredits() + count);
		String os = NumberFormat.getInstance().format(count);
		String title = String.format(Localization.localize("arcade.credits.reward.title"), os);
		String details = Localization.localize("arcade.credits.reward.description");
		ServiceLocator.getInstance().getNotificationService().showImagePopup(title, details, "gift_type_credits", new Object[]{os});
		ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_CREDITS_CHANGED");
	}

	@Override
	public void rewardInviterCredits(final long count, final String user) {
		// Invite rewards go to the arcade pool. The popup receives the user string as its
		// argument, not the formatted count, and the count appears only in the title.
		ServiceLocator.getInstance().getAudioService().playNewSound(GameAssets.getInstance().getGenericSfxPath("cashin.mp3"));
		SaveData.getInstance().setArcadeCredits(SaveData.getInstance().getArcadeCredits() + count);
		String os = NumberFormat.getInstance().format(count);
		String title = String.format(Localization.localize("arcade.credits.reward.title"), os);
		String details = Localization.localize("credits.reward.fb.invite.description");
		ServiceLocator.getInstance().getNotificationService().showImagePopup(title, details, "facebook_button", new Object[]{user});
		ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_CREDITS_CHANGED");
	}

	@Override
	public void rewardInvitedCredits(final long count, final String user) {
		// Builds the same title as the inviter reward with a different description key. The user
		// string is again the popup argument.
		ServiceLocator.getInstance().getAudioService().playNewSound(GameAssets.getInstance().getGenericSfxPath("cashin.mp3"));
		SaveData.getInstance().setArcadeCredits(SaveData.getInstance().getArcadeCredits() + count);
		String os = NumberFormat.getInstance().format(count);
		String details = Localization.localize("credits.reward.fb.invited.description");
		String title = String.format(Localization.localize("arcade.credits.reward.title"), os);
		ServiceLocator.getInstance().getNotificationService().showImagePopup(title, details, "facebook_button", new Object[]{user});
		ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_CREDITS_CHANGED");
	}

	@Override
	public void addGiftCredits(final long count, final String user) {
		// Gift credits also go to the arcade pool, use the credits icon and pass the user string
		// as the popup argument.
		ServiceLocator.getInstance().getAudioService().playNewSound(GameAssets.getInstance().getGenericSfxPath("cashin.mp3"));
		SaveData.getInstance().setArcadeCredits(SaveData.getInstance().getArcadeCredits() + count);
		String os = NumberFormat.getInstance().format(count);
		String details = Localization.localize("credits.reward.fb.gift.description");
		String title = String.format(Localization.localize("arcade.credits.reward.title"), os);
		ServiceLocator.getInstance().getNotificationService().showImagePopup(title, details, "gift_type_credits", new Object[]{user});
		ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_CREDITS_CHANGED");
	}

	@Override
	public boolean transferSimulationToArcade(long count) {
		boolean canAfford = false;
		final SaveData data = SaveData.getInstance();
		// The simulation balance must cover the count or nothing changes and false is returned.
		// Example: 4 simulation credits become 200 arcade credits.
		if(data.getSimulationCredits() >= count) {
			data.setSimulationCredits(data.getSimulationCredits() - count);
			data.setArcadeCredits(data.getArcadeCredits() + arcadeCreditsFor(count));
			// A fresh number format is used for both amounts, and the source amount is passed
			// first in the popup arguments.
			final NumberFormat format = NumberFormat.getNumberInstance();
			String arcadeCredits = format.format(arcadeCreditsFor(count));
			String simulationCredits = format.format(count);
			ServiceLocator.getInstance().getAudioService().playNewSound(GameAssets.getInstance().getGenericSfxPath("cashin.mp3"));
			String title = Localization.localize("game.modes.transfer.message.title");
			String details = Localization.localize("game.modes.transfer.sim.to.arc.message");
			ServiceLocator.getInstance().getNotificationService().showImagePopup(title, details, "gift_type_credits", new Object[]{simulationCredits, arcadeCredits});
			ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_CREDITS_CHANGED");
			canAfford = true;
		}
		return canAfford;
	}

	@Override
	public boolean transferArcadeToSimulation(long count) {
		boolean canAfford = false;
		final SaveData data = SaveData.getInstance();
		// The count is removed in full, but only count / 50 is added. Example: 120 arcade credits
		// give 2 simulation credits, and the other 20 are not returned.
		if(data.getArcadeCredits() >= count) {
			data.setArcadeCredits(data.getArcadeCredits() - count);
			data.setSimulationCredits(data.getSimulationCredits() + simulationCreditsFor(count));
			final NumberFormat format = NumberFormat.getNumberInstance();
			String arcadeCredits = format.format(count);
			String simulationCredits = format.format(simulationCreditsFor(count));
			ServiceLocator.getInstance().getAudioService().playNewSound(GameAssets.getInstance().getGenericSfxPath("cashin.mp3"));
			String title = Localization.localize("game.modes.transfer.message.title");
			String details = Localization.localize("game.modes.transfer.arc.to.sim.message");
			// The arcade amount comes first here, which matches the direction of this message key.
			ServiceLocator.getInstance().getNotificationService().showImagePopup(title, details, "gift_type_credits", new Object[]{arcadeCredits, simulationCredits});
			ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_CREDITS_CHANGED");
			canAfford = true;
		}
		return canAfford;
	}
	
	@Override
	public long arcadeCreditsFor(long count) {
		// The fixed 50 to 1 rate shared with simulationCreditsFor. A round trip of simulationCreditsFor(49) gives 0.
		return 50L * count;
	}

	@Override
	public long simulationCreditsFor(long count) {
		// Integer division truncates, so 149 gives 2 and anything below 50 gives 0.
		return count / 50L;
	}
	
	/**
	 * Counts base spins per simulation mode. Arcade returns at once, and a mode with no case
	 * below, such as tournament, changes nothing.
	 */
	private void updateModeTotals(final long totalBet) {
		
		if(SaveData.getInstance().getGameMode() == GameMode.GameModeArcade) {
			return;
		}
		
		final SaveData data = SaveData.getInstance();
		switch(SaveData.getInstance().getGameMode()) {
			// Each case adds one game and the spin's total bet to that mode's counters.
			case GameMode86:
				data.setGamesPlayed86(data.getGamesPlayed86() + 1L);
				data.setCreditsPlayed86(data.getCreditsPlayed86() + totalBet);
				break;
			case GameMode88:
				data.setGamesPlayed88(data.getGamesPlayed88() + 1L);
				data.setCreditsPlayed88(data.getCreditsPlayed88() + totalBet);
				break;
			case GameMode90:
				data.setGamesPlayed90(data.getGamesPlayed90() + 1L);
				data.setCreditsPlayed90(data.getCreditsPlayed90() + totalBet);
				break;
			case GameMode92:
				data.setGamesPlayed92(data.getGamesPlayed92() + 1L);
				data.setCreditsPlayed92(data.getCreditsPlayed92() + totalBet);
				break;
			case GameMode94:
				data.setGamesPlayed94(data.getGamesPlayed94() + 1L);
				data.setCreditsPlayed94(data.getCreditsPlayed94() + totalBet);
				break;
			case GameMode96:
				data.setGamesPlayed96(data.getGamesPlayed96() + 1L);
				data.setCreditsPlayed96(data.getCreditsPlayed96() + totalBet);
				break;
		}
	}
	
	/**
	 * Called only for base spins with a win above 0. Each case adds the win to the mode's credits
	 * won, raises its games won and biggest win, and counts a free games trigger when geared is
	 * set.
	 */
	private void updateModeWinStats(long totalWin, final boolean isGeared) {
		
		if(SaveData.getInstance().getGameMode() == GameMode.GameModeArcade) {
			return;
		}

		switch(SaveData.getInstance().getGameMode()) {
			// Each mode has its own set of counters, and the six cases differ only in which ones
			// they touch.
			case GameMode86:
				SaveData.getInstance().setCreditsPlayed86(SaveData.getInstance().getCreditsPlayed86());
				if(totalWin > 0) {
					SaveData.getInstance().setCreditsWon86(SaveData.getInstance().getCreditsWon86() + totalWin);
					SaveData.getInstance().setGamesWon86(SaveData.getInstance().getGamesWon86() + 1L);
					if(totalWin > SaveData.getInstance().getBiggestWin86()) {
						SaveData.getInstance().setBiggestWin86(totalWin);
					}
				}
				if(isGeared) {
					SaveData.getInstance().setFreeGamesTriggered86(SaveData.getInstance().getFreeGamesTriggered86() + 1L);
				}
				break;
			case GameMode88:
				SaveData.getInstance().setCreditsPlayed88(SaveData.getInstance().getCreditsPlayed88());
				if(totalWin > 0) {
					SaveData.getInstance().setCreditsWon88(SaveData.getInstance().getCreditsWon88() + totalWin);
					SaveData.getInstance().setGamesWon88(SaveData.getInstance().getGamesWon88() + 1L);
					if(totalWin > SaveData.getInstance().getBiggestWin88()) {
						SaveData.getInstance().setBiggestWin88(totalWin);
					}
				}
				if(isGeared) {
					SaveData.getInstance().setFreeGamesTriggered88(SaveData.getInstance().getFreeGamesTriggered88() + 1L);
				}
				break;
			case GameMode90:
				SaveData.getInstance().setCreditsPlayed90(SaveData.getInstance().getCreditsPlayed90());
				if(totalWin > 0) {
					SaveData.getInstance().setCreditsWon90(SaveData.getInstance().getCreditsWon90() + totalWin);
					SaveData.getInstance().setGamesWon90(SaveData.getInstance().getGamesWon90() + 1L);
					if(totalWin > SaveData.getInstance().getBiggestWin90()) {
						SaveData.getInstance().setBiggestWin90(totalWin);
					}
				}
				if(isGeared) {
					SaveData.getInstance().setFreeGamesTriggered90(SaveData.getInstance().getFreeGamesTriggered90() + 1L);
				}
				break;
			case GameMode92:
				SaveData.getInstance().setCreditsPlayed92(SaveData.getInstance().getCreditsPlayed92());
				if(totalWin > 0) {
					SaveData.getInstance().setCreditsWon92(SaveData.getInstance().getCreditsWon92() + totalWin);
					SaveData.getInstance().setGamesWon92(SaveData.getInstance().getGamesWon92() + 1L);
					if(totalWin > SaveData.getInstance().getBiggestWin92()) {
						SaveData.getInstance().setBiggestWin92(totalWin);
					}
				}
				if(isGeared) {
					SaveData.getInstance().setFreeGamesTriggered92(SaveData.getInstance().getFreeGamesTriggered92() + 1L);
				}
				break;
			case GameMode94:
				SaveData.getInstance().setCreditsPlayed94(SaveData.getInstance().getCreditsPlayed94());
				if(totalWin > 0) {
					SaveData.getInstance().setCreditsWon94(SaveData.getInstance().getCreditsWon94() + totalWin);
					SaveData.getInstance().setGamesWon94(SaveData.getInstance().getGamesWon94() + 1L);
					if(totalWin > SaveData.getInstance().getBiggestWin94()) {
						SaveData.getInstance().setBiggestWin94(totalWin);
					}
				}
				if(isGeared) {
					SaveData.getInstance().setFreeGamesTriggered94(SaveData.getInstance().getFreeGamesTriggered94() + 1L);
				}
				break;
			case GameMode96:
				SaveData.getInstance().setCreditsPlayed96(SaveData.getInstance().getCreditsPlayed96());
				if(totalWin > 0) {
					SaveData.getInstance().setCreditsWon96(SaveData.getInstance().getCreditsWon96() + totalWin);
					SaveData.getInstance().setGamesWon96(SaveData.getInstance().getGamesWon96() + 1L);
					if(totalWin > SaveData.getInstance().getBiggestWin96()) {
						SaveData.getInstance().setBiggestWin96(totalWin);
					}
				}
				if(isGeared) {
					SaveData.getInstance().setFreeGamesTriggered96(SaveData.getInstance().getFreeGamesTriggered96() + 1L);
				}
				break;
		}
	}
	
	/**
	 * Called for every free spin. Arcade returns early, and a mode with no case changes nothing.
	 */
	private void updateModeFreeStats(long totalWin) {
		if(SaveData.getInstance().getGameMode() == GameMode.GameModeArcade) {
			return;
		}

		final SaveData data = SaveData.getInstance();
		switch(SaveData.getInstance().getGameMode()) {
			// Each case counts the free game, adds its win to both the mode's free game total and
			// overall credits won, and records wins and the biggest free win.
			case GameMode86:
				data.setFreeGamesPlayed86(data.getFreeGamesPlayed86() + 1L);
				data.setFreeGamesCreditsWon86(data.getFreeGamesCreditsWon86() + totalWin);
				data.setCreditsWon86(data.getCreditsWon86() + totalWin);
				if(totalWin > 0) {
					data.setFreeGamesWon86(data.getFreeGamesWon86() + 1L);
					if(totalWin > data.getBiggestFreeGameWin86()) {
						data.setBiggestFreeGameWin86(totalWin);
					}
				}
				break;
			case GameMode88:
				data.setFreeGamesPlayed88(data.getFreeGamesPlayed88() + 1L);
				data.setFreeGamesCreditsWon88(data.getFreeGamesCreditsWon88() + totalWin);
				data.setCreditsWon88(data.getCreditsWon88() + totalWin);
				if(totalWin > 0) {
					data.setFreeGamesWon88(data.getFreeGamesWon88() + 1L);
					if(totalWin > data.getBiggestFreeGameWin88()) {
						data.setBiggestFreeGameWin88(totalWin);
					}
				}
				break;
			case GameMode90:
				// Same steps as the cases above for this mode's counters.
				data.setFreeGamesPlayed90(data.getFreeGamesPlayed90() + 1);
				data.setFreeGamesCreditsWon90(data.getFreeGamesCreditsWon90() + totalWin);
				data.setCreditsWon90(data.getCreditsWon90() + totalWin);
				if(totalWin > 0) {
					data.setFreeGamesWon90(data.getFreeGamesWon90() + 1);
					if(totalWin > data.getBiggestFreeGameWin90()) {
						data.setBiggestFreeGameWin90(totalWin);
					}
				}
				break;
			case GameMode92:
				data.setFreeGamesPlayed92(data.getFreeGamesPlayed92() + 1);
				data.setFreeGamesCreditsWon92(data.getFreeGamesCreditsWon92() + totalWin);
				data.setCreditsWon92(data.getCreditsWon92() + totalWin);
				if(totalWin > 0) {
					data.setFreeGamesWon92(data.getFreeGamesWon92() + 1);
					if(totalWin > data.getBiggestFreeGameWin92()) {
						data.setBiggestFreeGameWin92(totalWin);
					}
				}
				break;
			case GameMode94:
				data.setFreeGamesPlayed94(data.getFreeGamesPlayed94() + 1);
				data.setFreeGamesCreditsWon94(data.getFreeGamesCreditsWon94() + totalWin);
				data.setCreditsWon94(data.getCreditsWon94() + totalWin);
				if(totalWin > 0) {
					data.setFreeGamesWon94(data.getFreeGamesWon94() + 1);
					if(totalWin > data.getBiggestFreeGameWin94()) {
						data.setBiggestFreeGameWin94(totalWin);
					}
				}
				break;
			case GameMode96:
				// Same steps as the other cases for this mode's counters.
				data.setFreeGamesPlayed96(data.getFreeGamesPlayed96() + 1);
				data.setFreeGamesCreditsWon96(data.getFreeGamesCreditsWon96() + totalWin);
				data.setCreditsWon96(data.getCreditsWon96() + totalWin);
				if(totalWin > 0) {
					data.setFreeGamesWon96(data.getFreeGamesWon96() + 1);
					if(totalWin > data.getBiggestFreeGameWin96()) {
						data.setBiggestFreeGameWin96(totalWin);
					}
				}
				break;
		}
	}
}
