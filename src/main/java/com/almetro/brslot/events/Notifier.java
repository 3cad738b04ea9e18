/*
 * Service contract for name-keyed notifications: observers subscribe to a string event, and
 * postEvent wakes every observer subscribed to that exact string. The constants are event names
 * used as keys, so a poster and a listener match only when they use identical strings.
 */
package com.almetro.brslot.events;

import com.almetro.framework.services.Service;

public interface Notifier extends Service {

    String UPGRADE_PURCHASED = "NOTIFICATION_UPGRADE_PURCHASED";
    String CREDITS_CHANGED = "NOTIFICATION_CREDITS_CHANGED";
    String BET_CHANGED = "NOTIFICATION_BET_CHANGED";
    String TAKE_WIN = "NOTIFICATION_TAKE_WIN";
    String DID_LOAD = "NOTIFICATION_DID_LOAD";
    String UPDATE_BUTTON_STATES = "NOTIFICATION_UPDATE_BUTTON_STATES";
    String STOP_IAP_INDICATOR = "STOP_IAP_INDICATOR";
    String RESET_CREDITS = "RESET_CREDITS";
    String REMOVE_STATIC_SPLASH_SCREEN = "NOTIFICATION_REMOVE_STATIC_SPLASH_SCREEN";

    void addListener(Observer listener, String event);
    void removeEvent(String event);
    void removeListener(String event, Observer listener);
    void removeListenerFromAll(Observer listener);
    void clearAll();
    void postEvent(String event);
}
