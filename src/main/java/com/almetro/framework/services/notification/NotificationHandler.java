package com.almetro.framework.services.notification;

/**
 * Passed to showDialog as the handler to close and the handler to notify.
 */
public interface NotificationHandler {
    public String getChannel();

    public void clear();
}
