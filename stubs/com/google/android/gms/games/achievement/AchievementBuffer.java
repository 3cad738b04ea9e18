// Stand-in for Google Play Games' achievement buffer (not served by any registry): a list that is
// read by index and closed after use. The stand-in's loads hand out an empty one.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

public class AchievementBuffer {
    private final List<Achievement> achievements;

    public AchievementBuffer(List<Achievement> achievements) {
        this.achievements = new ArrayList<Achievement>(achievements);
    }

    public int getCount() {
        return achievements.size();
    }

    public Achievement get(int position) {
        return achievements.get(position);
    }

    /** Releases the entries; the buffer is empty afterwards. */
    public void close() {
        achievements.clear();
    }
}
