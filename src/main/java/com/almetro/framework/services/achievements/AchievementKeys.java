/*
 * Holds string ids as interface constants, which Java makes implicitly public, static and final,
 * so any class can read them without implementing the interface. The ids fall into blocks
 * separated by blank lines: wealth milestones, paired per-mode statistics, counters and one-off
 * feats, then further milestones. Every value is lowercase with underscores, and no two constants
 * share a value, so a lookup by value finds at most one constant.
 */
package com.almetro.framework.services.achievements;

public interface AchievementKeys {
    public static final String FREE_GAMER = "free_gamer";
    public static final String MULTI_MILLIONS = "multi_millions";
    public static final String JACKPOT_WINNER = "jackpot_winner";
    public static final String BANKING_BILLIONS = "banking_billions";
    public static final String TRILLIONAIRE = "trillionaire";

    /**
     * Each statistic in this block comes as a pair whose values differ only in the suffix _arcade
     * or _simulation; adding or renaming one member of a pair without its partner leaves the two
     * modes out of step.
     */
    public static final String RICHEST_PLAYERS_ARCADE = "richest_players_arcade";
    public static final String RICHEST_PLAYERS_SIMULATION = "richest_players_simulation";
    public static final String MOST_WINS_ARCADE = "most_wins_arcade";
    public static final String MOST_WINS_SIMULATION = "most_wins_simulation";
    public static final String MOST_FREE_WINS_ARCADE = "most_free_wins_arcade";
    public static final String MOST_FREE_WINS_SIMULATION = "most_free_wins_simulation";
    public static final String HIGHEST_AVERAGE_BET_ARCADE = "highest_average_bet_arcade";
    public static final String HIGHEST_AVERAGE_BET_SIMULATION = "highest_average_bet_simulation";
    public static final String LARGEST_SINGLE_WIN_ARCADE = "largest_single_win_arcade";
    public static final String LARGEST_SINGLE_WIN_SIMULATION = "largest_single_win_simulation";
    public static final String LARGEST_SINGLE_FREE_SPIN_WIN_ARCADE = "largest_single_free_spin_win_arcade";
    public static final String LARGEST_SINGLE_FREE_SPIN_WIN_SIMULATION = "largest_single_free_spin_win_simulation";
    public static final String MOST_GAMES_PLAYED_ARCADE = "most_games_played_arcade";
    public static final String MOST_GAMES_PLAYED_SIMULATION = "most_games_played_simulation";
    public static final String MOST_FREE_GAMES_PLAYED_ARCADE = "most_free_games_played_arcade";
    public static final String MOST_FREE_GAMES_PLAYED_SIMULATION = "most_free_games_played_simulation";
    public static final String LARGEST_FREE_GAME_SESSION_WIN_ARCADE = "largest_free_game_session_win_arcade";
    public static final String LARGEST_FREE_GAME_SESSION_WIN_SIMULATION = "largest_free_game_session_win_simulation";

    /**
     * Unlike the block above, these ids carry no _arcade or _simulation suffix, so there is one id
     * per statistic rather than one per mode.
     */
    public static final String MOST_CONSECUTIVE_DOUBLE_UPS_WON = "most_consecutive_double_ups_won";
    public static final String MOST_DOUBLE_UPS_PLAYED = "most_double_ups_played";
    public static final String MOST_SCORES_SHARED = "most_scores_shared";
    public static final String AUTO_WINNER = "auto_winner";
    public static final String MOST_TOURNAMENTS_PLAYED = "most_tournaments_played";
    public static final String MOST_TOURNAMENTS_WON = "most_tournaments_won";
    public static final String MOST_TOURNAMENT_SPINS_PLAYED = "most_tournament_spins_played";
    public static final String HIGHEST_AVERAGE_SPINS_PER_TOURNAMENT = "highest_average_spins_per_tournament";
    public static final String SPEEDY_SLOTS = "speedy_slots";
    public static final String SECRET_SCATTER = "secret_scatter";
    public static final String VIRGIN_HIGH_ROLLER = "virgin_high_roller";
    public static final String VIRGIN_GAMBLER = "virgin_gambler";
    public static final String XRATER = "xrater";

    public static final String BEGINNERS_LUCK = "beginners_luck";
    public static final String LUCKY_FREEBIE = "lucky_freebie";
    public static final String LUCKY_GAMBLER = "lucky_gambler";
    /**
     * A Java identifier cannot start with a digit, so the name spells the number while the value
     * keeps it: TEN_TIMER is "10_timer" and THIRTY_MIN_WIN below is "30_min_win", so a search by
     * value for "ten_timer" finds nothing.
     */
    public static final String TEN_TIMER = "10_timer";
    public static final String TEN_MIN_WIN = "10_min_win";
    public static final String MULTI_GAMER = "multi_gamer";
    public static final String CRAZY_GAMBLER = "crazy_gambler";
    public static final String LUCKY_STREAK = "lucky_streak";
    public static final String AWESOME_FREESOMES = "awesome_freesomes";
    /**
     * PERFECT_100, PERFECT_200, SPINNING_250 and SPINNING_500 keep their digits in the name, since
     * the digits do not lead, and their values are the names in lowercase.
     */
    public static final String PERFECT_100 = "perfect_100";
    public static final String THIRTY_MIN_WIN = "30_min_win";
    public static final String PRO_GAMBLER = "pro_gambler";
    public static final String FIRST_POT_OF_GOLD = "first_pot_of_gold";
    public static final String SPINNING_250 = "spinning_250";
    public static final String HOUR_GLASS = "hour_glass";
    public static final String PERFECT_200 = "perfect_200";
    public static final String KING_GAMBLER = "king_gambler";
    public static final String SPINNING_500 = "spinning_500";
    public static final String GOD_GAMBLER = "god_gambler";
    public static final String MILLION_MANIA = "million_mania";
}
