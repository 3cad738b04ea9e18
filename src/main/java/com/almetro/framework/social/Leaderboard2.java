/*
 * Holds one leaderboard's Game Center id, Google Play id and display name, which are fixed at
 * construction. It also holds a player's rank and score, both as display text and as raw numbers,
 * which callers set later. Until the setters run, the display strings are null and rank and
 * rawScore are 0, and toString prints them as they are.
 */
package com.almetro.framework.social;

public class Leaderboard2 {

    private final String googlePlayId;
    private final String displayName;
    private final String gcId;

    /**
     * The display strings and the numeric rank and score are set separately, so nothing keeps them
     * in step with each other.
     */
    private String displayRank;
    private String displayScore;

    private long rank;
    private long rawScore;

    /**
     * The parameter order is gcId first, but googlePlayId is assigned first.
     * SocialManager.addLeaderboard passes the arguments in that same gcId, googleId, name order.
     */
    public Leaderboard2(String gcId, String googlePlayId, String displayName) {
        this.googlePlayId = googlePlayId;
        this.displayName = displayName;
        this.gcId = gcId;
    }

    public String getGooglePlayId() {
        return googlePlayId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGcId() {
        return gcId;
    }

    public String getDisplayRank() {
        return displayRank;
    }

    public void setDisplayRank(String displayRank) {
        this.displayRank = displayRank;
    }

    public String getDisplayScore() {
        return displayScore;
    }

    public void setDisplayScore(String displayScore) {
        this.displayScore = displayScore;
    }

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public long getRawScore() {
        return rawScore;
    }

    public void setRawScore(long rawScore) {
        this.rawScore = rawScore;
    }

    @Override
    public String toString() {
        return "GPSLeaderboard{" +
                "googlePlayId='" + googlePlayId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", gcId='" + gcId + '\'' +
                ", displayRank='" + displayRank + '\'' +
                ", displayScore='" + displayScore + '\'' +
                ", rank=" + rank +
                ", rawScore=" + rawScore +
                '}';
    }

}
