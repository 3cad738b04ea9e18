/*
 * Runs the double-up gamble round. Start enables the pick, risk and take-win buttons and shows a
 * blank card. Each color or suit pick stakes either the Full or the Half amount from GameState,
 * and resolveGamble applies the Gamble result to SaveData, GameState, counters, buttons, sounds
 * and social scores. A 1.5 second libGDX timer then either re-opens picking after a win
 * (finishWin) or ends the round as lost, while take-win ends it as won. attach must run before
 * anything else, because it creates the sprites, binds listeners, starts the achievement executor
 * and registers the screen as the GambleView service.
 */
package com.almetro.brslot.gamble;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.almetro.brslot.audio.AudioService;
import com.almetro.brslot.button.Button2;
import com.almetro.brslot.button.ButtonListener;
import com.almetro.brslot.button.ButtonService;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.config.ButtonType;
import com.almetro.brslot.config.CardLayout;
import com.almetro.brslot.counter.CounterService;
import com.almetro.brslot.game.GameState;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.math.gamble.BetSize;
import com.almetro.brslot.math.gamble.Gamble;
import com.almetro.brslot.math.gamble.GambleResult;
import com.almetro.brslot.math.gamble.PickType;
import com.almetro.brslot.math.gamble.Suit;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.social.SocialManager;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.GameAssets;

public class GambleScreen implements GambleView, SpriteRenderable {

    /**
     * Supplies the sprite names and every coordinate used here; isOpaque decides whether the card
     * is drawn with blending off.
     */
    private final CardLayout layout;

    private Sprite cardSprite;
    private Sprite suitSprite;
    /**
     * Package-private so CheckmarkRenderer can draw it; positionCheckmark moves it to the Full or
     * Half risk spot.
     */
    Sprite checkmark;
    private CheckmarkRenderer overlay;

    /**
     * True from the end of start until finish; render draws nothing while it is false.
     */
    private boolean active;
    private boolean won;

    /**
     * Single-thread executor for achievement checks. It is null before attach and after detach,
     * which makes checkAchievements return early.
     */
    private AsyncExecutor executor;
    /**
     * The one pending result task; each new task cancels the previous one first, and reset and
     * detach cancel it, so a stale task cannot end a later round.
     */
    private Timer.Task resultTimer;

    public GambleScreen(CardLayout layout) {
        this.layout = layout;
    }

    @Override
    public void render(float deltaTime, SpriteBatch batch) {
        // suitSprite only exists after start has called showCard, which is why drawing is gated on
        // active.
        if (active) {
            // With an opaque layout, the card is drawn with blending off. Blending is turned
            // back on before the suit sprite is drawn.
            if (layout.isOpaque()) {
                batch.disableBlending();
            }
            cardSprite.draw(batch);
            if (layout.isOpaque()) {
                batch.enableBlending();
            }
            suitSprite.draw(batch);
            // The checkmark is handed to the render queue service each active frame instead of
            // being drawn with this batch.
            ServiceLocator.getInstance().getRenderQueueService().add(overlay);
        }
    }

    @Override
    public void update(float deltaTime) {

    }

    @Override
    public void attach() {
        cardSprite = GameAssets.getInstance().createSprite(layout.getCardSpriteName());
        cardSprite.setBounds(layout.getX(), layout.getY(), layout.getWidth(), layout.getHeight());
        checkmark = GameAssets.getInstance().createSprite("checkmark");
        // Only the size is fixed here; the position depends on the current bet size and is set in
        // positionCheckmark.
        checkmark.setSize(50, 50);
        overlay = new CheckmarkRenderer(this);
        // Listeners are attached to buttons fetched from the button service, so that service must
        // already hold the gamble buttons.
        bindButtons();
        executor = new AsyncExecutor(1);
        // Registered under the interface type so other code can reach this screen as the
        // GambleView service.
        ServiceLocator.getInstance().register(GambleView.class, this);
    }

    @Override
    public void detach() {
        if (executor != null) {
            executor.dispose();
            executor = null;
        }
        // Cancelling here stops a scheduled finishWin or finish(false) from running after the
        // screen is detached.
        cancelResultTimer();
        ServiceLocator.getInstance().unregister(this);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void start() {
        ButtonService buttons = ServiceLocator.getInstance().getButtonService();
        buttons.getButton(ButtonType.GambleRiskHalf).setEnabled(true);
        buttons.getButton(ButtonType.GambleRiskAll).setEnabled(true);
        buttons.getButton(ButtonType.GambleClubs).setEnabled(true);
        buttons.getButton(ButtonType.GambleDiamonds).setEnabled(true);
        buttons.getButton(ButtonType.GambleHearts).setEnabled(true);
        buttons.getButton(ButtonType.GambleSpades).setEnabled(true);
        buttons.getButton(ButtonType.GambleRed).setEnabled(true);
        buttons.getButton(ButtonType.GambleBlack).setEnabled(true);
        buttons.getButton(ButtonType.GambleSmallTakeWin).setEnabled(true);
        buttons.getButton(ButtonType.GambleBigTakeWin).setEnabled(true);
        // Share stays off until a gamble is won; resolveGamble turns it on for wins and off for
        // losses.
        buttons.getButton(ButtonType.Share).setEnabled(false);

        // Any index that is not a Suit ordinal yields the blank card; -2 is used here and -1 in
        // finishWin.
        showCard(-2);
        won = false;
        ServiceLocator.getInstance().getBonusReminder().tryCollect();
        ServiceLocator.getInstance().getFeatureView().showGuessColorOrSuit();
        positionCheckmark();
        saveMeters();
        // Set last, after showCard has created suitSprite, because render dereferences it as soon
        // as active is true.
        active = true;
    }


    @Override
    public void finish(boolean won) {
        // Only stores the flags; buttons, timers and meters are left as they are.
        active = false;
        this.won = won;
    }

    @Override
    public boolean isWon() {
        return won;
    }

    @Override
    public void reset() {
        // The pending timer is cancelled first so a late finish(false) cannot overwrite the
        // outcome chosen here. For example, a total bet of 0 ends the round as not won.
        cancelResultTimer();
        finish(GameState.getInstance().getTotalBet() > 0);
    }

    private void positionCheckmark() {
        // Any bet size other than Full, including Half, uses the half-risk position.
        if (GameState.getInstance().getSpinModel() == BetSize.Full) {
            checkmark.setPosition(layout.getFullCheckmarkX(), layout.getFullCheckmarkY());
        } else {
            checkmark.setPosition(layout.getHalfCheckmarkX(), layout.getHalfCheckmarkY());
        }
    }

    private void saveMeters() {
        GameState gameState = GameState.getInstance();
        CounterService counters = ServiceLocator.getInstance().getCounterService();
        // RiskHalfMeter and RiskAllMeter show the same GameState values that the onPick handlers
        // stake for Half and Full bets.
        counters.setValue("RiskHalfMeter", gameState.getTotalWon());
        counters.setValue("RiskAllMeter", gameState.getBalance());
        counters.setValue("GambleWinMeter", gameState.getTotalBet());
    }

    /**
     * Builds a new sprite on every call and replaces suitSprite. Suit ordinals pick the matching
     * face, and anything else, such as a negative index, gives blank_card.
     */
    private void showCard(int suitIndex){
        String spriteName =
                suitIndex == Suit.Spades.ordinal() ? "spades_card" :
                suitIndex == Suit.Clubs.ordinal() ? "clubs_card" :
                suitIndex == Suit.Diamonds.ordinal() ? "diamonds_card" :
                suitIndex == Suit.Hearts.ordinal() ? "hearts_card" :
                "blank_card";
        suitSprite = GameAssets.getInstance().createSprite(spriteName);
        suitSprite.setBounds(layout.getSuitX(), layout.getSuitY(), layout.getSuitWidth(), layout.getSuitHeight());
    }

    private void resolveGamble(final GambleResult result) {
        showCard(result.getSuitIndex());

        // The persistent total moves by the result's winnings whether the pick won or lost. On a
        // win, balance is later copied from this value.
        SaveData.getInstance().getMathData().setTotalWon(SaveData.getInstance().getMathData().getTotalWon() + result.getWinnings());

        ButtonService buttons = ServiceLocator.getInstance().getButtonService();
        // All pick, risk and take-win buttons stay disabled while the result card is shown.
        // finishWin re-enables them after a win; after a loss the round simply ends.
        buttons.getButton(ButtonType.GambleRiskHalf).setEnabled(false);
        buttons.getButton(ButtonType.GambleRiskAll).setEnabled(false);
        buttons.getButton(ButtonType.GambleClubs).setEnabled(false);
        buttons.getButton(ButtonType.GambleDiamonds).setEnabled(false);
        buttons.getButton(ButtonType.GambleHearts).setEnabled(false);
        buttons.getButton(ButtonType.GambleSpades).setEnabled(false);
        buttons.getButton(ButtonType.GambleRed).setEnabled(false);
        buttons.getButton(ButtonType.GambleBlack).setEnabled(false);
        buttons.getButton(ButtonType.GambleBigTakeWin).setEnabled(false);
        buttons.getButton(ButtonType.GambleSmallTakeWin).setEnabled(false);

        // Counts every gamble played, won or lost, and reports the running count as the
        // most_double_ups_played score.
        GameState.getInstance().setPendingWin(GameState.getInstance().getPendingWin() + 1);
        SocialManager.getInstance().submitScore(GameState.getInstance().getPendingWin(), "most_double_ups_played");

        AudioService audio = ServiceLocator.getInstance().getAudioService();
        if (result.isWon()) {
            audio.playNewSound(GameAssets.getInstance().getGenericSfxPath("gamble_win.mp3"));

            // After a win, the Full stake (balance) becomes the accumulated total and the Half
            // stake (totalWon) becomes half of it with integer division. For example, 101 gives
            // 50.
            GameState.getInstance().setTotalBet(GameState.getInstance().getTotalBet() + result.getWinnings());
            GameState.getInstance().setBalance(SaveData.getInstance().getMathData().getTotalWon());
            GameState.getInstance().setTotalWon(GameState.getInstance().getBalance() / 2);
            saveMeters();

            ServiceLocator.getInstance().getFeatureView().showGambleWin();
            // Consecutive-win streak: finishWin compares it with the best stored streak, and
            // checkAchievements reads it right after this increment.
            GameState.getInstance().setSpinCount(GameState.getInstance().getSpinCount() + 1);
            checkAchievements(result);

            ServiceLocator.getInstance().getButtonService().getButton(ButtonType.Share).setEnabled(true);
            // Cancelling before replacing the field keeps at most one result task scheduled.
            cancelResultTimer();
            resultTimer = new Timer.Task() {
                @Override
                public void run() {
                    finishWin();
                }
            };
            // After 1.5 seconds, finishWin shows a blank card and re-opens picking for another
            // double-up.
            Timer.schedule(resultTimer, 1.5f);
        } else {
            ServiceLocator.getInstance().getButtonService().getButton(ButtonType.Share).setEnabled(false);
            audio.playNewSound(GameAssets.getInstance().getGenericSfxPath("gamble_lose.mp3"));

            // On a loss, totalBet and GambleWinMeter are set to the negated winnings rather than
            // adjusted by them; winnings w gives -w.
            GameState.getInstance().setTotalBet(-result.getWinnings());
            ServiceLocator.getInstance().getCounterService().setValue("GambleWinMeter", -result.getWinnings());

            ServiceLocator.getInstance().getFeatureView().showGambleLose();
            cancelResultTimer();
            resultTimer = new Timer.Task() {
                @Override
                public void run() {
                    // A loss always ends the round as not won once the result has been shown.
                    finish(false);
                }
            };
            Timer.schedule(resultTimer, 1.5f);
        }

        // Runs on both branches so WinMeter follows the persistent total after every pick.
        updateWinMeter();
        SaveData.getInstance().setCurrentCredits(SaveData.getInstance().getCurrentCredits() + result.getWinnings());
    }


    /**
     * Runs from the win timer. It resets the card, records a new best streak and restores the
     * picking state set up by start.
     */
    final void finishWin() {
        // The player won the double-up; show the blank card for the next pick.
        showCard(-1);

        // freeSpins holds the best streak and only grows. For example, a best of 3 and a streak of
        // 4 submits 4, while a streak of 3 leaves it unchanged.
        if (GameState.getInstance().getFreeSpins() < GameState.getInstance().getSpinCount()) {
            GameState.getInstance().setFreeSpins(GameState.getInstance().getSpinCount());
            SocialManager.getInstance().submitScore(GameState.getInstance().getFreeSpins(), "most_consecutive_double_ups_won");
        }

        // Re-enable the double up/take win buttons again.
        ButtonService buttons = ServiceLocator.getInstance().getButtonService();
        buttons.getButton(ButtonType.GambleRiskHalf).setEnabled(true);
        buttons.getButton(ButtonType.GambleRiskAll).setEnabled(true);
        buttons.getButton(ButtonType.GambleClubs).setEnabled(true);
        buttons.getButton(ButtonType.GambleDiamonds).setEnabled(true);
        buttons.getButton(ButtonType.GambleHearts).setEnabled(true);
        buttons.getButton(ButtonType.GambleSpades).setEnabled(true);
        buttons.getButton(ButtonType.GambleRed).setEnabled(true);
        buttons.getButton(ButtonType.GambleBlack).setEnabled(true);
        buttons.getButton(ButtonType.GambleBigTakeWin).setEnabled(true);
        buttons.getButton(ButtonType.GambleSmallTakeWin).setEnabled(true);

        ServiceLocator.getInstance().getFeatureView().showGuessColorOrSuit();
    }

    private void updateWinMeter() {
        ServiceLocator.getInstance().getCounterService().setValue("WinMeter", SaveData.getInstance().getMathData().getTotalWon());
    }

    private void bindButtons() {
        ButtonService buttons = ServiceLocator.getInstance().getButtonService();

        // Both take-win buttons share the same handler.
        buttons.getButton(ButtonType.GambleBigTakeWin).setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                onTakeWin();
            }
        });
        buttons.getButton(ButtonType.GambleSmallTakeWin).setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                onTakeWin();
            }
        });
        buttons.getButton(ButtonType.GambleBlack).setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                onPickBlack();
            }
        });
        buttons.getButton(ButtonType.GambleRed).setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                onPickRed();
            }
        });
        buttons.getButton(ButtonType.GambleSpades).setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                onPickSpades();
            }
        });
        buttons.getButton(ButtonType.GambleClubs).setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                onPickClubs();
            }
        });
        buttons.getButton(ButtonType.GambleHearts).setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                onPickHearts();
            }
        });
        buttons.getButton(ButtonType.GambleDiamonds).setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                onPickDiamonds();
            }
        });
        buttons.getButton(ButtonType.GambleRiskHalf).setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                onRiskHalf();
            }
        });
        buttons.getButton(ButtonType.GambleRiskAll).setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                onRiskAll();
            }
        });
    }

    /**
     * Plays the take-win sound and ends the round as won.
     */
    final void onTakeWin() {
        String sound = GameAssets.getInstance().getGenericSfxPath("gamble_takewin.mp3");
        ServiceLocator.getInstance().get(AudioService.class).playNewSound(sound);
        finish(true);
    }

    /**
     * Changes only the stake source and the checkmark; no gamble is played.
     */
    final void onRiskHalf() {
        playButtonSound();
        GameState.getInstance().setSpinModel(BetSize.Half);
        positionCheckmark();
    }

    final void onRiskAll() {
        playButtonSound();
        GameState.getInstance().setSpinModel(BetSize.Full);
        positionCheckmark();
    }

    final void onPickBlack() {
        GameState gameState = GameState.getInstance();
        // A Full bet stakes the balance and any other bet size stakes totalWon. For example, with
        // balance 100 and totalWon 50, a Half bet stakes 50.
        long bet = gameState.getSpinModel() == BetSize.Full ? gameState.getBalance() : gameState.getTotalWon();
        resolveGamble(Gamble.getInstance().play(bet, PickType.BlackPick));
    }

    final void onPickRed() {
        GameState gameState = GameState.getInstance();
        long bet = gameState.getSpinModel() == BetSize.Full ? gameState.getBalance() : gameState.getTotalWon();
        // Same stake rule as onPickBlack; only the pick type differs.
        resolveGamble(Gamble.getInstance().play(bet, PickType.RedPick));
    }

    final void onPickSpades() {
        GameState gameState = GameState.getInstance();
        long bet = gameState.getSpinModel() == BetSize.Full ? gameState.getBalance() : gameState.getTotalWon();
        resolveGamble(Gamble.getInstance().play(bet, PickType.SpadesPick));
    }

    final void onPickClubs() {
        GameState gameState = GameState.getInstance();
        long bet = gameState.getSpinModel() == BetSize.Full ? gameState.getBalance() : gameState.getTotalWon();
        resolveGamble(Gamble.getInstance().play(bet, PickType.ClubsPick));
    }

    final void onPickHearts() {
        GameState gameState = GameState.getInstance();
        long bet = gameState.getSpinModel() == BetSize.Full ? gameState.getBalance() : gameState.getTotalWon();
        resolveGamble(Gamble.getInstance().play(bet, PickType.HeartsPick));
    }

    final void onPickDiamonds() {
        GameState gameState = GameState.getInstance();
        long bet = gameState.getSpinModel() == BetSize.Full ? gameState.getBalance() : gameState.getTotalWon();
        // Same stake rule as the other picks. The suit picks are the ones that can unlock
        // crazy_gambler in checkAchievements.
        resolveGamble(Gamble.getInstance().play(bet, PickType.DiamondsPick));
    }

    private void playButtonSound() {
        // The sound comes from the current game's button configuration, not from the gamble
        // assets.
        String sound = GameManager.getInstance().getCurrentGame().getConfig().getButtonConfiguration().getPushSound();
        ServiceLocator.getInstance().get(AudioService.class).playNewSound(sound);
    }

    private void checkAchievements(final GambleResult result) {
        // Skipped when there is no result, or when the executor has been disposed by detach.
        if (result == null || executor == null) {
            return;
        }
        // The streak is read on the calling thread before the task is submitted, so the background
        // task uses the value from this win.
        final int streak = GameState.getInstance().getSpinCount();
        executor.submit(new AsyncTask<Object>() {
            @Override
            public Object call() {
                SocialManager social = SocialManager.getInstance();
                // This method only runs on wins, so this unlocks crazy_gambler on the first
                // winning suit pick.
                if (!social.isUnlocked("crazy_gambler")) {
                    final PickType pick = result.getPick();
                    if (pick == PickType.DiamondsPick || pick == PickType.HeartsPick
                            || pick == PickType.ClubsPick || pick == PickType.SpadesPick) {
                        social.unlock("crazy_gambler");
                    }
                }

                // When reaching a certain streak length, unlock the relevant achievement.
                if (!social.isUnlocked("virgin_gambler") && streak >= 1) {
                    social.unlock("virgin_gambler");
                }
                if (!social.isUnlocked("lucky_gambler") && streak >= 3) {
                    social.unlock("lucky_gambler");
                }
                if (!social.isUnlocked("pro_gambler") && streak >= 6) {
                    social.unlock("pro_gambler");
                }
                if (!social.isUnlocked("king_gambler") && streak >= 8) {
                    social.unlock("king_gambler");
                }
                if (!social.isUnlocked("god_gambler") && streak >= 10) {
                    social.unlock("god_gambler");
                }
                return null;
            }
        });
    }

    /**
     * The field is not cleared, so a task that has already run or been cancelled can be cancelled
     * again.
     */
    private void cancelResultTimer(){
        if (resultTimer != null) {
            resultTimer.cancel();
        }
    }
}
