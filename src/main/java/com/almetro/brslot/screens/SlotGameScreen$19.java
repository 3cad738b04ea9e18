/*
 * Async task that checks per-spin achievements against values captured at construction and posts
 * big wins and long streaks to the social service. Paid spins and free spins take separate
 * branches, while the speedy-slots and jackpot checks run for both. Two achievements depend on
 * counters stored as social properties, and a missing property leaves them locked.
 */
package com.almetro.brslot.screens;

import com.badlogic.gdx.utils.async.AsyncTask;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.social.SocialManager;

class SlotGameScreen$19 implements AsyncTask<Object> {
    final long bet;
    final SlotGameScreen screen;
    /**
     * Chooses the free-spin branch instead of the paid-spin checks.
     */
    final boolean freeGame;
    final GameTitle mode;
    final long streakCredits;
    final long totalWins;
    final long perfectCount;
    final int streak;
    final long winnings;
    final long freeSpinsPlayed;
    final int freeSpinsAwarded;
    
    SlotGameScreen$19(final SlotGameScreen screen, final boolean freeGame, final long totalWins, final long perfectCount, final int streak, final long streakCredits, final GameTitle mode, final long winnings, final long bet, final long freeSpinsPlayed, final int freeSpinsAwarded) {
        this.screen = screen;
        this.freeGame = freeGame;
        this.totalWins = totalWins;
        this.perfectCount = perfectCount;
        this.streak = streak;
        this.streakCredits = streakCredits;
        this.mode = mode;
        this.winnings = winnings;
        this.bet = bet;
        this.freeSpinsPlayed = freeSpinsPlayed;
        this.freeSpinsAwarded = freeSpinsAwarded;
    }
    
    @Override
    public Object call() {
        final SocialManager socialManager = SocialManager.getInstance();
        if (!socialManager.isUnlocked("speedy_slots")) {
            // The property may be absent; null counts as not reached, and a value of three or more
            // unlocks.
            final Integer speedyCount = (Integer)socialManager.getProperty("speedy_slots");
            if (speedyCount != null && speedyCount >= 3) {
                socialManager.unlock("speedy_slots");
            }
        }
        if (!this.freeGame) {
            if (!socialManager.isUnlocked("multi_gamer") && this.totalWins >= 100L) {
                socialManager.unlock("multi_gamer");
            }
            if (!socialManager.isUnlocked("perfect_100") && this.perfectCount >= 100L) {
                socialManager.unlock("perfect_100");
            }
            if (!socialManager.isUnlocked("perfect_200") && this.perfectCount >= 200L) {
                socialManager.unlock("perfect_200");
            }
            if (this.streak >= 3 && !socialManager.isUnlocked("beginners_luck")) {
                socialManager.unlock("beginners_luck");
            }
            if (this.streak >= 5 && !socialManager.isUnlocked("lucky_streak")) {
                socialManager.unlock("lucky_streak");
            }
            // This post happens on every qualifying spin, because unlike the unlocks it has no
            // already-done check.
            if (this.streak >= 10) {
                ServiceLocator.getInstance().getFacebookService().postWinStreak(this.streak, this.streakCredits, this.mode);
            }
            if (!socialManager.isUnlocked("secret_scatter")) {
                final Integer scatterCount = (Integer)socialManager.getProperty("secret_scatter");
                if (scatterCount != null && scatterCount >= 5) {
                    socialManager.unlock("secret_scatter");
                }
            }
            // Example: a bet of 50 and winnings of 600 give 600 >= 500, which unlocks 10_timer.
            if (this.winnings >= this.bet * 10L && !socialManager.isUnlocked("10_timer")) {
                socialManager.unlock("10_timer");
            }
            // Integer division truncates: winnings of 950 on a bet of 100 give 9, so there is no
            // post, while 1000 gives 10.
            final long multiplier = this.winnings / this.bet;
            if (multiplier >= 10L) {
                ServiceLocator.getInstance().getFacebookService().postBigWin(this.winnings, this.bet, GameManager.getInstance().getCurrentGame(), multiplier);
            }
        }
        else {
            if (this.winnings > 0L && !socialManager.isUnlocked("lucky_freebie")) {
                socialManager.unlock("lucky_freebie");
            }
            // Unlocks when the played count equals the awarded count, including when both are
            // zero.
            if (this.freeSpinsPlayed == this.freeSpinsAwarded && !socialManager.isUnlocked("free_gamer")) {
                socialManager.unlock("free_gamer");
            }
            if (this.freeSpinsAwarded >= 3 && !socialManager.isUnlocked("awesome_freesomes")) {
                socialManager.unlock("awesome_freesomes");
            }
        }
        // Adds this spin's winnings to the saved balance. For example, a bet of 10 needs a
        // combined 1000 or more.
        if (this.winnings + SaveData.getInstance().getCurrentCredits() >= this.bet * 100L && !socialManager.isUnlocked("jackpot_winner")) {
            socialManager.unlock("jackpot_winner");
        }
        return null;
    }
}
