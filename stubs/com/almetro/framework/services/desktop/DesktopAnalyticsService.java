// Stand-in for the platform's analytics service (AnalyticsService, no Android implementation in
// the tree) on the desktop: each event becomes a log line.
package com.almetro.framework.services.desktop;

import com.badlogic.gdx.Gdx;
import com.almetro.framework.services.analytics.AnalyticsService;

public class DesktopAnalyticsService implements AnalyticsService {
    private static final String TAG = "Analytics";

    @Override
    public void trackEvent(String category) {
        Gdx.app.log(TAG, category);
    }

    @Override
    public void trackEventWithParams(String category, String key, String value) {
        Gdx.app.log(TAG, category + " " + key + " " + value);
    }

    @Override
    public void trackEventWithExtras(String category, String key, String value, String extras) {
        Gdx.app.log(TAG, category + " " + key + " " + value + " " + extras);
    }
}
