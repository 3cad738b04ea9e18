package com.almetro.brslot.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.almetro.brslot.SlotGame;
import com.almetro.framework.services.desktop.DesktopAnalyticsService;
import com.almetro.framework.services.desktop.DesktopBannerService;
import com.almetro.framework.services.desktop.DesktopBillingService;
import com.almetro.framework.services.desktop.DesktopBonusReminder;
import com.almetro.framework.services.desktop.DesktopFacebookService;
import com.almetro.framework.services.desktop.DesktopImageEncoder;
import com.almetro.framework.services.desktop.DesktopNotificationService;
import com.almetro.framework.services.desktop.DesktopPlayGamesService;
import com.almetro.framework.services.desktop.DesktopPopupService;
import com.almetro.framework.services.desktop.DesktopRatingService;
import com.almetro.framework.services.desktop.DesktopVideoService;

/**
 * Desktop start: runs the game in a 960x640 window, with the desktop stand-ins (stubs/) for the
 * Android services.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
        config.title = "brslot";
        config.width = 960;
        config.height = 640;

        new LwjglApplication(new SlotGame(new DesktopBillingService(), new DesktopPlayGamesService(),
                new DesktopBannerService(), new DesktopBonusReminder(), new DesktopPopupService(),
                new DesktopVideoService(), new DesktopRatingService(), new DesktopNotificationService(),
                new DesktopFacebookService(), new DesktopImageEncoder(), new DesktopAnalyticsService()), config) {
            // SlotGame keeps the log level at errors; the stand-ins' lines (popups, alerts,
            // notifications, rating, services) are printed all the same, so a desktop user sees
            // what a button did.
            @Override
            public void log(String tag, String message) {
                System.out.println(tag + ": " + message);
            }
        };
    }
}
