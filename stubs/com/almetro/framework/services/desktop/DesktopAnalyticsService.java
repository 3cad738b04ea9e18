// Stand-in for the platform's analytics service (AnalyticsService, no Android implementation in
// the tree) on the desktop: each link to open and each e-mail to send becomes a log line.
package com.almetro.framework.services.desktop;

import com.badlogic.gdx.Gdx;
import com.almetro.framework.services.analytics.AnalyticsService;

public class DesktopAnalyticsService implements AnalyticsService {
    private static final String TAG = "Analytics";

    @Override
    public void openUrl(String url) {
        Gdx.app.log(TAG, url);
    }

    @Override
    public void sendEmail(String to, String subject, String body) {
        Gdx.app.log(TAG, to + " " + subject + " " + body);
    }

    @Override
    public void sendEmailWithAttachment(String to, String subject, String body, String attachmentPath) {
        Gdx.app.log(TAG, to + " " + subject + " " + body + " " + attachmentPath);
    }
}
