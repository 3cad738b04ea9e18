package com.almetro.framework.services.analytics;

import com.almetro.framework.services.Service;

public interface AnalyticsService extends Service {
    void trackEvent(String category);

    /**
     * Each variant adds one more string to the same category-based event.
     */
    void trackEventWithParams(String category, String key, String value);

    void trackEventWithExtras(String category, String key, String value, String extras);
}
