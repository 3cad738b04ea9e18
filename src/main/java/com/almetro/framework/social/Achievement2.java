/*
 * Holds one achievement's two platform ids, its name and description, and a mutable state. The
 * image URL is worked out once, in the constructor, by putting the upper-cased Game Center id into
 * SocialManager.OG_IMAGE_URL_FORMAT. After construction only the state can change.
 */
package com.almetro.framework.social;

public class Achievement2 {

    public static final int STATE_LOCKED = 0;
    public static final int STATE_UNLOCKED = 1;
    public static final int STATE_REVEALED = 2;
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;

    private final String gameCenterId;
    private final String googlePlayId;
    private final String name;
    private final String imageUrl;
    private final String description;
    /**
     * The only mutable field, changed through setState. SocialManager keeps one instance per Game
     * Center id, so the change is seen by every holder of that instance.
     */
    private int state;

    public Achievement2(String gameCenterId, String googlePlayId, String name, String description, int state) {
        this.gameCenterId = gameCenterId;
        this.googlePlayId = googlePlayId;
        this.name = name;
        // gameCenterId must not be null, or toUpperCase throws. An id of "ach_first" puts
        // "ACH_FIRST" in place of the %s.
        this.imageUrl = String.format(SocialManager.OG_IMAGE_URL_FORMAT, gameCenterId.toUpperCase());
        this.description = description;
        this.state = state;
    }

    public String getGameCenterId() {
        return gameCenterId;
    }

    public String getGooglePlayId() {
        return googlePlayId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "GPSAchievement{" +
                "gameCenterId='" + gameCenterId + '\'' +
                ", googlePlayId='" + googlePlayId + '\'' +
                ", name='" + name + '\'' +
                ", imageURL='" + imageUrl + '\'' +
                ", description='" + description + '\'' +
                ", state=" + state +
                '}';
    }

}
