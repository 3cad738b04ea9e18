package com.almetro.brslot.events;

/**
 * Interface for global events.
 */
public interface Observer {
    /**
     * Takes no arguments; the event is known only from registration.
     */
    void onNotify();
}
