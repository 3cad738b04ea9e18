// Stand-in for Google Play Games' entry point (not served by any registry): Games.Achievements and
// Games.Leaderboards with the calls the project makes. There is no server and no signed-in
// player: unlock and submitScore do nothing, every load answers at once (play-services' own
// immediate PendingResult, delivered on the main thread) with a SIGN_IN_REQUIRED status, an empty buffer and no leaderboard, and the
// screen intents are plain Intents whose action names the screen (nothing handles them).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.Collections;

public final class Games {
    public static final Achievements Achievements = new SignedOutAchievements();
    public static final Leaderboards Leaderboards = new SignedOutLeaderboards();

    private static final Status SIGNED_OUT = new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "Play Games stand-in: no player is signed in");

    private Games() {
    }

    private static final class SignedOutAchievements implements Achievements {
        @Override
        public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
            LoadAchievementsResult result = new LoadAchievementsResult() {
                @Override
                public AchievementBuffer getAchievements() {
                    return new AchievementBuffer(Collections.<Achievement>emptyList());
                }

                @Override
                public Status getStatus() {
                    return SIGNED_OUT;
                }
            };
            return PendingResults.immediatePendingResult(result);
        }

        @Override
        public void unlock(GoogleApiClient client, String id) {
        }

        @Override
        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }
    }

    private static final class SignedOutLeaderboards implements Leaderboards {
        @Override
        public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload) {
            LoadScoresResult result = new LoadScoresResult() {
                @Override
                public Leaderboard getLeaderboard() {
                    return null;
                }

                @Override
                public LeaderboardScoreBuffer getScores() {
                    return new LeaderboardScoreBuffer(Collections.<LeaderboardScore>emptyList());
                }

                @Override
                public Status getStatus() {
                    return SIGNED_OUT;
                }
            };
            return PendingResults.immediatePendingResult(result);
        }

        @Override
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        }

        @Override
        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
        }
    }
}
