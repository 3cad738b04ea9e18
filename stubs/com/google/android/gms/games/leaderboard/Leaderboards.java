// Stand-in for Google Play Games' leaderboards API (not served by any registry): the calls the
// project makes. Games.Leaderboards answers them without a server (see Games).
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface Leaderboards {
    PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload);

    void submitScore(GoogleApiClient client, String leaderboardId, long score);

    Intent getAllLeaderboardsIntent(GoogleApiClient client);

    interface LoadScoresResult extends Result {
        /** Null when no leaderboard was loaded. */
        Leaderboard getLeaderboard();

        LeaderboardScoreBuffer getScores();
    }
}
