// Stand-in for Google Play Games' achievement entry (not served by any registry): the members the
// project reads. Nothing in the stand-in makes one; a test may implement it to fill a buffer.
package com.google.android.gms.games.achievement;

public interface Achievement {
    int STATE_UNLOCKED = 0;

    String getAchievementId();

    int getState();

    String getName();

    String getDescription();
}
