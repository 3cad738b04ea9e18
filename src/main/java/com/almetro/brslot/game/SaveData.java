/*
 * Holds the player's whole persistent game state in one process-wide object: arcade and simulation
 * credit balances, bet settings, free-game and take-win session flags, bonus timers, ad counters,
 * lifetime totals split by arcade and simulation, and ten counters for each of six numbered modes.
 * load() fills the fields from EncryptedPreferences string values, building a fresh session when
 * neither spin-state key is stored or the stored one can't be decoded, and save() writes the same
 * keys back, with the SpinState encoded as JSON by StateCodec. Mode-routed accessors send reads
 * and writes to the arcade or simulation field according to gameMode, while the *For(GameMode)
 * methods turn per-mode counters into display strings. Because setLines and setCreditPerLine write
 * into mathData, and resetSession reads the current GameEngine, a SpinState and a GameManager
 * engine must exist before those run.
 */
package com.almetro.brslot.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Base64Coder;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.engine.SpinState;
import com.almetro.framework.serialization.StateCodec;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Date;

/**
 * Eager singleton whose only instance starts with every field at its Java default, so gameMode,
 * currentGame and mathData stay null until load() assigns them. Calling a mode-routed accessor,
 * canTakeWin or save() before then throws NullPointerException. Only load, save and saveCredits
 * lock on the instance, and they lock only against each other, because the getters and setters
 * take no lock.
 */
public class SaveData {

    /**
     * Starting arcade balance. resetSession writes it into both arcadeCredits and
     * creditsBeforeTakeWin, so a first run or a reset session opens with 10000 arcade credits.
     */
    static final int MAX_CREDITS = 10000;
    /**
     * Package-visible table of ten payline values, 1 through 10; its length matches PAYLINE_COUNT
     * below.
     */
    static int[] PAYLINE_VALUES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    static int PAYLINE_COUNT = 10;

    /**
     * Built when the class initializes, and the private constructor keeps it the sole instance.
     * That is why the statistics formatters further down can read through getInstance() and still
     * see the same fields as this.
     */
    private static final SaveData INSTANCE = new SaveData();

    /**
     * Returns the single shared instance. No loading happens here, so callers must run load()
     * before relying on any stored value.
     */
    public static SaveData getInstance() {
        return SaveData.INSTANCE;
    }

    private SaveData() {
    }

    /**
     * These three lifecycle flags are changed only through their setters by callers. save() never
     * writes them, so each starts false in every new process.
     */
    private boolean initialized;
    private boolean loaded;
    private boolean ready;
    /**
     * Kept in memory only: neither load() nor save() reads or writes it.
     */
    private Date lastDate;
    /**
     * The three streak fields are saved by save(), restored by load() and zeroed by resetSession.
     */
    private int currentStreak;
    private long currentStreakWin;
    private int currentFreeGameStreak;
    /**
     * A single bonus total shared by both play styles and not routed by gameMode. resetSession
     * zeroes it along with the arcade totals.
     */
    private long totalBonusWin;
    /**
     * Persisted daily ad count. resetSession clears it and lastInterstitialShown, but leaves
     * lastPromoInterstitialShown and helpShownCount as they were.
     */
    private int interstitialsShownToday;
    /** How often the game-mode help has been shown; persisted. */
    private int helpShownCount;
    /**
     * Both ad timestamps are saved as epoch milliseconds, or as a null value when unset. load()
     * rebuilds a Date only when the key is present and otherwise leaves the field null.
     */
    private Date lastInterstitialShown;
    private Date lastPromoInterstitialShown;

    /**
     * Chooses which balance and which lifetime totals the mode-routed accessors use:
     * GameModeArcade picks the arcade fields and any other value picks the simulation fields. It
     * is saved under currentGameMode by its enum name.
     */
    private GameMode gameMode;

    /**
     * Separate balances for each play style. getCurrentCredits and setCurrentCredits pick one of
     * them by gameMode, and saveCredits writes just these two.
     */
    private long arcadeCredits;
    private long simulationCredits;

    /**
     * Arcade lifetime totals. They are saved and restored, cleared by resetSession, and reachable
     * either directly or through the mode-routed accessors while gameMode is arcade.
     */
    private long totalArcadeGamesPlayed;
    private long totalArcadeFreeGamesPlayed;
    private long totalArcadeGamesWon;
    private long totalArcadeFreeGamesWon;
    private long largestArcadeFreeGameSessionWin;
    private long totalArcadeCoinIn;
    private long totalArcadeCoinOut;
    private long largestSingleArcadeFreeGameWin;
    private long largestSingleArcadeGameWin;

    /**
     * Simulation counterparts of the arcade totals. They are saved and restored, but neither
     * resetSession nor resetStatistics clears them.
     */
    private long totalSimulationGamesPlayed;
    private long totalSimulationFreeGamesPlayed;
    private long totalSimulationGamesWon;
    private long totalSimulationFreeGamesWon;
    private long largestSimulationFreeGameSessionWin;
    private long totalSimulationCoinIn;
    private long totalSimulationCoinOut;
    private long largestSingleSimulationFreeGameWin;
    private long largestSingleSimulationGameWin;

    /**
     * Ten counters for GameMode86; the blocks for 88 through 96 below have the same shape. Each
     * field is saved under a key equal to its own name, read back by load(), zeroed by
     * resetStatistics and reported by the *For(GameMode) formatters. A new counter has to be added
     * in all four places, or it will be lost on reload or never cleared.
     */
    private long gamesPlayed86;
    private long gamesWon86;
    private long creditsPlayed86;
    private long creditsWon86;
    private long freeGamesTriggered86;
    private long freeGamesCreditsWon86;
    private long freeGamesPlayed86;
    private long freeGamesWon86;
    private long biggestWin86;
    private long biggestFreeGameWin86;

    private long gamesPlayed88;
    private long gamesWon88;
    private long creditsPlayed88;
    private long creditsWon88;
    private long freeGamesTriggered88;
    private long freeGamesCreditsWon88;
    private long freeGamesPlayed88;
    private long freeGamesWon88;
    private long biggestWin88;
    private long biggestFreeGameWin88;

    private long gamesPlayed90;
    private long gamesWon90;
    private long creditsPlayed90;
    private long creditsWon90;
    private long freeGamesTriggered90;
    private long freeGamesCreditsWon90;
    private long freeGamesPlayed90;
    private long freeGamesWon90;
    private long biggestWin90;
    private long biggestFreeGameWin90;

    private long gamesPlayed92;
    private long gamesWon92;
    private long creditsPlayed92;
    private long creditsWon92;
    private long freeGamesTriggered92;
    private long freeGamesCreditsWon92;
    private long freeGamesPlayed92;
    private long freeGamesWon92;
    private long biggestWin92;
    private long biggestFreeGameWin92;

    private long gamesPlayed94;
    private long gamesWon94;
    private long creditsPlayed94;
    private long creditsWon94;
    private long freeGamesTriggered94;
    private long freeGamesCreditsWon94;
    private long freeGamesPlayed94;
    private long freeGamesWon94;
    private long biggestWin94;
    private long biggestFreeGameWin94;

    private long gamesPlayed96;
    private long gamesWon96;
    private long creditsPlayed96;
    private long creditsWon96;
    private long freeGamesTriggered96;
    private long freeGamesCreditsWon96;
    private long freeGamesPlayed96;
    private long freeGamesWon96;
    private long biggestWin96;
    private long biggestFreeGameWin96;

    // end mode stats
    private long numScoresShared;

    /**
     * Restored from currentSelectedGame by enum name, with BornRich used when the key is absent.
     * save() calls name() on it, so it must be non-null by then. resetSession leaves it unchanged.
     */
    private GameTitle currentGame;
    /**
     * Not saved. resetSession sets it back to null.
     */
    private LabelEntry pendingFreeGameGift;
    /**
     * Kept in memory only and not touched by load, save or resetSession.
     */
    private String currentSoundName;
    /**
     * Saved and restored. Setting it through setLines also recomputes currentBet and updates
     * mathData's reel count.
     */
    private int lines;
    /**
     * Saved and restored. Setting it through setCreditPerLine also recomputes currentBet and
     * passes the value into mathData through setSeed.
     */
    private long creditPerLine;
    /**
     * Not saved. load() rebuilds it through setLines and then setCreditPerLine, and the second of
     * those computes computeTotalBet(lines, creditPerLine, 0) from both restored values.
     * setCurrentBet can override it, but the next call to either of those setters replaces the
     * override.
     */
    private long currentBet;
    /**
     * Bet ceiling and unlock count. A first run starts at 10 and 1, both are saved, and
     * resetSession passes them to BetLevels.applyMaxBet as its last step.
     */
    private long currentMaxBet;
    private int currentMaxBetUnlocks;
    /**
     * Bonus counters and timers. Start times and remaining milliseconds are plain longs saved as
     * decimal strings. This class only stores them and never advances or compares them.
     */
    private int nextDailyBonus;
    private int nextHourlyBonus;
    private long hourlyBonusStartTime;
    private long millisRemainingToNextHourlyBonus;
    private long dailyBonusStartTime;
    private long millisRemainingToNextDailyBonus;
    /**
     * Saved as epoch milliseconds. A null is written as null and read back as null, and
     * resetSession sets it to null.
     */
    private Date confirmedBackgroundTime;
    /**
     * Saved balance snapshot. resetSession sets it to MAX_CREDITS at the same time as the arcade
     * balance.
     */
    private long creditsBeforeTakeWin;
    /**
     * The free-game counters are saved together with freeGame, waitingForFreeGameStart and
     * showingFreeGameOutro, and load() restores all of them. canTakeWin reads freeGamesRemaining.
     */
    private int freeGamesAwarded;
    private int freeGamesRemaining;
    /**
     * Engine spin state, saved as JSON under mathDataJson. setLines and setCreditPerLine write
     * into it, so it must be non-null before either of them runs.
     */
    private SpinState mathData;
    /**
     * sessionActive and sessionPaused are not saved and start false in a new process. freeGame,
     * takenWin, waitingForFreeGameStart and showingFreeGameOutro are saved and restored.
     */
    private boolean sessionActive;
    private boolean freeGame;
    private boolean takenWin;
    private boolean sessionPaused;
    private boolean waitingForFreeGameStart;
    private boolean showingFreeGameOutro;
    /**
     * Screen-side flags, not persisted: a spin is running, the free-game intro and outro are
     * pending, the timer collect is held after a reload (flag C), sharing is blocked, the
     * free-game reminder is suppressed.
     */
    private boolean spinning;
    private boolean introPending;
    private boolean outroPending;
    private boolean sessionFlagC;
    private boolean shareBlocked;
    private boolean notificationSuppressed;

    /**
     * Restores state under the instance lock, with three outcomes. If neither spin-state key is
     * stored, a fresh session is built. If a stored spin state fails to decode, the session is
     * reset but the larger credit balances are kept. Otherwise every field is parsed from its
     * string key. On that last path every numeric key must be present, because Long.parseLong and
     * Integer.parseInt throw NumberFormatException on null. Only the spin-state decode sits inside
     * the try, so such an exception escapes load().
     */
    public void load() {
        synchronized (this) {
            EncryptedPreferences prefs = EncryptedPreferences.getInstance();

            // Either key counts as existing data: mathData holds the older Base64-encoded,
            // Java-serialized form, and mathDataJson holds the form that save() writes.
            if ((prefs.getValue("mathData") == null) && (prefs.getValue("mathDataJson") == null)) {
                // A SpinState must exist before resetSession runs, because resetSession's setLines
                // and setCreditPerLine calls write into mathData before it builds its own
                // replacement.
                mathData = new SpinState();

                // resetSession never sets currentGame, so both the first-run path and the recovery
                // path assign it explicitly.
                currentGame = GameTitle.BornRich;
                // gameMode is set before resetSession(), which assigns the same mode itself
                // further down.
                gameMode = GameMode.GameModeArcade;

                resetSession();
                resetStatistics();

                // resetSession leaves simulationCredits alone, so it is set here after the reset.
                // A new player therefore starts with 10000 arcade credits and 5000 simulation
                // credits.
                simulationCredits = 5000;
                // These repeat values that resetSession has already set and already passed to
                // BetLevels.applyMaxBet.
                currentMaxBet = 10;
                currentMaxBetUnlocks = 1;
            } else {
                // Both balances are parsed before the decode so that the recovery branch can keep
                // copies of them. A missing key here throws out of load() before the try is
                // reached.
                arcadeCredits = Long.parseLong(prefs.getValue("arcadeCredits"));
                simulationCredits = Long.parseLong(prefs.getValue("simulationCredits"));

                try {
                    // Legacy path: Base64-decode the string, then read a SpinState with Java
                    // object deserialization. The finally block closes both streams and clears the
                    // old key whether or not reading succeeded. save() writes only mathDataJson,
                    // so the legacy form is never stored again.
                    if (prefs.getValue("mathData") != null) {
                        // migrate data from old format
                        ByteArrayInputStream b = null;
                        ObjectInputStream o = null;
                        try {
                            byte[] decodedBytes = Base64Coder.decode(prefs.getValue("mathData"));
                            b = new ByteArrayInputStream(decodedBytes);
                            o = new ObjectInputStream(b);
                            mathData = (SpinState) o.readObject();
                        } finally {
                            // Each close has its own empty catch, so a failure closing one stream
                            // neither skips the other close nor skips clearing the key below.
                            if (b != null)
                                try {
                                    b.close();
                                } catch (Exception e) {
                                }
                            if (o != null)
                                try {
                                    o.close();
                                } catch (Exception e) {
                                }
                            // This runs even when deserialization threw. In that case the catch
                            // below clears the same key again before resetting.
                            prefs.putValue("mathData", null);
                        }
                    } else {
                        // Current format: StateCodec turns the stored JSON back into a SpinState.
                        // Any exception it throws goes to the catch below, the same as a legacy
                        // read failure.
                        mathData = StateCodec.decode(prefs.getValue("mathDataJson"));
                    }
                } catch (Exception e) {
                    // Recovery from an unreadable spin state. The balances parsed above are kept
                    // aside, everything is reset as on a first run, and then each balance is
                    // restored only if it beats the reset value. For example, a stored arcade
                    // balance of 25000 beats the reset 10000 and is kept, while a stored 3000
                    // loses and the player gets 10000. resetSession never changes
                    // simulationCredits, so that comparison always leaves the parsed value in
                    // place.
                    long arcadeCreditsSnapshot = arcadeCredits;
                    long simulationCreditsSnapshot = simulationCredits;

                    // Logs the cause under the PREFS tag through the libGDX application logger
                    // before the reset.
                    Gdx.app.log("PREFS", "Error deserializing mathdata", e);
                    mathData = new SpinState();

                    currentGame = GameTitle.BornRich;
                    gameMode = GameMode.GameModeArcade;

                    resetSession();
                    resetStatistics();

                    // As on a first run, but simulationCredits is not overwritten with 5000 here.
                    // It keeps the stored value restored below.
                    currentMaxBet = 10;
                    currentMaxBetUnlocks = 1;

                    if (arcadeCreditsSnapshot > arcadeCredits)
                        arcadeCredits = arcadeCreditsSnapshot;
                    if (simulationCreditsSnapshot > simulationCredits)
                        simulationCredits = simulationCreditsSnapshot;

                    // After clearing the legacy key, load() returns without reading any other
                    // stored field. Lines, bet, totals and timers stay as resetSession left them,
                    // and the per-mode counters stay zero.
                    prefs.putValue("mathData", null);

                    return;
                }

                // GameTitle.valueOf needs an exact enum constant name. An absent key falls back to
                // BornRich, but an unknown name throws IllegalArgumentException out of load().
                currentGame = (prefs.getValue("currentSelectedGame") != null) ? GameTitle.valueOf(prefs.getValue("currentSelectedGame")) : GameTitle.BornRich;

                // setLines runs before setCreditPerLine, so its computeTotalBet call sees whatever
                // creditPerLine held before this load. setCreditPerLine then recomputes currentBet
                // from both restored values. Both setters also write into the mathData that was
                // just decoded.
                setLines(Integer.parseInt(prefs.getValue("lines")));
                setCreditPerLine(Long.parseLong(prefs.getValue("creditPerLine")));
                creditsBeforeTakeWin = Long.parseLong(prefs.getValue("creditsBeforeTakeWin"));
                // Boolean.parseBoolean returns false for a missing key instead of throwing, so
                // absent flags quietly restore as false, unlike the numeric parses around them.
                setTakenWin(Boolean.parseBoolean(prefs.getValue("takenWin")));
                freeGamesRemaining = Integer.parseInt(prefs.getValue("freeGamesRemaining"));
                // The key is spelled freegame, all lower case, which is the spelling save()
                // writes.
                freeGame = Boolean.parseBoolean(prefs.getValue("freegame"));
                waitingForFreeGameStart = Boolean.parseBoolean(prefs.getValue("waitingForFreeGameStart"));
                freeGame = Boolean.parseBoolean(prefs.getValue("freegame"));
                freeGamesAwarded = Integer.parseInt(prefs.getValue("freeGamesAwarded"));
                showingFreeGameOutro = Boolean.parseBoolean(prefs.getValue("showingFreeGameOutro"));

                // Arcade lifetime totals. totalBonusWin is read among them even though it is
                // shared by both play styles.
                totalArcadeGamesPlayed = Long.parseLong(prefs.getValue("totalArcadeGamesPlayed"));
                totalArcadeCoinIn = Long.parseLong(prefs.getValue("totalArcadeCoinIn"));
                totalArcadeCoinOut = Long.parseLong(prefs.getValue("totalArcadeCoinOut"));
                totalBonusWin = Long.parseLong(prefs.getValue("totalBonusWin"));
                totalArcadeFreeGamesPlayed = Long.parseLong(prefs.getValue("totalArcadeFreeGamesPlayed"));
                totalArcadeGamesWon = Long.parseLong(prefs.getValue("totalArcadeGamesWon"));
                totalArcadeFreeGamesWon = Long.parseLong(prefs.getValue("totalArcadeFreeGamesWon"));

                largestArcadeFreeGameSessionWin = Long.parseLong(prefs.getValue("largestArcadeFreeGameSessionWin"));
                largestSingleArcadeFreeGameWin = Long.parseLong(prefs.getValue("largestSingleArcadeFreeGameWin"));
                largestSingleArcadeGameWin = Long.parseLong(prefs.getValue("largestSingleArcadeGameWin"));

                // Streak values are restored as saved. Nothing here checks them against the
                // session flags.
                currentStreak = Integer.parseInt(prefs.getValue("currentStreak"));
                currentStreakWin = Long.parseLong(prefs.getValue("currentStreakWin"));
                currentFreeGameStreak = Integer.parseInt(prefs.getValue("currentFreeGameStreak"));

                nextDailyBonus = Integer.parseInt(prefs.getValue("nextDailyBonus"));
                nextHourlyBonus = Integer.parseInt(prefs.getValue("nextHourlyBonus"));

                // Timestamps are stored as epoch milliseconds, and an absent key gives a null Date
                // instead of an exception.
                confirmedBackgroundTime = (prefs.getValue("confirmedBackgroundTime") != null) ? new Date(Long.parseLong(prefs.getValue("confirmedBackgroundTime"))) : null;

                // Bonus timers come back exactly as saved. load() does not adjust them for the
                // time the app was closed, so any such adjustment is left to the callers that read
                // them.
                millisRemainingToNextHourlyBonus = Long.parseLong(prefs.getValue("millisRemainingToNextHourlyBonus"));
                millisRemainingToNextDailyBonus = Long.parseLong(prefs.getValue("millisRemainingToNextDailyBonus"));

                dailyBonusStartTime = Long.parseLong(prefs.getValue("dailyBonusStartTime"));
                hourlyBonusStartTime = Long.parseLong(prefs.getValue("hourlyBonusStartTime"));

                lastPromoInterstitialShown = (prefs.getValue("lastPromoInterstitialShown") != null) ? new Date(Long.parseLong(prefs.getValue("lastPromoInterstitialShown"))) : null;
                lastInterstitialShown = (prefs.getValue("lastInterstitialShown") != null) ? new Date(Long.parseLong(prefs.getValue("lastInterstitialShown"))) : null;
                interstitialsShownToday = Integer.parseInt(prefs.getValue("interstitialsShownToday"));
                // Defaults to 0 when the key is absent instead of throwing.
                helpShownCount = (prefs.getValue("helpShownCount") != null) ? Integer.parseInt(prefs.getValue("helpShownCount")) : 0;

                // Restored directly, without the BetLevels.applyMaxBet call that resetSession
                // makes.
                currentMaxBet = Long.parseLong(prefs.getValue("currentMaxBet"));
                currentMaxBetUnlocks = Integer.parseInt(prefs.getValue("currentMaxBetUnlocks"));
                // Assigns the value already applied through setCreditPerLine above. Because it
                // sets only the field, it neither recomputes currentBet nor touches mathData.
                creditPerLine = Long.parseLong(prefs.getValue("creditPerLine"));

                // GameMode.valueOf throws if currentGameMode is absent or is not a constant name.
                // The mode-routed accessors depend on this field being set.
                gameMode = GameMode.valueOf(prefs.getValue("currentGameMode"));
                totalSimulationGamesPlayed = Long.parseLong(prefs.getValue("totalSimulationGamesPlayed"));
                totalSimulationFreeGamesPlayed = Long.parseLong(prefs.getValue("totalSimulationFreeGamesPlayed"));
                totalSimulationGamesWon = Long.parseLong(prefs.getValue("totalSimulationGamesWon"));
                totalSimulationFreeGamesWon = Long.parseLong(prefs.getValue("totalSimulationFreeGamesWon"));
                largestSimulationFreeGameSessionWin = Long.parseLong(prefs.getValue("largestSimulationFreeGameSessionWin"));
                totalSimulationCoinIn = Long.parseLong(prefs.getValue("totalSimulationCoinIn"));
                totalSimulationCoinOut = Long.parseLong(prefs.getValue("totalSimulationCoinOut"));
                largestSingleSimulationFreeGameWin = Long.parseLong(prefs.getValue("largestSingleSimulationFreeGameWin"));
                largestSingleSimulationGameWin = Long.parseLong(prefs.getValue("largestSingleSimulationGameWin"));

                // mode stats
                gamesPlayed86 = Long.parseLong(prefs.getValue("gamesPlayed86"));
                // The sixty per-mode counters follow, ten per mode, each under a key equal to its
                // field name. Every one of them must be present, since a missing key makes
                // Long.parseLong throw out of load().
                gamesWon86 = Long.parseLong(prefs.getValue("gamesWon86"));
                creditsPlayed86 = Long.parseLong(prefs.getValue("creditsPlayed86"));
                creditsWon86 = Long.parseLong(prefs.getValue("creditsWon86"));
                freeGamesTriggered86 = Long.parseLong(prefs.getValue("freeGamesTriggered86"));
                freeGamesCreditsWon86 = Long.parseLong(prefs.getValue("freeGamesCreditsWon86"));
                freeGamesPlayed86 = Long.parseLong(prefs.getValue("freeGamesPlayed86"));
                freeGamesWon86 = Long.parseLong(prefs.getValue("freeGamesWon86"));
                biggestWin86 = Long.parseLong(prefs.getValue("biggestWin86"));
                biggestFreeGameWin86 = Long.parseLong(prefs.getValue("biggestFreeGameWin86"));

                gamesPlayed88 = Long.parseLong(prefs.getValue("gamesPlayed88"));
                gamesWon88 = Long.parseLong(prefs.getValue("gamesWon88"));
                creditsPlayed88 = Long.parseLong(prefs.getValue("creditsPlayed88"));
                creditsWon88 = Long.parseLong(prefs.getValue("creditsWon88"));
                freeGamesTriggered88 = Long.parseLong(prefs.getValue("freeGamesTriggered88"));
                freeGamesCreditsWon88 = Long.parseLong(prefs.getValue("freeGamesCreditsWon88"));
                freeGamesPlayed88 = Long.parseLong(prefs.getValue("freeGamesPlayed88"));
                freeGamesWon88 = Long.parseLong(prefs.getValue("freeGamesWon88"));
                biggestWin88 = Long.parseLong(prefs.getValue("biggestWin88"));
                biggestFreeGameWin88 = Long.parseLong(prefs.getValue("biggestFreeGameWin88"));

                gamesPlayed90 = Long.parseLong(prefs.getValue("gamesPlayed90"));
                gamesWon90 = Long.parseLong(prefs.getValue("gamesWon90"));
                creditsPlayed90 = Long.parseLong(prefs.getValue("creditsPlayed90"));
                creditsWon90 = Long.parseLong(prefs.getValue("creditsWon90"));
                freeGamesTriggered90 = Long.parseLong(prefs.getValue("freeGamesTriggered90"));
                freeGamesCreditsWon90 = Long.parseLong(prefs.getValue("freeGamesCreditsWon90"));
                freeGamesPlayed90 = Long.parseLong(prefs.getValue("freeGamesPlayed90"));
                freeGamesWon90 = Long.parseLong(prefs.getValue("freeGamesWon90"));
                biggestWin90 = Long.parseLong(prefs.getValue("biggestWin90"));
                biggestFreeGameWin90 = Long.parseLong(prefs.getValue("biggestFreeGameWin90"));

                gamesPlayed92 = Long.parseLong(prefs.getValue("gamesPlayed92"));
                gamesWon92 = Long.parseLong(prefs.getValue("gamesWon92"));
                creditsPlayed92 = Long.parseLong(prefs.getValue("creditsPlayed92"));
                creditsWon92 = Long.parseLong(prefs.getValue("creditsWon92"));
                freeGamesTriggered92 = Long.parseLong(prefs.getValue("freeGamesTriggered92"));
                freeGamesCreditsWon92 = Long.parseLong(prefs.getValue("freeGamesCreditsWon92"));
                freeGamesPlayed92 = Long.parseLong(prefs.getValue("freeGamesPlayed92"));
                freeGamesWon92 = Long.parseLong(prefs.getValue("freeGamesWon92"));
                biggestWin92 = Long.parseLong(prefs.getValue("biggestWin92"));
                biggestFreeGameWin92 = Long.parseLong(prefs.getValue("biggestFreeGameWin92"));

                gamesPlayed94 = Long.parseLong(prefs.getValue("gamesPlayed94"));
                gamesWon94 = Long.parseLong(prefs.getValue("gamesWon94"));
                creditsPlayed94 = Long.parseLong(prefs.getValue("creditsPlayed94"));
                creditsWon94 = Long.parseLong(prefs.getValue("creditsWon94"));
                freeGamesTriggered94 = Long.parseLong(prefs.getValue("freeGamesTriggered94"));
                freeGamesCreditsWon94 = Long.parseLong(prefs.getValue("freeGamesCreditsWon94"));
                freeGamesPlayed94 = Long.parseLong(prefs.getValue("freeGamesPlayed94"));
                freeGamesWon94 = Long.parseLong(prefs.getValue("freeGamesWon94"));
                biggestWin94 = Long.parseLong(prefs.getValue("biggestWin94"));
                biggestFreeGameWin94 = Long.parseLong(prefs.getValue("biggestFreeGameWin94"));

                gamesPlayed96 = Long.parseLong(prefs.getValue("gamesPlayed96"));
                gamesWon96 = Long.parseLong(prefs.getValue("gamesWon96"));
                creditsPlayed96 = Long.parseLong(prefs.getValue("creditsPlayed96"));
                creditsWon96 = Long.parseLong(prefs.getValue("creditsWon96"));
                freeGamesTriggered96 = Long.parseLong(prefs.getValue("freeGamesTriggered96"));
                freeGamesCreditsWon96 = Long.parseLong(prefs.getValue("freeGamesCreditsWon96"));
                freeGamesPlayed96 = Long.parseLong(prefs.getValue("freeGamesPlayed96"));
                freeGamesWon96 = Long.parseLong(prefs.getValue("freeGamesWon96"));
                biggestWin96 = Long.parseLong(prefs.getValue("biggestWin96"));
                biggestFreeGameWin96 = Long.parseLong(prefs.getValue("biggestFreeGameWin96"));

                // Parsed last. If an earlier key throws, this field and every field after that key
                // keep their previous in-memory values.
                numScoresShared = Long.parseLong(prefs.getValue("numScoresShared"));
            }
        }
    }

    /**
     * Writes every persisted field as a string under the instance lock, which makes it the inverse
     * of load()'s full path. In-memory fields such as currentBet, lastDate, sessionActive,
     * sessionPaused and the screen-side flags are not written. currentGame and gameMode are stored
     * through name(), so both must be non-null. mathData is stored last as StateCodec JSON.
     */
    public void save() {
        synchronized (this) {

            EncryptedPreferences prefs = EncryptedPreferences.getInstance();

            // Key spellings must match the ones load() reads exactly, because a renamed key
            // restores as missing and makes load() throw.
            prefs.putValue("arcadeCredits", Long.toString(arcadeCredits));
            prefs.putValue("lines", Integer.toString(lines));
            prefs.putValue("creditsBeforeTakeWin", Long.toString(creditsBeforeTakeWin));
            prefs.putValue("takenWin", Boolean.toString(takenWin));
            prefs.putValue("freeGamesRemaining", Integer.toString(freeGamesRemaining));
            // The lower-case key freegame is the one load() reads.
            prefs.putValue("freegame", Boolean.toString(freeGame));
            prefs.putValue("waitingForFreeGameStart", Boolean.toString(waitingForFreeGameStart));
            prefs.putValue("freeGamesAwarded", Integer.toString(freeGamesAwarded));
            prefs.putValue("showingFreeGameOutro", Boolean.toString(showingFreeGameOutro));

            prefs.putValue("totalArcadeGamesPlayed", Long.toString(totalArcadeGamesPlayed));
            prefs.putValue("totalArcadeCoinOut", Long.toString(totalArcadeCoinOut));
            prefs.putValue("totalArcadeCoinIn", Long.toString(totalArcadeCoinIn));
            prefs.putValue("totalBonusWin", Long.toString(totalBonusWin));
            prefs.putValue("totalArcadeFreeGamesPlayed", Long.toString(totalArcadeFreeGamesPlayed));
            prefs.putValue("totalArcadeGamesWon", Long.toString(totalArcadeGamesWon));
            prefs.putValue("totalArcadeFreeGamesWon", Long.toString(totalArcadeFreeGamesWon));
            prefs.putValue("largestArcadeFreeGameSessionWin", Long.toString(largestArcadeFreeGameSessionWin));
            prefs.putValue("largestSingleArcadeGameWin", Long.toString(largestSingleArcadeGameWin));
            prefs.putValue("largestSingleArcadeFreeGameWin", Long.toString(largestSingleArcadeFreeGameWin));

            prefs.putValue("currentStreak", Integer.toString(currentStreak));
            prefs.putValue("currentStreakWin", Long.toString(currentStreakWin));
            prefs.putValue("currentFreeGameStreak", Integer.toString(currentFreeGameStreak));

            prefs.putValue("nextDailyBonus", Integer.toString(nextDailyBonus));
            prefs.putValue("nextHourlyBonus", Integer.toString(nextHourlyBonus));

            prefs.putValue("millisRemainingToNextDailyBonus", Long.toString(millisRemainingToNextDailyBonus));
            prefs.putValue("millisRemainingToNextHourlyBonus", Long.toString(millisRemainingToNextHourlyBonus));

            prefs.putValue("dailyBonusStartTime", Long.toString(dailyBonusStartTime));
            prefs.putValue("hourlyBonusStartTime", Long.toString(hourlyBonusStartTime));
            // A null Date is written as null, and load() turns an absent value back into null, so
            // an unset timestamp survives a round trip.
            prefs.putValue("confirmedBackgroundTime", (confirmedBackgroundTime != null) ? Long.toString(confirmedBackgroundTime.getTime()) : null);

            prefs.putValue("lastInterstitialShown", lastInterstitialShown != null ? Long.toString(lastInterstitialShown.getTime()) : null);
            prefs.putValue("lastPromoInterstitialShown", lastPromoInterstitialShown != null ? Long.toString(lastPromoInterstitialShown.getTime()) : null);
            prefs.putValue("interstitialsShownToday", Integer.toString(interstitialsShownToday));
            prefs.putValue("helpShownCount", Integer.toString(helpShownCount));
            // Stored by enum name, which load() turns back with GameTitle.valueOf.
            prefs.putValue("currentSelectedGame", currentGame.name());

            prefs.putValue("currentMaxBet", Long.toString(currentMaxBet));
            prefs.putValue("creditPerLine", Long.toString(creditPerLine));
            prefs.putValue("currentMaxBetUnlocks", Integer.toString(currentMaxBetUnlocks));

            // Stored by enum name, which load() turns back with GameMode.valueOf.
            prefs.putValue("currentGameMode", gameMode.name());
            // Simulation credits are written here as well, so a full save also covers everything
            // saveCredits writes.
            prefs.putValue("simulationCredits", Long.toString(simulationCredits));

            prefs.putValue("totalSimulationGamesPlayed", Long.toString(totalSimulationGamesPlayed));
            prefs.putValue("totalSimulationFreeGamesPlayed", Long.toString(totalSimulationFreeGamesPlayed));
            prefs.putValue("totalSimulationGamesWon", Long.toString(totalSimulationGamesWon));
            prefs.putValue("totalSimulationFreeGamesWon", Long.toString(totalSimulationFreeGamesWon));
            prefs.putValue("largestSimulationFreeGameSessionWin", Long.toString(largestSimulationFreeGameSessionWin));
            prefs.putValue("totalSimulationCoinIn", Long.toString(totalSimulationCoinIn));
            prefs.putValue("totalSimulationCoinOut", Long.toString(totalSimulationCoinOut));
            prefs.putValue("largestSingleSimulationFreeGameWin", Long.toString(largestSingleSimulationFreeGameWin));
            prefs.putValue("largestSingleSimulationGameWin", Long.toString(largestSingleSimulationGameWin));
            // mode stats
            prefs.putValue("gamesPlayed86", Long.toString(gamesPlayed86));
            prefs.putValue("gamesWon86", Long.toString(gamesWon86));
            prefs.putValue("creditsPlayed86", Long.toString(creditsPlayed86));
            prefs.putValue("creditsWon86", Long.toString(creditsWon86));
            prefs.putValue("freeGamesTriggered86", Long.toString(freeGamesTriggered86));
            prefs.putValue("freeGamesCreditsWon86", Long.toString(freeGamesCreditsWon86));
            prefs.putValue("freeGamesPlayed86", Long.toString(freeGamesPlayed86));
            prefs.putValue("freeGamesWon86", Long.toString(freeGamesWon86));
            prefs.putValue("biggestWin86", Long.toString(biggestWin86));
            prefs.putValue("biggestFreeGameWin86", Long.toString(biggestFreeGameWin86));

            prefs.putValue("gamesPlayed88", Long.toString(gamesPlayed88));
            prefs.putValue("gamesWon88", Long.toString(gamesWon88));
            prefs.putValue("creditsPlayed88", Long.toString(creditsPlayed88));
            prefs.putValue("creditsWon88", Long.toString(creditsWon88));
            prefs.putValue("freeGamesTriggered88", Long.toString(freeGamesTriggered88));
            prefs.putValue("freeGamesCreditsWon88", Long.toString(freeGamesCreditsWon88));
            prefs.putValue("freeGamesPlayed88", Long.toString(freeGamesPlayed88));
            prefs.putValue("freeGamesWon88", Long.toString(freeGamesWon88));
            prefs.putValue("biggestWin88", Long.toString(biggestWin88));
            prefs.putValue("biggestFreeGameWin88", Long.toString(biggestFreeGameWin88));

            prefs.putValue("gamesPlayed90", Long.toString(gamesPlayed90));
            prefs.putValue("gamesWon90", Long.toString(gamesWon90));
            prefs.putValue("creditsPlayed90", Long.toString(creditsPlayed90));
            prefs.putValue("creditsWon90", Long.toString(creditsWon90));
            prefs.putValue("freeGamesTriggered90", Long.toString(freeGamesTriggered90));
            prefs.putValue("freeGamesCreditsWon90", Long.toString(freeGamesCreditsWon90));
            prefs.putValue("freeGamesPlayed90", Long.toString(freeGamesPlayed90));
            prefs.putValue("freeGamesWon90", Long.toString(freeGamesWon90));
            prefs.putValue("biggestWin90", Long.toString(biggestWin90));
            prefs.putValue("biggestFreeGameWin90", Long.toString(biggestFreeGameWin90));

            prefs.putValue("gamesPlayed92", Long.toString(gamesPlayed92));
            prefs.putValue("gamesWon92", Long.toString(gamesWon92));
            prefs.putValue("creditsPlayed92", Long.toString(creditsPlayed92));
            prefs.putValue("creditsWon92", Long.toString(creditsWon92));
            prefs.putValue("freeGamesTriggered92", Long.toString(freeGamesTriggered92));
            prefs.putValue("freeGamesCreditsWon92", Long.toString(freeGamesCreditsWon92));
            prefs.putValue("freeGamesPlayed92", Long.toString(freeGamesPlayed92));
            prefs.putValue("freeGamesWon92", Long.toString(freeGamesWon92));
            prefs.putValue("biggestWin92", Long.toString(biggestWin92));
            prefs.putValue("biggestFreeGameWin92", Long.toString(biggestFreeGameWin92));

            prefs.putValue("gamesPlayed94", Long.toString(gamesPlayed94));
            prefs.putValue("gamesWon94", Long.toString(gamesWon94));
            prefs.putValue("creditsPlayed94", Long.toString(creditsPlayed94));
            prefs.putValue("creditsWon94", Long.toString(creditsWon94));
            prefs.putValue("freeGamesTriggered94", Long.toString(freeGamesTriggered94));
            prefs.putValue("freeGamesCreditsWon94", Long.toString(freeGamesCreditsWon94));
            prefs.putValue("freeGamesPlayed94", Long.toString(freeGamesPlayed94));
            prefs.putValue("freeGamesWon94", Long.toString(freeGamesWon94));
            prefs.putValue("biggestWin94", Long.toString(biggestWin94));
            prefs.putValue("biggestFreeGameWin94", Long.toString(biggestFreeGameWin94));

            prefs.putValue("gamesPlayed96", Long.toString(gamesPlayed96));
            prefs.putValue("gamesWon96", Long.toString(gamesWon96));
            prefs.putValue("creditsPlayed96", Long.toString(creditsPlayed96));
            prefs.putValue("creditsWon96", Long.toString(creditsWon96));
            prefs.putValue("freeGamesTriggered96", Long.toString(freeGamesTriggered96));
            prefs.putValue("freeGamesCreditsWon96", Long.toString(freeGamesCreditsWon96));
            prefs.putValue("freeGamesPlayed96", Long.toString(freeGamesPlayed96));
            prefs.putValue("freeGamesWon96", Long.toString(freeGamesWon96));
            prefs.putValue("biggestWin96", Long.toString(biggestWin96));
            prefs.putValue("biggestFreeGameWin96", Long.toString(biggestFreeGameWin96));

            prefs.putValue("numScoresShared", Long.toString(numScoresShared));

            // Only the JSON form is written, under mathDataJson. The legacy mathData key is never
            // filled again by save().
            prefs.putValue("mathDataJson", StateCodec.encode(mathData));
        }
    }

    /**
     * Partial save of just the two balances, under the same lock as save(). Every other stored key
     * keeps its last saved value, so a later load() can pair new balances with older session
     * state.
     */
    public void saveCredits() {
        synchronized (this) {
            EncryptedPreferences prefs = EncryptedPreferences.getInstance();

            prefs.putValue("arcadeCredits", Long.toString(arcadeCredits));
            prefs.putValue("simulationCredits", Long.toString(simulationCredits));
        }
    }

    // GETTERS AND SETTERS

    public int getLines() {
        return lines;
    }

    /**
     * Stores the line count and recomputes currentBet through the current GameEngine, using the
     * existing creditPerLine and a third argument of 0. It then passes the count to
     * mathData.setReelCount. GameManager must already have a current engine, and mathData must be
     * non-null.
     */
    public void setLines(int lines) {
        this.lines = lines;
        currentBet = GameManager.getInstance().getCurrentMath().computeTotalBet(getLines(), getCreditPerLine(), 0);
        mathData.setReelCount(lines);
    }

    public long getCreditPerLine() {
        return creditPerLine;
    }

    /**
     * Mirror of setLines: it recomputes currentBet with the stored line count and passes the new
     * value to mathData.setSeed. Whichever of the two setters runs last produces a bet built from
     * both current values.
     */
    public void setCreditPerLine(long creditPerLine) {
        this.creditPerLine = creditPerLine;
        currentBet = GameManager.getInstance().getCurrentMath().computeTotalBet(lines, this.creditPerLine, 0);
        mathData.setSeed(creditPerLine);
    }

    public long getCurrentBet() {
        return currentBet;
    }

    /**
     * Direct override that leaves lines, creditPerLine and mathData unchanged. It lasts only until
     * the next setLines or setCreditPerLine call.
     */
    public void setCurrentBet(long currentBet) {
        this.currentBet = currentBet;
    }

    public long getCurrentMaxBet() {
        return currentMaxBet;
    }

    /**
     * Changing this doesn't reach BetLevels. Only resetSession forwards the ceiling there.
     */
    public void setCurrentMaxBet(long currentMaxBet) {
        this.currentMaxBet = currentMaxBet;
    }

    public int getCurrentMaxBetUnlocks() {
        return currentMaxBetUnlocks;
    }

    public void setCurrentMaxBetUnlocks(int currentMaxBetUnlocks) {
        this.currentMaxBetUnlocks = currentMaxBetUnlocks;
    }

    public int getNextDailyBonus() {
        return nextDailyBonus;
    }

    public void setNextDailyBonus(int nextDailyBonus) {
        this.nextDailyBonus = nextDailyBonus;
    }

    public int getNextHourlyBonus() {
        return nextHourlyBonus;
    }

    public void setNextHourlyBonus(int nextHourlyBonus) {
        this.nextHourlyBonus = nextHourlyBonus;
    }

    public long getHourlyBonusStartTime() {
        return hourlyBonusStartTime;
    }

    public void setHourlyBonusStartTime(long hourlyBonusStartTime) {
        this.hourlyBonusStartTime = hourlyBonusStartTime;
    }

    public long getMillisRemainingToNextHourlyBonus() {
        return millisRemainingToNextHourlyBonus;
    }

    public void setMillisRemainingToNextHourlyBonus(long millisRemainingToNextHourlyBonus) {
        this.millisRemainingToNextHourlyBonus = millisRemainingToNextHourlyBonus;
    }

    public long getDailyBonusStartTime() {
        return dailyBonusStartTime;
    }

    public void setDailyBonusStartTime(long dailyBonusStartTime) {
        this.dailyBonusStartTime = dailyBonusStartTime;
    }

    public long getMillisRemainingToNextDailyBonus() {
        return millisRemainingToNextDailyBonus;
    }

    public void setMillisRemainingToNextDailyBonus(long millisRemainingToNextDailyBonus) {
        this.millisRemainingToNextDailyBonus = millisRemainingToNextDailyBonus;
    }

    public Date getConfirmedBackgroundTime() {
        return confirmedBackgroundTime;
    }

    public void setConfirmedBackgroundTime(Date confirmedBackgroundTime) {
        this.confirmedBackgroundTime = confirmedBackgroundTime;
    }

    public long getCreditsBeforeTakeWin() {
        return creditsBeforeTakeWin;
    }

    public void setCreditsBeforeTakeWin(long creditsBeforeTakeWin) {
        this.creditsBeforeTakeWin = creditsBeforeTakeWin;
    }

    /**
     * Returns the arcade balance while gameMode is GameModeArcade and the simulation balance for
     * any other mode. It throws if gameMode is still null.
     */
    public long getCurrentCredits() {
        return (gameMode.equals(GameMode.GameModeArcade) ? arcadeCredits : simulationCredits);
    }

    /**
     * Writes to whichever balance getCurrentCredits would read. A read-modify-write of credits
     * therefore has to happen without gameMode changing in between.
     */
    public void setCurrentCredits(long currentCredits) {
        if (gameMode.equals(GameMode.GameModeArcade))
            arcadeCredits = currentCredits;
        else
            simulationCredits = currentCredits;
    }

    public int getFreeGamesAwarded() {
        return freeGamesAwarded;
    }

    public void setFreeGamesAwarded(int freeGamesAwarded) {
        this.freeGamesAwarded = freeGamesAwarded;
    }

    public int getFreeGamesRemaining() {
        return freeGamesRemaining;
    }

    public void setFreeGamesRemaining(int freeGamesRemaining) {
        this.freeGamesRemaining = freeGamesRemaining;
    }

    public SpinState getMathData() {
        return mathData;
    }

    /**
     * Replaces the reference only. The current lines and credit per line are not reapplied to the
     * new state.
     */
    public void setMathData(SpinState mathData) {
        this.mathData = mathData;
    }

    public boolean isSessionActive() {
        return sessionActive;
    }

    public void setSessionActive(boolean sessionActive) {
        this.sessionActive = sessionActive;
    }

    public boolean isFreeGame() {
        return freeGame;
    }

    public void setFreeGame(boolean freeGame) {
        this.freeGame = freeGame;
    }

    public boolean isTakenWin() {
        return takenWin;
    }

    public void setTakenWin(boolean takenWin) {
        this.takenWin = takenWin;
    }

    public boolean isSessionPaused() {
        return sessionPaused;
    }

    public void setSessionPaused(boolean sessionPaused) {
        this.sessionPaused = sessionPaused;
    }

    public boolean isWaitingForFreeGameStart() {
        return waitingForFreeGameStart;
    }

    public void setWaitingForFreeGameStart(boolean waitingForFreeGameStart) {
        this.waitingForFreeGameStart = waitingForFreeGameStart;
    }

    public boolean isShowingFreeGameOutro() {
        return showingFreeGameOutro;
    }

    public void setShowingFreeGameOutro(boolean showingFreeGameOutro) {
        this.showingFreeGameOutro = showingFreeGameOutro;
    }

    public boolean isSpinning() {
        return spinning;
    }

    public void setSpinning(boolean spinning) {
        this.spinning = spinning;
    }

    public void setIntroPending(boolean introPending) {
        this.introPending = introPending;
    }

    public void setOutroPending(boolean outroPending) {
        this.outroPending = outroPending;
    }

    /**
     * Plain accessor pair. Nothing in this class sets or reads the flag otherwise, and save()
     * doesn't write it.
     */
    public boolean isSessionFlagC() {
        return sessionFlagC;
    }

    public void setSessionFlagC(boolean sessionFlagC) {
        this.sessionFlagC = sessionFlagC;
    }

    public boolean isShareBlocked() {
        return shareBlocked;
    }

    public boolean isNotificationSuppressed() {
        return notificationSuppressed;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public Date getLastDate() {
        return lastDate;
    }

    public void setLastDate(Date lastDate) {
        this.lastDate = lastDate;
    }

    public int getCurrentStreak() {
        return currentStreak;
    }

    public void setCurrentStreak(int currentStreak) {
        this.currentStreak = currentStreak;
    }

    public long getCurrentStreakWin() {
        return currentStreakWin;
    }

    public void setCurrentStreakWin(long currentStreakWin) {
        this.currentStreakWin = currentStreakWin;
    }

    public int getCurrentFreeGameStreak() {
        return currentFreeGameStreak;
    }

    public void setCurrentFreeGameStreak(int currentFreeGameStreak) {
        this.currentFreeGameStreak = currentFreeGameStreak;
    }

    /**
     * This and the following getter and setter pairs route to the arcade or simulation total by
     * gameMode, by the same rule as getCurrentCredits. The per-mode 86 to 96 counters are separate
     * and are never touched by these.
     */
    public long getTotalGamesPlayed() {
        return (gameMode.equals(GameMode.GameModeArcade) ? totalArcadeGamesPlayed : totalSimulationGamesPlayed);
    }

    public void setTotalGamesPlayed(long totalGamesPlayed) {
        if (gameMode.equals(GameMode.GameModeArcade))
            totalArcadeGamesPlayed = totalGamesPlayed;
        else
            totalSimulationGamesPlayed = totalGamesPlayed;
    }

    public long getTotalGamesWon() {
        return (gameMode.equals(GameMode.GameModeArcade) ? totalArcadeGamesWon : totalSimulationGamesWon);
    }

    public void setTotalGamesWon(long totalGamesWon) {
        if (gameMode.equals(GameMode.GameModeArcade))
            totalArcadeGamesWon = totalGamesWon;
        else
            totalSimulationGamesWon = totalGamesWon;
    }

    public long getTotalFreeGamesPlayed() {
        return (gameMode.equals(GameMode.GameModeArcade) ? totalArcadeFreeGamesPlayed : totalSimulationFreeGamesPlayed);
    }

    public void setTotalFreeGamesPlayed(long totalFreeGamesPlayed) {
        if (gameMode.equals(GameMode.GameModeArcade))
            totalArcadeFreeGamesPlayed = totalFreeGamesPlayed;
        else
            totalSimulationFreeGamesPlayed = totalFreeGamesPlayed;
    }

    public long getTotalFreeGamesWon() {
        return (gameMode.equals(GameMode.GameModeArcade) ? totalArcadeFreeGamesWon : totalSimulationFreeGamesWon);
    }

    public void setTotalFreeGamesWon(long totalFreeGamesWon) {
        if (gameMode.equals(GameMode.GameModeArcade))
            totalArcadeFreeGamesWon = totalFreeGamesWon;
        else
            totalSimulationFreeGamesWon = totalFreeGamesWon;
    }

    public long getLargestFreeGameSessionWin() {
        return (gameMode.equals(GameMode.GameModeArcade) ? largestArcadeFreeGameSessionWin : largestSimulationFreeGameSessionWin);
    }

    public void setLargestFreeGameSessionWin(long largestFreeGameSessionWin) {
        if (gameMode.equals(GameMode.GameModeArcade))
            largestArcadeFreeGameSessionWin = largestFreeGameSessionWin;
        else
            largestSimulationFreeGameSessionWin = largestFreeGameSessionWin;
    }

    public long getTotalCoinIn() {
        return (gameMode.equals(GameMode.GameModeArcade) ? totalArcadeCoinIn : totalSimulationCoinIn);
    }

    public void setTotalCoinIn(long totalCoinIn) {
        if (gameMode.equals(GameMode.GameModeArcade))
            totalArcadeCoinIn = totalCoinIn;
        else
            totalSimulationCoinIn = totalCoinIn;
    }

    public long getTotalCoinOut() {
        return (gameMode.equals(GameMode.GameModeArcade) ? totalArcadeCoinOut : totalSimulationCoinOut);
    }

    public void setTotalCoinOut(long totalCoinOut) {
        if (gameMode.equals(GameMode.GameModeArcade))
            totalArcadeCoinOut = totalCoinOut;
        else
            totalSimulationCoinOut = totalCoinOut;
    }

    /**
     * Not routed by mode: arcade and simulation play add to the same total.
     */
    public long getTotalBonusWin() {
        return totalBonusWin;
    }

    public void setTotalBonusWin(long totalBonusWin) {
        this.totalBonusWin = totalBonusWin;
    }

    /**
     * Routed like the other totals. The existing note in resetSession covers why its reset goes to
     * the arcade field directly.
     */
    public long getLargestSingleFreeGameWin() {
        return (gameMode.equals(GameMode.GameModeArcade) ? largestSingleArcadeFreeGameWin : largestSingleSimulationFreeGameWin);
    }

    public void setLargestSingleFreeGameWin(long largestSingleFreeGameWin) {
        if (gameMode.equals(GameMode.GameModeArcade))
            largestSingleArcadeFreeGameWin = largestSingleFreeGameWin;
        else
            largestSingleSimulationFreeGameWin = largestSingleFreeGameWin;
    }

    public long getLargestSingleGameWin() {
        return (gameMode.equals(GameMode.GameModeArcade) ? largestSingleArcadeGameWin : largestSingleSimulationGameWin);
    }

    public void setLargestSingleGameWin(long largestSingleGameWin) {
        if (gameMode.equals(GameMode.GameModeArcade))
            largestSingleArcadeGameWin = largestSingleGameWin;
        else
            largestSingleSimulationGameWin = largestSingleGameWin;
    }

    public int getInterstitialsShownToday() {
        return interstitialsShownToday;
    }

    public void setInterstitialsShownToday(int interstitialsShownToday) {
        this.interstitialsShownToday = interstitialsShownToday;
    }

    public int getHelpShownCount() {
        return helpShownCount;
    }

    public void setHelpShownCount(int helpShownCount) {
        this.helpShownCount = helpShownCount;
    }

    public Date getLastInterstitialShown() {
        return lastInterstitialShown;
    }

    public void setLastInterstitialShown(Date lastInterstitialShown) {
        this.lastInterstitialShown = lastInterstitialShown;
    }

    public Date getLastPromoInterstitialShown() {
        return lastPromoInterstitialShown;
    }

    public void setLastPromoInterstitialShown(Date lastPromoInterstitialShown) {
        this.lastPromoInterstitialShown = lastPromoInterstitialShown;
    }

    /**
     * Changing the mode moves every routed accessor to the other set of fields at once. Values
     * already read under the old mode are not carried over.
     */
    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    /**
     * Direct access to one balance regardless of gameMode. resetSession uses this setter so the
     * arcade balance is reset even while simulation is current.
     */
    public long getArcadeCredits() {
        return arcadeCredits;
    }

    public void setArcadeCredits(long arcadeCredits) {
        this.arcadeCredits = arcadeCredits;
    }

    /**
     * Direct access to the simulation balance. load() sets it to 5000 on a first run, and no reset
     * method changes it afterwards.
     */
    public long getSimulationCredits() {
        return simulationCredits;
    }

    public void setSimulationCredits(long simulationCredits) {
        this.simulationCredits = simulationCredits;
    }

    public long getTotalArcadeGamesPlayed() {
        return totalArcadeGamesPlayed;
    }

    public void setTotalArcadeGamesPlayed(long totalArcadeGamesPlayed) {
        this.totalArcadeGamesPlayed = totalArcadeGamesPlayed;
    }

    public long getTotalArcadeFreeGamesPlayed() {
        return totalArcadeFreeGamesPlayed;
    }

    public void setTotalArcadeFreeGamesPlayed(long totalArcadeFreeGamesPlayed) {
        this.totalArcadeFreeGamesPlayed = totalArcadeFreeGamesPlayed;
    }

    public long getTotalArcadeGamesWon() {
        return totalArcadeGamesWon;
    }

    public void setTotalArcadeGamesWon(long totalArcadeGamesWon) {
        this.totalArcadeGamesWon = totalArcadeGamesWon;
    }

    public long getTotalArcadeFreeGamesWon() {
        return totalArcadeFreeGamesWon;
    }

    public void setTotalArcadeFreeGamesWon(long totalArcadeFreeGamesWon) {
        this.totalArcadeFreeGamesWon = totalArcadeFreeGamesWon;
    }

    public long getLargestArcadeFreeGameSessionWin() {
        return largestArcadeFreeGameSessionWin;
    }

    public void setLargestArcadeFreeGameSessionWin(long largestArcadeFreeGameSessionWin) {
        this.largestArcadeFreeGameSessionWin = largestArcadeFreeGameSessionWin;
    }

    public long getTotalArcadeCoinIn() {
        return totalArcadeCoinIn;
    }

    public void setTotalArcadeCoinIn(long totalArcadeCoinIn) {
        this.totalArcadeCoinIn = totalArcadeCoinIn;
    }

    public long getTotalArcadeCoinOut() {
        return totalArcadeCoinOut;
    }

    public void setTotalArcadeCoinOut(long totalArcadeCoinOut) {
        this.totalArcadeCoinOut = totalArcadeCoinOut;
    }

    public long getLargestSingleArcadeFreeGameWin() {
        return largestSingleArcadeFreeGameWin;
    }

    public void setLargestSingleArcadeFreeGameWin(long largestSingleArcadeFreeGameWin) {
        this.largestSingleArcadeFreeGameWin = largestSingleArcadeFreeGameWin;
    }

    public long getLargestSingleArcadeGameWin() {
        return largestSingleArcadeGameWin;
    }

    public void setLargestSingleArcadeGameWin(long largestSingleArcadeGameWin) {
        this.largestSingleArcadeGameWin = largestSingleArcadeGameWin;
    }

    public long getTotalSimulationGamesPlayed() {
        return totalSimulationGamesPlayed;
    }

    public void setTotalSimulationGamesPlayed(long totalSimulationGamesPlayed) {
        this.totalSimulationGamesPlayed = totalSimulationGamesPlayed;
    }

    public long getTotalSimulationFreeGamesPlayed() {
        return totalSimulationFreeGamesPlayed;
    }

    public void setTotalSimulationFreeGamesPlayed(long totalSimulationFreeGamesPlayed) {
        this.totalSimulationFreeGamesPlayed = totalSimulationFreeGamesPlayed;
    }

    public long getTotalSimulationGamesWon() {
        return totalSimulationGamesWon;
    }

    public void setTotalSimulationGamesWon(long totalSimulationGamesWon) {
        this.totalSimulationGamesWon = totalSimulationGamesWon;
    }

    public long getTotalSimulationFreeGamesWon() {
        return totalSimulationFreeGamesWon;
    }

    public void setTotalSimulationFreeGamesWon(long totalSimulationFreeGamesWon) {
        this.totalSimulationFreeGamesWon = totalSimulationFreeGamesWon;
    }

    public long getLargestSimulationFreeGameSessionWin() {
        return largestSimulationFreeGameSessionWin;
    }

    public void setLargestSimulationFreeGameSessionWin(long largestSimulationFreeGameSessionWin) {
        this.largestSimulationFreeGameSessionWin = largestSimulationFreeGameSessionWin;
    }

    public long getTotalSimulationCoinIn() {
        return totalSimulationCoinIn;
    }

    public void setTotalSimulationCoinIn(long totalSimulationCoinIn) {
        this.totalSimulationCoinIn = totalSimulationCoinIn;
    }

    public long getTotalSimulationCoinOut() {
        return totalSimulationCoinOut;
    }

    public void setTotalSimulationCoinOut(long totalSimulationCoinOut) {
        this.totalSimulationCoinOut = totalSimulationCoinOut;
    }

    public long getLargestSingleSimulationFreeGameWin() {
        return largestSingleSimulationFreeGameWin;
    }

    public void setLargestSingleSimulationFreeGameWin(long largestSingleSimulationFreeGameWin) {
        this.largestSingleSimulationFreeGameWin = largestSingleSimulationFreeGameWin;
    }

    public long getLargestSingleSimulationGameWin() {
        return largestSingleSimulationGameWin;
    }

    public void setLargestSingleSimulationGameWin(long largestSingleSimulationGameWin) {
        this.largestSingleSimulationGameWin = largestSingleSimulationGameWin;
    }

    /**
     * Plain accessors for the sixty per-mode counters follow. They do no checks, so nothing here
     * stops a won count from exceeding its played count, and the ratio formatters below divide
     * whatever values they are given.
     */
    public long getGamesPlayed86() {
        return gamesPlayed86;
    }

    public void setGamesPlayed86(long gamesPlayed86) {
        this.gamesPlayed86 = gamesPlayed86;
    }

    public long getGamesWon86() {
        return gamesWon86;
    }

    public void setGamesWon86(long gamesWon86) {
        this.gamesWon86 = gamesWon86;
    }

    public long getCreditsPlayed86() {
        return creditsPlayed86;
    }

    public void setCreditsPlayed86(long creditsPlayed86) {
        this.creditsPlayed86 = creditsPlayed86;
    }

    public long getCreditsWon86() {
        return creditsWon86;
    }

    public void setCreditsWon86(long creditsWon86) {
        this.creditsWon86 = creditsWon86;
    }

    public long getFreeGamesTriggered86() {
        return freeGamesTriggered86;
    }

    public void setFreeGamesTriggered86(long freeGamesTriggered86) {
        this.freeGamesTriggered86 = freeGamesTriggered86;
    }

    public long getFreeGamesCreditsWon86() {
        return freeGamesCreditsWon86;
    }

    public void setFreeGamesCreditsWon86(long freeGamesCreditsWon86) {
        this.freeGamesCreditsWon86 = freeGamesCreditsWon86;
    }

    public long getFreeGamesPlayed86() {
        return freeGamesPlayed86;
    }

    public void setFreeGamesPlayed86(long freeGamesPlayed86) {
        this.freeGamesPlayed86 = freeGamesPlayed86;
    }

    public long getFreeGamesWon86() {
        return freeGamesWon86;
    }

    public void setFreeGamesWon86(long freeGamesWon86) {
        this.freeGamesWon86 = freeGamesWon86;
    }

    public long getBiggestWin86() {
        return biggestWin86;
    }

    public void setBiggestWin86(long biggestWin86) {
        this.biggestWin86 = biggestWin86;
    }

    public long getBiggestFreeGameWin86() {
        return biggestFreeGameWin86;
    }

    public void setBiggestFreeGameWin86(long biggestFreeGameWin86) {
        this.biggestFreeGameWin86 = biggestFreeGameWin86;
    }

    public long getGamesPlayed88() {
        return gamesPlayed88;
    }

    public void setGamesPlayed88(long gamesPlayed88) {
        this.gamesPlayed88 = gamesPlayed88;
    }

    public long getGamesWon88() {
        return gamesWon88;
    }

    public void setGamesWon88(long gamesWon88) {
        this.gamesWon88 = gamesWon88;
    }

    public long getCreditsPlayed88() {
        return creditsPlayed88;
    }

    public void setCreditsPlayed88(long creditsPlayed88) {
        this.creditsPlayed88 = creditsPlayed88;
    }

    public long getCreditsWon88() {
        return creditsWon88;
    }

    public void setCreditsWon88(long creditsWon88) {
        this.creditsWon88 = creditsWon88;
    }

    public long getFreeGamesTriggered88() {
        return freeGamesTriggered88;
    }

    public void setFreeGamesTriggered88(long freeGamesTriggered88) {
        this.freeGamesTriggered88 = freeGamesTriggered88;
    }

    public long getFreeGamesCreditsWon88() {
        return freeGamesCreditsWon88;
    }

    public void setFreeGamesCreditsWon88(long freeGamesCreditsWon88) {
        this.freeGamesCreditsWon88 = freeGamesCreditsWon88;
    }

    public long getFreeGamesPlayed88() {
        return freeGamesPlayed88;
    }

    public void setFreeGamesPlayed88(long freeGamesPlayed88) {
        this.freeGamesPlayed88 = freeGamesPlayed88;
    }

    public long getFreeGamesWon88() {
        return freeGamesWon88;
    }

    public void setFreeGamesWon88(long freeGamesWon88) {
        this.freeGamesWon88 = freeGamesWon88;
    }

    public long getBiggestWin88() {
        return biggestWin88;
    }

    public void setBiggestWin88(long biggestWin88) {
        this.biggestWin88 = biggestWin88;
    }

    public long getBiggestFreeGameWin88() {
        return biggestFreeGameWin88;
    }

    public void setBiggestFreeGameWin88(long biggestFreeGameWin88) {
        this.biggestFreeGameWin88 = biggestFreeGameWin88;
    }

    public long getGamesPlayed90() {
        return gamesPlayed90;
    }

    public void setGamesPlayed90(long gamesPlayed90) {
        this.gamesPlayed90 = gamesPlayed90;
    }

    public long getGamesWon90() {
        return gamesWon90;
    }

    public void setGamesWon90(long gamesWon90) {
        this.gamesWon90 = gamesWon90;
    }

    public long getCreditsPlayed90() {
        return creditsPlayed90;
    }

    public void setCreditsPlayed90(long creditsPlayed90) {
        this.creditsPlayed90 = creditsPlayed90;
    }

    public long getCreditsWon90() {
        return creditsWon90;
    }

    public void setCreditsWon90(long creditsWon90) {
        this.creditsWon90 = creditsWon90;
    }

    public long getFreeGamesTriggered90() {
        return freeGamesTriggered90;
    }

    public void setFreeGamesTriggered90(long freeGamesTriggered90) {
        this.freeGamesTriggered90 = freeGamesTriggered90;
    }

    public long getFreeGamesCreditsWon90() {
        return freeGamesCreditsWon90;
    }

    public void setFreeGamesCreditsWon90(long freeGamesCreditsWon90) {
        this.freeGamesCreditsWon90 = freeGamesCreditsWon90;
    }

    public long getFreeGamesPlayed90() {
        return freeGamesPlayed90;
    }

    public void setFreeGamesPlayed90(long freeGamesPlayed90) {
        this.freeGamesPlayed90 = freeGamesPlayed90;
    }

    public long getFreeGamesWon90() {
        return freeGamesWon90;
    }

    public void setFreeGamesWon90(long freeGamesWon90) {
        this.freeGamesWon90 = freeGamesWon90;
    }

    public long getBiggestWin90() {
        return biggestWin90;
    }

    public void setBiggestWin90(long biggestWin90) {
        this.biggestWin90 = biggestWin90;
    }

    public long getBiggestFreeGameWin90() {
        return biggestFreeGameWin90;
    }

    public void setBiggestFreeGameWin90(long biggestFreeGameWin90) {
        this.biggestFreeGameWin90 = biggestFreeGameWin90;
    }

    public long getGamesPlayed92() {
        return gamesPlayed92;
    }

    public void setGamesPlayed92(long gamesPlayed92) {
        this.gamesPlayed92 = gamesPlayed92;
    }

    public long getGamesWon92() {
        return gamesWon92;
    }

    public void setGamesWon92(long gamesWon92) {
        this.gamesWon92 = gamesWon92;
    }

    public long getCreditsPlayed92() {
        return creditsPlayed92;
    }

    public void setCreditsPlayed92(long creditsPlayed92) {
        this.creditsPlayed92 = creditsPlayed92;
    }

    public long getCreditsWon92() {
        return creditsWon92;
    }

    public void setCreditsWon92(long creditsWon92) {
        this.creditsWon92 = creditsWon92;
    }

    public long getFreeGamesTriggered92() {
        return freeGamesTriggered92;
    }

    public void setFreeGamesTriggered92(long freeGamesTriggered92) {
        this.freeGamesTriggered92 = freeGamesTriggered92;
    }

    public long getFreeGamesCreditsWon92() {
        return freeGamesCreditsWon92;
    }

    public void setFreeGamesCreditsWon92(long freeGamesCreditsWon92) {
        this.freeGamesCreditsWon92 = freeGamesCreditsWon92;
    }

    public long getFreeGamesPlayed92() {
        return freeGamesPlayed92;
    }

    public void setFreeGamesPlayed92(long freeGamesPlayed92) {
        this.freeGamesPlayed92 = freeGamesPlayed92;
    }

    public long getFreeGamesWon92() {
        return freeGamesWon92;
    }

    public void setFreeGamesWon92(long freeGamesWon92) {
        this.freeGamesWon92 = freeGamesWon92;
    }

    public long getBiggestWin92() {
        return biggestWin92;
    }

    public void setBiggestWin92(long biggestWin92) {
        this.biggestWin92 = biggestWin92;
    }

    public long getBiggestFreeGameWin92() {
        return biggestFreeGameWin92;
    }

    public void setBiggestFreeGameWin92(long biggestFreeGameWin92) {
        this.biggestFreeGameWin92 = biggestFreeGameWin92;
    }

    public long getGamesPlayed94() {
        return gamesPlayed94;
    }

    public void setGamesPlayed94(long gamesPlayed94) {
        this.gamesPlayed94 = gamesPlayed94;
    }

    public long getGamesWon94() {
        return gamesWon94;
    }

    public void setGamesWon94(long gamesWon94) {
        this.gamesWon94 = gamesWon94;
    }

    public long getCreditsPlayed94() {
        return creditsPlayed94;
    }

    public void setCreditsPlayed94(long creditsPlayed94) {
        this.creditsPlayed94 = creditsPlayed94;
    }

    public long getCreditsWon94() {
        return creditsWon94;
    }

    public void setCreditsWon94(long creditsWon94) {
        this.creditsWon94 = creditsWon94;
    }

    public long getFreeGamesTriggered94() {
        return freeGamesTriggered94;
    }

    public void setFreeGamesTriggered94(long freeGamesTriggered94) {
        this.freeGamesTriggered94 = freeGamesTriggered94;
    }

    public long getFreeGamesCreditsWon94() {
        return freeGamesCreditsWon94;
    }

    public void setFreeGamesCreditsWon94(long freeGamesCreditsWon94) {
        this.freeGamesCreditsWon94 = freeGamesCreditsWon94;
    }

    public long getFreeGamesPlayed94() {
        return freeGamesPlayed94;
    }

    public void setFreeGamesPlayed94(long freeGamesPlayed94) {
        this.freeGamesPlayed94 = freeGamesPlayed94;
    }

    public long getFreeGamesWon94() {
        return freeGamesWon94;
    }

    public void setFreeGamesWon94(long freeGamesWon94) {
        this.freeGamesWon94 = freeGamesWon94;
    }

    public long getBiggestWin94() {
        return biggestWin94;
    }

    public void setBiggestWin94(long biggestWin94) {
        this.biggestWin94 = biggestWin94;
    }

    public long getBiggestFreeGameWin94() {
        return biggestFreeGameWin94;
    }

    public void setBiggestFreeGameWin94(long biggestFreeGameWin94) {
        this.biggestFreeGameWin94 = biggestFreeGameWin94;
    }

    public long getGamesPlayed96() {
        return gamesPlayed96;
    }

    public void setGamesPlayed96(long gamesPlayed96) {
        this.gamesPlayed96 = gamesPlayed96;
    }

    public long getGamesWon96() {
        return gamesWon96;
    }

    public void setGamesWon96(long gamesWon96) {
        this.gamesWon96 = gamesWon96;
    }

    public long getCreditsPlayed96() {
        return creditsPlayed96;
    }

    public void setCreditsPlayed96(long creditsPlayed96) {
        this.creditsPlayed96 = creditsPlayed96;
    }

    public long getCreditsWon96() {
        return creditsWon96;
    }

    public void setCreditsWon96(long creditsWon96) {
        this.creditsWon96 = creditsWon96;
    }

    public long getFreeGamesTriggered96() {
        return freeGamesTriggered96;
    }

    public void setFreeGamesTriggered96(long freeGamesTriggered96) {
        this.freeGamesTriggered96 = freeGamesTriggered96;
    }

    public long getFreeGamesCreditsWon96() {
        return freeGamesCreditsWon96;
    }

    public void setFreeGamesCreditsWon96(long freeGamesCreditsWon96) {
        this.freeGamesCreditsWon96 = freeGamesCreditsWon96;
    }

    public long getFreeGamesPlayed96() {
        return freeGamesPlayed96;
    }

    public void setFreeGamesPlayed96(long freeGamesPlayed96) {
        this.freeGamesPlayed96 = freeGamesPlayed96;
    }

    public long getFreeGamesWon96() {
        return freeGamesWon96;
    }

    public void setFreeGamesWon96(long freeGamesWon96) {
        this.freeGamesWon96 = freeGamesWon96;
    }

    public long getBiggestWin96() {
        return biggestWin96;
    }

    public void setBiggestWin96(long biggestWin96) {
        this.biggestWin96 = biggestWin96;
    }

    public long getBiggestFreeGameWin96() {
        return biggestFreeGameWin96;
    }

    public void setBiggestFreeGameWin96(long biggestFreeGameWin96) {
        this.biggestFreeGameWin96 = biggestFreeGameWin96;
    }

    /**
     * Stored separately from gameMode, so changing one of them never changes the other.
     */
    public GameTitle getCurrentGame() {
        return currentGame;
    }

    public void setCurrentGame(GameTitle currentGame) {
        this.currentGame = currentGame;
    }

    public LabelEntry getPendingFreeGameGift() {
        return pendingFreeGameGift;
    }

    public void setPendingFreeGameGift(LabelEntry pendingFreeGameGift) {
        this.pendingFreeGameGift = pendingFreeGameGift;
    }

    /**
     * The sound name is kept in memory only and resets to null in a new process.
     */
    public String getCurrentSoundName() {
        return currentSoundName;
    }

    public void setCurrentSoundName(String currentSoundName) {
        this.currentSoundName = currentSoundName;
    }

    public long getNumScoresShared() {
        return numScoresShared;
    }

    public void setNumScoresShared(long numScoresShared) {
        this.numScoresShared = numScoresShared;
    }

    /**
     * True while the free-game outro is showing, or when mathData reports an active bonus at stake
     * level 0 with no free games left. For example, an active bonus at stake level 0 with
     * freeGamesRemaining at 2 gives false until the count reaches 0. The outro check comes first
     * and short-circuits, so mathData is read only when that check is false.
     */
    public boolean canTakeWin() {
        return (isShowingFreeGameOutro()) || (mathData.isBonusActive() && mathData.getStakeLevel() == 0 && getFreeGamesRemaining() == 0);
    }

    /**
     * Looks up the games-played counter for one of the six numbered modes and returns it as a
     * decimal string. Any other GameMode, GameModeArcade included, falls through the switch and
     * gives "0", and a null mode throws NullPointerException at the switch. The *For methods below
     * share this shape.
     */
    public String getTotalGamesPlayedFor(GameMode mode) {
        long gamesPlayed = 0;
        switch (mode) {
            case GameMode86:
                gamesPlayed = SaveData.getInstance().getGamesPlayed86();
                break;
            case GameMode88:
                gamesPlayed = SaveData.getInstance().getGamesPlayed88();
                break;
            case GameMode90:
                gamesPlayed = SaveData.getInstance().getGamesPlayed90();
                break;
            case GameMode92:
                gamesPlayed = SaveData.getInstance().getGamesPlayed92();
                break;
            case GameMode94:
                gamesPlayed = SaveData.getInstance().getGamesPlayed94();
                break;
            case GameMode96:
                gamesPlayed = SaveData.getInstance().getGamesPlayed96();
                break;
        }

        return Long.toString(gamesPlayed);
    }

    /**
     * Games-won counterpart of getTotalGamesPlayedFor, with the same six cases and the same "0"
     * for any other mode.
     */
    public String getTotalWinsFor(GameMode mode) {
        long wins = 0;
        switch (mode) {
            case GameMode86:
                wins = SaveData.getInstance().getGamesWon86();
                break;
            case GameMode88:
                wins = SaveData.getInstance().getGamesWon88();
                break;
            case GameMode90:
                wins = SaveData.getInstance().getGamesWon90();
                break;
            case GameMode92:
                wins = SaveData.getInstance().getGamesWon92();
                break;
            case GameMode94:
                wins = SaveData.getInstance().getGamesWon94();
                break;
            case GameMode96:
                wins = SaveData.getInstance().getGamesWon96();
                break;
        }
        return Long.toString(wins);
    }

    /**
     * Reports the mode's creditsPlayed counter as coin in, using the same six cases.
     */
    public String getTotalCoinInFor(GameMode mode) {
        long credits = 0;
        switch (mode) {
            case GameMode86:
                credits = SaveData.getInstance().getCreditsPlayed86();
                break;
            case GameMode88:
                credits = SaveData.getInstance().getCreditsPlayed88();
                break;
            case GameMode90:
                credits = SaveData.getInstance().getCreditsPlayed90();
                break;
            case GameMode92:
                credits = SaveData.getInstance().getCreditsPlayed92();
                break;
            case GameMode94:
                credits = SaveData.getInstance().getCreditsPlayed94();
                break;
            case GameMode96:
                credits = SaveData.getInstance().getCreditsPlayed96();
                break;
        }
        return Long.toString(credits);
    }

    /**
     * Divides credits played by games played, which gives the average credits per game: 450
     * credits over 150 games formats as 3.00. A zero game count skips the division and gives 0.00.
     * String.format uses the default locale, so the decimal separator can be a comma.
     */
    public String getWinRatioFor(GameMode mode) {
        double value = 0;
        switch (mode) {
            case GameMode86:
                if (SaveData.getInstance().getGamesPlayed86() != 0)
                    value = (double) SaveData.getInstance().getCreditsPlayed86() / (double) SaveData.getInstance().getGamesPlayed86();
                break;
            case GameMode88:
                if (SaveData.getInstance().getGamesPlayed88() != 0)
                    value = (double) SaveData.getInstance().getCreditsPlayed88() / (double) SaveData.getInstance().getGamesPlayed88();
                break;
            case GameMode90:
                if (SaveData.getInstance().getGamesPlayed90() != 0)
                    value = (double) SaveData.getInstance().getCreditsPlayed90() / (double) SaveData.getInstance().getGamesPlayed90();
                break;
            case GameMode92:
                if (SaveData.getInstance().getGamesPlayed92() != 0)
                    value = (double) SaveData.getInstance().getCreditsPlayed92() / (double) SaveData.getInstance().getGamesPlayed92();
                break;
            case GameMode94:
                if (SaveData.getInstance().getGamesPlayed94() != 0)
                    value = (double) SaveData.getInstance().getCreditsPlayed94() / (double) SaveData.getInstance().getGamesPlayed94();
                break;
            case GameMode96:
                if (SaveData.getInstance().getGamesPlayed96() != 0)
                    value = (double) SaveData.getInstance().getCreditsPlayed96() / (double) SaveData.getInstance().getGamesPlayed96();
                break;
        }

        return String.format("%.2f", value);
    }

    /**
     * Reports the mode's creditsWon counter as coin out, the numerator of getReturnPercentFor.
     */
    public String getTotalCoinOutFor(GameMode mode) {
        long credits = 0;
        switch (mode) {
            case GameMode86:
                credits = SaveData.getInstance().getCreditsWon86();
                break;
            case GameMode88:
                credits = SaveData.getInstance().getCreditsWon88();
                break;
            case GameMode90:
                credits = SaveData.getInstance().getCreditsWon90();
                break;
            case GameMode92:
                credits = SaveData.getInstance().getCreditsWon92();
                break;
            case GameMode94:
                credits = SaveData.getInstance().getCreditsWon94();
                break;
            case GameMode96:
                credits = SaveData.getInstance().getCreditsWon96();
                break;
        }
        return Long.toString(credits);
    }

    /**
     * Computes creditsWon over creditsPlayed times 100: 920 won on 1000 played gives 92.00%. The
     * doubled percent in the format prints one literal percent sign, and no credits played gives
     * 0.00%.
     */
    public String getReturnPercentFor(GameMode mode) {
        double value = 0;
        switch (mode) {
            case GameMode86:
                if (SaveData.getInstance().getCreditsPlayed86() != 0)
                    value = (double) SaveData.getInstance().getCreditsWon86() / (double) SaveData.getInstance().getCreditsPlayed86() * 100.0;
                break;
            case GameMode88:
                if (SaveData.getInstance().getCreditsPlayed88() != 0)
                    value = (double) SaveData.getInstance().getCreditsWon88() / (double) SaveData.getInstance().getCreditsPlayed88() * 100.0;
                break;
            case GameMode90:
                if (SaveData.getInstance().getCreditsPlayed90() != 0)
                    value = (double) SaveData.getInstance().getCreditsWon90() / (double) SaveData.getInstance().getCreditsPlayed90() * 100.0;
                break;
            case GameMode92:
                if (SaveData.getInstance().getCreditsPlayed92() != 0)
                    value = (double) SaveData.getInstance().getCreditsWon92() / (double) SaveData.getInstance().getCreditsPlayed92() * 100.0;
                break;
            case GameMode94:
                if (SaveData.getInstance().getCreditsPlayed94() != 0)
                    value = (double) SaveData.getInstance().getCreditsWon94() / (double) SaveData.getInstance().getCreditsPlayed94() * 100.0;
                break;
            case GameMode96:
                if (SaveData.getInstance().getCreditsPlayed96() != 0)
                    value = (double) SaveData.getInstance().getCreditsWon96() / (double) SaveData.getInstance().getCreditsPlayed96() * 100.0;
                break;
        }

        return String.format("%.2f%%", value);
    }

    /**
     * Computes gamesWon over gamesPlayed times 100, guarded against a zero game count: 30 wins in
     * 120 games gives 25.00%.
     */
    public String getWinPercentFor(GameMode mode) {
        double value = 0;
        switch (mode) {
            case GameMode86:
                if (SaveData.getInstance().getGamesPlayed86() != 0)
                    value = (double) SaveData.getInstance().getGamesWon86() / (double) SaveData.getInstance().getGamesPlayed86() * 100.0;
                break;
            case GameMode88:
                if (SaveData.getInstance().getGamesPlayed88() != 0)
                    value = (double) SaveData.getInstance().getGamesWon88() / (double) SaveData.getInstance().getGamesPlayed88() * 100.0;
                break;
            case GameMode90:
                if (SaveData.getInstance().getGamesPlayed90() != 0)
                    value = (double) SaveData.getInstance().getGamesWon90() / (double) SaveData.getInstance().getGamesPlayed90() * 100.0;
                break;
            case GameMode92:
                if (SaveData.getInstance().getGamesPlayed92() != 0)
                    value = (double) SaveData.getInstance().getGamesWon92() / (double) SaveData.getInstance().getGamesPlayed92() * 100.0;
                break;
            case GameMode94:
                if (SaveData.getInstance().getGamesPlayed94() != 0)
                    value = (double) SaveData.getInstance().getGamesWon94() / (double) SaveData.getInstance().getGamesPlayed94() * 100.0;
                break;
            case GameMode96:
                if (SaveData.getInstance().getGamesPlayed96() != 0)
                    value = (double) SaveData.getInstance().getGamesWon96() / (double) SaveData.getInstance().getGamesPlayed96() * 100.0;
                break;
        }

        return String.format("%.2f%%", value);
    }

    /**
     * Reports the mode's freeGamesTriggered counter, which is also the denominator of
     * getFreeGameWinRatioFor.
     */
    public String getTotalFreeGamesTriggeredFor(GameMode mode) {
        long freeGamesTriggered = 0;
        switch (mode) {
            case GameMode86:
                freeGamesTriggered = SaveData.getInstance().getFreeGamesTriggered86();
                break;
            case GameMode88:
                freeGamesTriggered = SaveData.getInstance().getFreeGamesTriggered88();
                break;
            case GameMode90:
                freeGamesTriggered = SaveData.getInstance().getFreeGamesTriggered90();
                break;
            case GameMode92:
                freeGamesTriggered = SaveData.getInstance().getFreeGamesTriggered92();
                break;
            case GameMode94:
                freeGamesTriggered = SaveData.getInstance().getFreeGamesTriggered94();
                break;
            case GameMode96:
                freeGamesTriggered = SaveData.getInstance().getFreeGamesTriggered96();
                break;
        }
        return Long.toString(freeGamesTriggered);
    }

    /**
     * Reports the mode's freeGamesCreditsWon counter, the numerator of getAverageFreeGameWinFor.
     */
    public String getTotalFreeGameCreditsWonFor(GameMode mode) {
        long creditsWon = 0;
        switch (mode) {
            case GameMode86:
                creditsWon = SaveData.getInstance().getFreeGamesCreditsWon86();
                break;
            case GameMode88:
                creditsWon = SaveData.getInstance().getFreeGamesCreditsWon88();
                break;
            case GameMode90:
                creditsWon = SaveData.getInstance().getFreeGamesCreditsWon90();
                break;
            case GameMode92:
                creditsWon = SaveData.getInstance().getFreeGamesCreditsWon92();
                break;
            case GameMode94:
                creditsWon = SaveData.getInstance().getFreeGamesCreditsWon94();
                break;
            case GameMode96:
                creditsWon = SaveData.getInstance().getFreeGamesCreditsWon96();
                break;
        }
        return Long.toString(creditsWon);
    }

    /**
     * Reports the mode's freeGamesPlayed counter, which is also the denominator of
     * getFreeGameHitPercentFor.
     */
    public String getTotalFreeGamesPlayedFor(GameMode mode) {
        long freeGamesPlayed = 0;
        switch (mode) {
            case GameMode86:
                freeGamesPlayed = SaveData.getInstance().getFreeGamesPlayed86();
                break;
            case GameMode88:
                freeGamesPlayed = SaveData.getInstance().getFreeGamesPlayed88();
                break;
            case GameMode90:
                freeGamesPlayed = SaveData.getInstance().getFreeGamesPlayed90();
                break;
            case GameMode92:
                freeGamesPlayed = SaveData.getInstance().getFreeGamesPlayed92();
                break;
            case GameMode94:
                freeGamesPlayed = SaveData.getInstance().getFreeGamesPlayed94();
                break;
            case GameMode96:
                freeGamesPlayed = SaveData.getInstance().getFreeGamesPlayed96();
                break;
        }
        return Long.toString(freeGamesPlayed);
    }

    /**
     * Divides free games played by free games triggered, which gives the average number of free
     * games per trigger: 40 played from 4 triggers gives 10.00. No triggers gives 0.00.
     */
    public String getFreeGameWinRatioFor(GameMode mode) {
        double value = 0;
        switch (mode) {
            case GameMode86:
                if (SaveData.getInstance().getFreeGamesTriggered86() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesPlayed86() / (double) SaveData.getInstance().getFreeGamesTriggered86();
                break;
            case GameMode88:
                if (SaveData.getInstance().getFreeGamesTriggered88() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesPlayed88() / (double) SaveData.getInstance().getFreeGamesTriggered88();
                break;
            case GameMode90:
                if (SaveData.getInstance().getFreeGamesTriggered90() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesPlayed90() / (double) SaveData.getInstance().getFreeGamesTriggered90();
                break;
            case GameMode92:
                if (SaveData.getInstance().getFreeGamesTriggered92() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesPlayed92() / (double) SaveData.getInstance().getFreeGamesTriggered92();
                break;
            case GameMode94:
                if (SaveData.getInstance().getFreeGamesTriggered94() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesPlayed94() / (double) SaveData.getInstance().getFreeGamesTriggered94();
                break;
            case GameMode96:
                if (SaveData.getInstance().getFreeGamesTriggered96() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesPlayed96() / (double) SaveData.getInstance().getFreeGamesTriggered96();
                break;
        }
        return String.format("%.2f", value);
    }

    /**
     * Reports the mode's biggestWin counter. This class only stores it, so keeping it a maximum is
     * up to whoever sets it.
     */
    public String getBiggestWinFor(GameMode mode) {
        long biggestWin = 0;
        switch (mode) {
            case GameMode86:
                biggestWin = SaveData.getInstance().getBiggestWin86();
                break;
            case GameMode88:
                biggestWin = SaveData.getInstance().getBiggestWin88();
                break;
            case GameMode90:
                biggestWin = SaveData.getInstance().getBiggestWin90();
                break;
            case GameMode92:
                biggestWin = SaveData.getInstance().getBiggestWin92();
                break;
            case GameMode94:
                biggestWin = SaveData.getInstance().getBiggestWin94();
                break;
            case GameMode96:
                biggestWin = SaveData.getInstance().getBiggestWin96();
                break;
        }
        return Long.toString(biggestWin);
    }

    /**
     * Free-game counterpart of getBiggestWinFor, reading biggestFreeGameWin for the mode.
     */
    public String getBiggestFreeGameWinFor(GameMode mode) {
        long biggestWin = 0;
        switch (mode) {
            case GameMode86:
                biggestWin = SaveData.getInstance().getBiggestFreeGameWin86();
                break;
            case GameMode88:
                biggestWin = SaveData.getInstance().getBiggestFreeGameWin88();
                break;
            case GameMode90:
                biggestWin = SaveData.getInstance().getBiggestFreeGameWin90();
                break;
            case GameMode92:
                biggestWin = SaveData.getInstance().getBiggestFreeGameWin92();
                break;
            case GameMode94:
                biggestWin = SaveData.getInstance().getBiggestFreeGameWin94();
                break;
            case GameMode96:
                biggestWin = SaveData.getInstance().getBiggestFreeGameWin96();
                break;
        }
        return Long.toString(biggestWin);
    }

    /**
     * Divides credits won by games won, so losing games don't lower the figure: 600 credits over
     * 40 wins gives 15.00. Zero wins gives 0.00.
     */
    public String getAverageWinFor(GameMode mode) {
        double value = 0;
        switch (mode) {
            case GameMode86:
                if (SaveData.getInstance().getGamesWon86() != 0)
                    value = (double) SaveData.getInstance().getCreditsWon86() / (double) SaveData.getInstance().getGamesWon86();
                break;
            case GameMode88:
                if (SaveData.getInstance().getGamesWon88() != 0)
                    value = (double) SaveData.getInstance().getCreditsWon88() / (double) SaveData.getInstance().getGamesWon88();
                break;
            case GameMode90:
                if (SaveData.getInstance().getGamesWon90() != 0)
                    value = (double) SaveData.getInstance().getCreditsWon90() / (double) SaveData.getInstance().getGamesWon90();
                break;
            case GameMode92:
                if (SaveData.getInstance().getGamesWon92() != 0)
                    value = (double) SaveData.getInstance().getCreditsWon92() / (double) SaveData.getInstance().getGamesWon92();
                break;
            case GameMode94:
                if (SaveData.getInstance().getGamesWon94() != 0)
                    value = (double) SaveData.getInstance().getCreditsWon94() / (double) SaveData.getInstance().getGamesWon94();
                break;
            case GameMode96:
                if (SaveData.getInstance().getGamesWon96() != 0)
                    value = (double) SaveData.getInstance().getCreditsWon96() / (double) SaveData.getInstance().getGamesWon96();
                break;
        }

        return String.format("%.2f", value);
    }

    /**
     * Free-game version of getAverageWinFor: freeGamesCreditsWon over freeGamesWon, or 0.00 when
     * no free game has won.
     */
    public String getAverageFreeGameWinFor(GameMode mode) {
        double value = 0;
        switch (mode) {
            case GameMode86:
                if (SaveData.getInstance().getFreeGamesWon86() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesCreditsWon86() / (double) SaveData.getInstance().getFreeGamesWon86();
                break;
            case GameMode88:
                if (SaveData.getInstance().getFreeGamesWon88() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesCreditsWon88() / (double) SaveData.getInstance().getFreeGamesWon88();
                break;
            case GameMode90:
                if (SaveData.getInstance().getFreeGamesWon90() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesCreditsWon90() / (double) SaveData.getInstance().getFreeGamesWon90();
                break;
            case GameMode92:
                if (SaveData.getInstance().getFreeGamesWon92() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesCreditsWon92() / (double) SaveData.getInstance().getFreeGamesWon92();
                break;
            case GameMode94:
                if (SaveData.getInstance().getFreeGamesWon94() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesCreditsWon94() / (double) SaveData.getInstance().getFreeGamesWon94();
                break;
            case GameMode96:
                if (SaveData.getInstance().getFreeGamesWon96() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesCreditsWon96() / (double) SaveData.getInstance().getFreeGamesWon96();
                break;
        }

        return String.format("%.2f", value);
    }

    /**
     * Reports the mode's freeGamesWon counter, which feeds both getAverageFreeGameWinFor and
     * getFreeGameHitPercentFor.
     */
    public String getTotalFreeGamesWonFor(GameMode mode) {
        long freeGamesWon = 0;
        switch (mode) {
            case GameMode86:
                freeGamesWon = SaveData.getInstance().getFreeGamesWon86();
                break;
            case GameMode88:
                freeGamesWon = SaveData.getInstance().getFreeGamesWon88();
                break;
            case GameMode90:
                freeGamesWon = SaveData.getInstance().getFreeGamesWon90();
                break;
            case GameMode92:
                freeGamesWon = SaveData.getInstance().getFreeGamesWon92();
                break;
            case GameMode94:
                freeGamesWon = SaveData.getInstance().getFreeGamesWon94();
                break;
            case GameMode96:
                freeGamesWon = SaveData.getInstance().getFreeGamesWon96();
                break;
        }
        return Long.toString(freeGamesWon);
    }

    /**
     * Computes freeGamesWon over freeGamesPlayed times 100: 12 winning free games out of 40 gives
     * 30.00%.
     */
    public String getFreeGameHitPercentFor(GameMode mode) {
        double value = 0;
        switch (mode) {
            case GameMode86:
                if (SaveData.getInstance().getFreeGamesPlayed86() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesWon86() / (double) SaveData.getInstance().getFreeGamesPlayed86() * 100.0;
                break;
            case GameMode88:
                if (SaveData.getInstance().getFreeGamesPlayed88() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesWon88() / (double) SaveData.getInstance().getFreeGamesPlayed88() * 100.0;
                break;
            case GameMode90:
                if (SaveData.getInstance().getFreeGamesPlayed90() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesWon90() / (double) SaveData.getInstance().getFreeGamesPlayed90() * 100.0;
                break;
            case GameMode92:
                if (SaveData.getInstance().getFreeGamesPlayed92() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesWon92() / (double) SaveData.getInstance().getFreeGamesPlayed92() * 100.0;
                break;
            case GameMode94:
                if (SaveData.getInstance().getFreeGamesPlayed94() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesWon94() / (double) SaveData.getInstance().getFreeGamesPlayed94() * 100.0;
                break;
            case GameMode96:
                if (SaveData.getInstance().getFreeGamesPlayed96() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesWon96() / (double) SaveData.getInstance().getFreeGamesPlayed96() * 100.0;
                break;
        }

        return String.format("%.2f%%", value);
    }

    /**
     * Divides triggers by games played and prints two decimals, so rare triggers can round to
     * zero: 1 trigger in 300 games is about 0.0033 and shows as 0.00, while 3 in 100 shows as
     * 0.03.
     */
    public String getFreeGameRatioFor(GameMode mode) {
        double value = 0;
        switch (mode) {
            case GameMode86:
                if (SaveData.getInstance().getGamesPlayed86() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesTriggered86() / (double) SaveData.getInstance().getGamesPlayed86();
                break;
            case GameMode88:
                if (SaveData.getInstance().getGamesPlayed88() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesTriggered88() / (double) SaveData.getInstance().getGamesPlayed88();
                break;
            case GameMode90:
                if (SaveData.getInstance().getGamesPlayed90() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesTriggered90() / (double) SaveData.getInstance().getGamesPlayed90();
                break;
            case GameMode92:
                if (SaveData.getInstance().getGamesPlayed92() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesTriggered92() / (double) SaveData.getInstance().getGamesPlayed92();
                break;
            case GameMode94:
                if (SaveData.getInstance().getGamesPlayed94() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesTriggered94() / (double) SaveData.getInstance().getGamesPlayed94();
                break;
            case GameMode96:
                if (SaveData.getInstance().getGamesPlayed96() != 0)
                    value = (double) SaveData.getInstance().getFreeGamesTriggered96() / (double) SaveData.getInstance().getGamesPlayed96();
                break;
        }

        return String.format("%.2f", value);
    }

    /**
     * Zeroes all sixty per-mode counters and nothing else. Arcade and simulation totals, streaks
     * and credits are left alone, and nothing is saved, so a later save() is needed to store the
     * zeros.
     */
    public void resetStatistics() {
        gamesPlayed86 = 0;
        gamesWon86 = 0;
        creditsPlayed86 = 0;
        creditsWon86 = 0;
        freeGamesTriggered86 = 0;
        freeGamesCreditsWon86 = 0;
        freeGamesPlayed86 = 0;
        freeGamesWon86 = 0;
        biggestWin86 = 0;
        biggestFreeGameWin86 = 0;

        gamesPlayed88 = 0;
        gamesWon88 = 0;
        creditsPlayed88 = 0;
        creditsWon88 = 0;
        freeGamesTriggered88 = 0;
        freeGamesCreditsWon88 = 0;
        freeGamesPlayed88 = 0;
        freeGamesWon88 = 0;
        biggestWin88 = 0;
        biggestFreeGameWin88 = 0;

        gamesPlayed90 = 0;
        gamesWon90 = 0;
        creditsPlayed90 = 0;
        creditsWon90 = 0;
        freeGamesTriggered90 = 0;
        freeGamesCreditsWon90 = 0;
        freeGamesPlayed90 = 0;
        freeGamesWon90 = 0;
        biggestWin90 = 0;
        biggestFreeGameWin90 = 0;

        gamesPlayed92 = 0;
        gamesWon92 = 0;
        creditsPlayed92 = 0;
        creditsWon92 = 0;
        freeGamesTriggered92 = 0;
        freeGamesCreditsWon92 = 0;
        freeGamesPlayed92 = 0;
        freeGamesWon92 = 0;
        biggestWin92 = 0;
        biggestFreeGameWin92 = 0;

        gamesPlayed94 = 0;
        gamesWon94 = 0;
        creditsPlayed94 = 0;
        creditsWon94 = 0;
        freeGamesTriggered94 = 0;
        freeGamesCreditsWon94 = 0;
        freeGamesPlayed94 = 0;
        freeGamesWon94 = 0;
        biggestWin94 = 0;
        biggestFreeGameWin94 = 0;

        gamesPlayed96 = 0;
        gamesWon96 = 0;
        creditsPlayed96 = 0;
        creditsWon96 = 0;
        freeGamesTriggered96 = 0;
        freeGamesCreditsWon96 = 0;
        freeGamesPlayed96 = 0;
        freeGamesWon96 = 0;
        biggestWin96 = 0;
        biggestFreeGameWin96 = 0;
    }

    /**
     * Puts the arcade side back to a starting state using the current GameEngine's default lines
     * and credit per line. It sets gameMode to arcade, clears arcade totals, streaks, bonus
     * counters, the share count and the regular ad counters, and builds a new randomized
     * SpinState. simulationCredits, the simulation totals, the per-mode counters, helpShownCount,
     * lastPromoInterstitialShown and currentGame are left untouched. Nothing is saved.
     */
    public void resetSession() {
        // Writes the arcade field directly, so the reset lands on the arcade balance whatever
        // gameMode currently holds.
        setArcadeCredits(MAX_CREDITS);
        setCreditsBeforeTakeWin(MAX_CREDITS);
        setTakenWin(false);
        // Requires GameManager to have a current engine. Its defaults decide the starting lines,
        // credit per line and therefore the starting bet.
        GameEngine math = GameManager.getInstance().getCurrentMath();
        // These two calls still write into the previous SpinState, so mathData must be non-null on
        // entry, which load() ensures by creating one first. Afterwards currentBet equals
        // computeTotalBet of the two defaults.
        setLines(math.getDefaultLines());
        setCreditPerLine(math.getDefaultCreditPerLine());
        setFreeGamesRemaining(0);
        setFreeGamesAwarded(0);

        // The new SpinState replaces the old one, so the credit per line and line count are copied
        // into it again. Its balance starts at the bet just computed, not at the credit balance.
        mathData = new SpinState();
        mathData.setSeed(getCreditPerLine());
        mathData.setReelCount(getLines());
        mathData.setBalance(getCurrentBet());

        // Clears the in-session flags. showingFreeGameOutro is not among them and keeps its value.
        setFreeGame(false);
        setSessionPaused(false);
        setSessionActive(false);
        setWaitingForFreeGameStart(false);

        setCurrentStreak(0);
        setCurrentStreakWin(0);
        setCurrentFreeGameStreak(0);
        // Same starting ceiling and unlock count as a first run. applyMaxBet at the end passes
        // both to BetLevels.
        setCurrentMaxBet(10);
        setCurrentMaxBetUnlocks(1);

        // Arcade totals are cleared through the arcade-specific setters rather than the routed
        // ones, so the simulation totals survive.
        setTotalArcadeGamesPlayed(0);
        setTotalArcadeCoinOut(0);
        setTotalArcadeCoinIn(0);
        setTotalBonusWin(0);
        setTotalArcadeFreeGamesPlayed(0);
        setTotalArcadeGamesWon(0);
        setTotalArcadeFreeGamesWon(0);

        setLargestArcadeFreeGameSessionWin(0);
        setLargestSingleArcadeGameWin(0);
        // This clears the arcade value directly, whatever mode gameMode still holds at this point.
        // The mode is set to arcade only further down.
        setLargestSingleArcadeFreeGameWin(0);

        // The bonus counters restart, but the bonus start times and remaining-millisecond fields
        // keep their current values.
        setNextDailyBonus(0);
        setNextHourlyBonus(0);

        // Clears the regular ad timestamp and the daily count. The promo timestamp is kept.
        setLastInterstitialShown(null);
        setInterstitialsShownToday(0);
        setConfirmedBackgroundTime(null);
        // Arcade becomes current only after the arcade fields above have been reset, so routed
        // accessors read the reset values from here on.
        setGameMode(GameMode.GameModeArcade);

        setNumScoresShared(0);

        // Randomizes the grid of the new SpinState after its seed, reel count and balance are set.
        GameManager.getInstance().getCurrentMath().randomizeGrid(mathData);

        setPendingFreeGameGift(null);

        // Last step: passes the reset unlock count of 1 and ceiling of 10 to BetLevels.
        BetLevels.getInstance().applyMaxBet(currentMaxBetUnlocks, currentMaxBet);
    }
}
