// Stand-in for Google Play Games' leaderboard score buffer (not served by any registry): a list
// that is read by index and closed after use. The stand-in's loads hand out an empty one.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardScoreBuffer {
    private final List<LeaderboardScore> scores;

    public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
        this.scores = new ArrayList<LeaderboardScore>(scores);
    }

    public int getCount() {
        return scores.size();
    }

    public LeaderboardScore get(int position) {
        return scores.get(position);
    }

    /** Releases the entries; the buffer is empty afterwards. */
    public void close() {
        scores.clear();
    }
}
