/*
 * Service contract for a game-mode control that can be shown or hidden, with help and stats panels
 * and a drop-down.
 */
package com.almetro.brslot.gamemode;

import com.almetro.framework.services.Service;

public interface GameModeControl extends Service {
    boolean isActive();

    void show();

    void hide();

    boolean isHelpShown();

    boolean isStatsShown();

    void closeHelp();

    void closeStats();

    boolean isExpanded();

    void dismissDropDown();
}
