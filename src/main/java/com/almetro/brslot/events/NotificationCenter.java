/*
 * Keeps a registry from event name to the set of observers listening for it, and notifies them
 * when that event is posted. Sets are created on the first addListener for an event, and because
 * they are sets, a listener registered twice for one event is notified once per post. Posting an
 * event with no set does nothing. removeEvent and clearAll drop whole sets, while
 * removeListenerFromAll walks every set.
 */
package com.almetro.brslot.events;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationCenter implements Notifier {

    private Map<String, Set<Observer>> listeners = new ConcurrentHashMap<String, Set<Observer>>();

    @Override
    public void addListener(Observer listener, String event) {
        Set<Observer> listenerSet = listeners.get(event);
        if (listenerSet == null) {
            listenerSet = new HashSet<Observer>();
            listeners.put(event, listenerSet);
        }
        listenerSet.add(listener);
    }

    @Override
    public void removeListener(String event, Observer listener) {
        Set<Observer> listenerSet = listeners.get(event);
        if (listenerSet != null) {
            listenerSet.remove(listener);
        }
    }

    @Override
    public void removeEvent(String event) {
        listeners.remove(event);
    }

    @Override
    public void removeListenerFromAll(Observer listener) {
        // Removes the listener from every set that contains it
        for (Set<Observer> listenerSet : listeners.values()) {
            listenerSet.remove(listener);
        }
    }

    @Override
    public void clearAll() {
        listeners.clear();
    }

    @Override
    public void postEvent(String event) {
        Set<Observer> listenerSet = listeners.get(event);
        if (listenerSet != null) {
            // Notification order follows HashSet iteration and is unspecified.
            for (Observer observer : listenerSet) {
                observer.onNotify();
            }
        }
    }
}
