package com.almetro.framework.services.analytics;

import com.almetro.framework.services.Service;

public interface AnalyticsService extends Service {
    void openUrl(String url);

    /**
     * Each variant adds one more string to the same e-mail: address, subject, body, then an
     * attachment's path.
     */
    void sendEmail(String to, String subject, String body);

    void sendEmailWithAttachment(String to, String subject, String body, String attachmentPath);
}
