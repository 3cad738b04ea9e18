/*
 * Holds four static lookup tables, built once when the class initializes: achievement names to
 * ids, leaderboard names to ids, and the reverse of each. The forward maps are filled by literal
 * puts. Each reverse map is then built by swapping the key and value of every entry in its forward
 * map, so a caller can go from a name to an id or back. All four fields are package-visible, and
 * the maps stay mutable after initialization.
 */
package com.almetro.framework.services.android.games;

import java.util.HashMap;
import java.util.Map;

public class AchievementIds {
	/**
	 * Maps achievement name to id, and is the source the reverse map is built from.
	 */
	final static Map<String, String> achievementIds;
	/**
	 * Maps id back to achievement name, and is filled only by the loop after all achievement puts.
	 */
	final static Map<String, String> achievementNamesById;

    final static Map<String, String> leaderboardIds;
	final static Map<String, String> leaderboardNamesById;

	static {
		// Created empty first; it stays empty until the loop below copies every achievement entry
		// in reverse.
		achievementNamesById = new HashMap<String, String>();

		achievementIds = new HashMap<String, String>();

		// Each key is an achievement name and each value its id; putting the same name twice keeps
		// only the last id.
		achievementIds.put("auto_winner", "CgkIkriOx7AEEAIQAQ");
		achievementIds.put("speedy_slots", "CgkIkriOx7AEEAIQAg");

		achievementIds.put("secret_scatter", "CgeOmyjKk2HVFLMDSu");
		achievementIds.put("virgin_high_roller", "CgkIkriOx7AEEAIQBA");
		achievementIds.put("virgin_gambler", "CgkIkriOx7AEEAIQBQ");
		achievementIds.put("xrater", "CgkIkriOx7AEEAIQBg");

		achievementIds.put("beginners_luck", "CgkIkriOx7AEEAIQBw");
		achievementIds.put("lucky_freebie", "CgkIkriOx7AEEAIQCA");
		achievementIds.put("lucky_gambler", "CgkIkriOx7AEEAIQCQ");

		achievementIds.put("10_timer", "CgkIkriOx7AEEAIQCg");
		achievementIds.put("10_min_win", "CgkIkriOx7AEEAIQCw");

		achievementIds.put("multi_gamer", "CgkIkriOx7AEEAIQDA");
		achievementIds.put("crazy_gambler", "CgkIkriOx7AEEAIQDQ");
		achievementIds.put("lucky_streak", "CgkIkriOx7AEEAIQDg");
		achievementIds.put("awesome_freesomes", "CgkIkriOx7AEEAIQDw");
		achievementIds.put("perfect_100", "CgkIkriOx7AEEAIQEA");
		achievementIds.put("30_min_win", "CgkIkriOx7AEEAIQEQ");
		achievementIds.put("pro_gambler", "CgkIkriOx7AEEAIQEg");
		achievementIds.put("first_pot_of_gold", "CgkIkriOx7AEEAIQEw");
		achievementIds.put("spinning_250", "CgkIkriOx7AEEAIQFA");
		achievementIds.put("hour_glass", "CgkIkriOx7AEEAIQFQ");
		achievementIds.put("perfect_200", "CgkIkriOx7AEEAIQFg");
		achievementIds.put("king_gambler", "CgkIkriOx7AEEAIQFw");
		achievementIds.put("spinning_500", "CgkIkriOx7AEEAIQGA");
		achievementIds.put("god_gambler", "CgkIkriOx7AEEAIQGQ");
		achievementIds.put("million_mania", "CgkIkriOx7AEEAIQGg");
		achievementIds.put("free_gamer", "CgkIkriOx7AEEAIQGw");
		achievementIds.put("multi_millions", "CgkIkriOx7AEEAIQHA");
		achievementIds.put("jackpot_winner", "CgkIkriOx7AEEAIQHQ");
		achievementIds.put("banking_billions", "CgkIkriOx7AEEAIQHg");
		achievementIds.put("trillionaire", "CgkIkriOx7AEEAIQHw");

		// Build a map for Achievements by ID
		for (Map.Entry<String, String> e : achievementIds.entrySet()) {
			// Runs after every put above, so an achievement put after this loop would have no
			// reverse entry. If two names shared one id, only one name would survive, and which
			// one depends on HashMap iteration order.
			achievementNamesById.put(e.getValue(), e.getKey());
		}

		leaderboardNamesById = new HashMap<String, String>();

		leaderboardIds = new HashMap<String, String>();

		// Same name-to-id scheme for leaderboards, with separate arcade and simulation entries for
		// most boards.
		leaderboardIds.put("richest_players_arcade", "CgkIkriOx7AEEAIQIA");
		leaderboardIds.put("richest_players_simulation", "CgkIkriOx7AEEAIQIQ");
		leaderboardIds.put("most_wins_arcade", "CgkIkriOx7AEEAIQIg");
		leaderboardIds.put("most_wins_simulation", "CgkIkriOx7AEEAIQIw");
		leaderboardIds.put("most_free_wins_arcade", "CgkIkriOx7AEEAIQJA");
		leaderboardIds.put("most_free_wins_simulation", "CgkIkriOx7AEEAIQJQ");
		leaderboardIds.put("highest_average_bet_arcade", "CgkIkriOx7AEEAIQJg");
		leaderboardIds.put("highest_average_bet_simulation", "CgkIkriOx7AEEAIQJw");
		leaderboardIds.put("largest_single_win_arcade", "CgkIkriOx7AEEAIQKA");
		leaderboardIds.put("largest_single_win_simulation", "CgkIkriOx7AEEAIQKQ");
		leaderboardIds.put("largest_single_free_spin_win_arcade", "CgkIkriOx7AEEAIQKg");
		leaderboardIds.put("largest_single_free_spin_win_simulation", "CgkIkriOx7AEEAIQKw");
		leaderboardIds.put("most_games_played_arcade", "CgkIkriOx7AEEAIQLA");
		leaderboardIds.put("most_games_played_simulation", "CgkIkriOx7AEEAIQLQ");
		leaderboardIds.put("most_free_games_played_arcade", "CgkIkriOx7AEEAIQLg");
		leaderboardIds.put("most_free_games_played_simulation", "CgkIkriOx7AEEAIQLw");
		leaderboardIds.put("largest_free_game_session_win_arcade", "CgkIkriOx7AEEAIQMA");
		leaderboardIds.put("largest_free_game_session_win_simulation", "CgkIkriOx7AEEAIQMQ");
		leaderboardIds.put("most_consecutive_double_ups_won", "CgkIkriOx7AEEAIQMg");
		leaderboardIds.put("most_double_ups_played", "CgkIkriOx7AEEAIQMw");
		leaderboardIds.put("most_scores_shared", "CgkIkriOx7AEEAIQNA");
		leaderboardIds.put("most_tournaments_played", "CgkIkriOx7AEEAIQNQ");
		leaderboardIds.put("most_tournaments_won", "CgkIkriOx7AEEAIQNg");
		leaderboardIds.put("most_tournament_spins_played", "CgkIkriOx7AEEAIQNw");
		leaderboardIds.put("highest_average_spins_per_tournament", "CgkIkriOx7AEEAIQOA");

		// Built only after all leaderboard puts, for the same reason as the achievement loop; a
		// shared id would again keep just one name.
		for (Map.Entry<String, String> e : leaderboardIds.entrySet()) {
			leaderboardNamesById.put(e.getValue(), e.getKey());
		}
	}
}
