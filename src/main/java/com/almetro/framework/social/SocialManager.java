/*
 * A single process-wide registry for achievements and leaderboards, keyed by Game Center id, plus
 * the set of unlocked ids and a general key-value property map. unlock and submitScore pass the
 * work on to the services returned by ServiceLocator. unlock records the id first, so the services
 * are called only once per id. addUnlocked only records an id and notifies nothing.
 */
package com.almetro.framework.social;

import com.almetro.framework.services.ServiceLocator;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SocialManager {

    public static final String OG_IMAGE_URL_FORMAT = "http://images.example/opengraph/images/OG_%s.png";

    private static final SocialManager INSTANCE = new SocialManager();

    /**
     * Holds arbitrary values for other code; keys and values go in and out unchanged.
     */
    private final Map<String, Object> properties = new ConcurrentHashMap<String, Object>();

    private final Set<String> unlockedIds = new HashSet<String>();
    private final Map<String, Achievement2> achievements = new ConcurrentHashMap<String, Achievement2>();
    private final Map<String, Leaderboard2> leaderboards = new ConcurrentHashMap<String, Leaderboard2>();

    private SocialManager() {

    }

    public static SocialManager getInstance() {
        return INSTANCE;
    }

    public void addAchievement(int type, String gameCenterId, String googlePlayId, String name, String description) {
        Achievement2 achievement = new Achievement2(gameCenterId, googlePlayId, name, description, type);
        // Keyed by gameCenterId, so adding the same id again replaces the earlier achievement.
        achievements.put(gameCenterId, achievement);
    }

    public void addLeaderboard(String gcId, String googleId, String displayName) {
        Leaderboard2 leaderboard = new Leaderboard2(gcId, googleId, displayName);
        leaderboards.put(gcId, leaderboard);
    }

    public Leaderboard2 getLeaderboard(String gcId) {
        return leaderboards.get(gcId);
    }

    public Collection<Leaderboard2> getLeaderboards() {
        // Returns the map's live values view: entries added later appear in it, and it is not a
        // snapshot.
        return leaderboards.values();
    }

    public Achievement2 getAchievement(String gameCenterId) {
        return achievements.get(gameCenterId);
    }

    /**
     * Marks an id as unlocked without changing any achievement state and without calling any
     * service.
     */
    public void addUnlocked(String unlockedId) {
        unlockedIds.add(unlockedId);
    }

    public boolean isUnlocked(String id) {
        return unlockedIds.contains(id);
    }

    /**
     * The same id is used as the unlocked-set key and as the achievement map key. When no
     * achievement is registered under it, the state update is skipped, but both services are still
     * called.
     */
    public void unlock(String id) {
        if (!unlockedIds.contains(id)) {
            unlockedIds.add(id);
            Achievement2 achievement = achievements.get(id);
            if (achievement != null) {
                achievement.setState(0);
            }
            ServiceLocator.getInstance().getAchievementService().unlockAchievement(id);
            ServiceLocator.getInstance().getFacebookService().postAchievement(id);
        }
    }

    public Set<String> getUnlockedIds() {
        // Returns the live set itself, so changes made through it affect isUnlocked and unlock.
        return unlockedIds;
    }

    public void submitScore(long score, String leaderboardId) {
        ServiceLocator.getInstance().getAchievementService().submitScore(leaderboardId, score);
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }


}
