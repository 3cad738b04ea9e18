/*
 * Service contract for starting, ending, resetting and querying a gamble round.
 */
package com.almetro.brslot.gamble;

import com.almetro.framework.services.Service;

public interface GambleView extends Service {

    boolean isActive();

    void start();

    void finish(boolean won);

    boolean isWon();

    void reset();

}
