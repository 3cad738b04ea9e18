/*
 * Holds the player's profile on one shared instance. loadFromPreferences replaces the fields from
 * EncryptedPreferences, the setters change memory only, and saveToPreferences or savePurchased
 * write values back. Load and the full save are synchronized on the instance, so they do not
 * interleave with each other, but the getters, the setters and savePurchased take no lock. Neither
 * the load nor the save touches the tutorial flag.
 */
package com.almetro.brslot.game;

import java.util.Date;

/**
 * The player's profile flags, persisted through EncryptedPreferences. The tutorial flag holds the
 * network state that NetworkReachability reports and is not persisted.
 */
public class PlayerProfile {

    private static final PlayerProfile INSTANCE = new PlayerProfile();

    /**
     * Set only after every field has been read; if a stored value fails to decrypt or parse, the
     * load throws and this stays false.
     */
    private boolean loaded;
    private boolean facebookEnabled;
    private boolean purchased;
    private int invalidPurchaseAttempts;
    /**
     * Starts as the time the instance was created, so the date has a value even before any load.
     */
    private Date installDate = new Date();
    private boolean rated;
    private boolean tutorialCompleted;
    private boolean dailyNotificationsDisabled;
    private boolean hourlyNotificationsDisabled;

    private PlayerProfile() {
    }

    public static PlayerProfile getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the profile. On the first run the install date is now.
     */
    public synchronized void loadFromPreferences() {
        EncryptedPreferences prefs = EncryptedPreferences.getInstance();
        // Boolean.parseBoolean returns false for an absent key (null), so any flag that was never
        // stored loads as off.
        facebookEnabled = Boolean.parseBoolean(prefs.getValue("facebookEnabled"));
        purchased = Boolean.parseBoolean(prefs.getValue("purchased"));
        // An absent count loads as 0; a stored value that is not a number throws
        // NumberFormatException.
        invalidPurchaseAttempts = (prefs.getValue("invalidPurchaseAttempts") != null) ? Integer.parseInt(prefs.getValue("invalidPurchaseAttempts")) : 0;
        // Stored as epoch milliseconds. With no stored date the load time is used, and only a
        // later save keeps it, so the install date stays fixed from the first save on.
        installDate = (prefs.getValue("installDate") != null) ? new Date(Long.parseLong(prefs.getValue("installDate"))) : new Date();
        rated = Boolean.parseBoolean(prefs.getValue("rated"));
        dailyNotificationsDisabled = Boolean.parseBoolean(prefs.getValue("dailyNotificationsDisabled"));
        hourlyNotificationsDisabled = Boolean.parseBoolean(prefs.getValue("hourlyNotificationsDisabled"));
        loaded = true;
    }

    /**
     * Writes the profile; EncryptedPreferences.flush() commits it.
     */
    public synchronized void saveToPreferences() {
        EncryptedPreferences prefs = EncryptedPreferences.getInstance();
        prefs.putValue("facebookEnabled", Boolean.toString(facebookEnabled));
        // Goes through savePurchased so that both save paths write the purchase flag the same way.
        savePurchased();
        prefs.putValue("invalidPurchaseAttempts", Integer.toString(invalidPurchaseAttempts));
        prefs.putValue("installDate", Long.toString(installDate.getTime()));
        prefs.putValue("rated", Boolean.toString(rated));
        prefs.putValue("dailyNotificationsDisabled", Boolean.toString(dailyNotificationsDisabled));
        prefs.putValue("hourlyNotificationsDisabled", Boolean.toString(hourlyNotificationsDisabled));
    }

    /**
     * Writes only the upgrade purchase flag.
     */
    public void savePurchased() {
        // Writes the purchase flag alone, without rewriting the rest of the profile; like the full
        // save, it reaches disk only on flush.
        EncryptedPreferences.getInstance().putValue("purchased", Boolean.toString(purchased));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isFacebookEnabled() {
        return facebookEnabled;
    }

    public void setFacebookEnabled(boolean facebookEnabled) {
        this.facebookEnabled = facebookEnabled;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setInvalidPurchaseAttempts(int invalidPurchaseAttempts) {
        this.invalidPurchaseAttempts = invalidPurchaseAttempts;
    }

    public Date getInstallDate() {
        return installDate;
    }

    public boolean isRated() {
        return rated;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public boolean isTutorialCompleted() {
        return tutorialCompleted;
    }

    public void setTutorialCompleted(boolean tutorialCompleted) {
        this.tutorialCompleted = tutorialCompleted;
    }

    public boolean isDailyNotificationsDisabled() {
        return dailyNotificationsDisabled;
    }

    public void setDailyNotificationsDisabled(boolean dailyNotificationsDisabled) {
        this.dailyNotificationsDisabled = dailyNotificationsDisabled;
    }

    public boolean isHourlyNotificationsDisabled() {
        return hourlyNotificationsDisabled;
    }

    public void setHourlyNotificationsDisabled(boolean hourlyNotificationsDisabled) {
        this.hourlyNotificationsDisabled = hourlyNotificationsDisabled;
    }
}
