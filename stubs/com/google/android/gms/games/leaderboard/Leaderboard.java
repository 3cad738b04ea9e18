// Stand-in for Google Play Games' leaderboard description (not served by any registry): the
// members the project reads. Nothing in the stand-in makes one; a test may implement it.
package com.google.android.gms.games.leaderboard;

public interface Leaderboard {
    String getDisplayName();

    String getLeaderboardId();
}
