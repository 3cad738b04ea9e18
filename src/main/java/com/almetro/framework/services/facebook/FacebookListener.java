package com.almetro.framework.services.facebook;

public interface FacebookListener {
    /**
     * Registered through FacebookService.addListener. It receives a count as an int.
     */
    void onCountUpdated(int pendingNotifications);

    /**
     * Called once for each row of the leaderboard, then leaderboardRetrievalComplete once.
     */
    void leaderboardItemRetrieved(FacebookScore score);

    void leaderboardRetrievalComplete();
}
