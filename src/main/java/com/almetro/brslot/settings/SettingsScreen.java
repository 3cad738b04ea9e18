package com.almetro.brslot.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.brslot.config.ButtonType;
import com.almetro.brslot.config.ScreenId;
import com.almetro.brslot.config.SettingsConfig;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.game.AudioSettings;
import com.almetro.brslot.game.PlayerProfile;
import com.almetro.brslot.audio.AudioService;
import com.almetro.brslot.button.Button2;
import com.almetro.brslot.button.ButtonListener;
import com.almetro.brslot.button.ButtonService;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;
import com.almetro.framework.ui.MenuItem;
import com.almetro.framework.ui.PopupMenu;
import com.almetro.framework.ui.ScreenshotListener;
import com.almetro.framework.ui.ScreenshotService;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen.
 */
public class SettingsScreen implements BusyIndicator, SpriteRenderable {
    /**
     * The name of the support screenshot.
     */
    private static final String SUPPORT_SCREENSHOT = "support-screenshot";

    /**
     * Whether the settings screen is visible.
     */
    boolean visible;

    /**
     * Whether hiding the screen counts a significant event for the rate prompt.
     */
    private boolean pendingSync;

    /**
     * Screenshot path. This path is passed to the e-mail application to
     * allow the user to send feedback.
     */
    String screenshotPath;

    /**
     * The ScreenId of the settings screen's parent.
     */
    private ScreenId previousScreen;

    /**
     * The background sprite.
     */
    private Sprite background;

    /**
     * The shared font.
     */
    private BitmapFont font;

    /**
     * The heading shadow color.
     */
    private Color labelColor;

    /**
     * The 'back to game' button.
     */
    private Button2 backToGameButton;

    /**
     * The 'sound on/off' button.
     */
    private Button2 soundButton;

    /**
     * The 'bonus notification' button.
     */
    private Button2 notificationButton;

    /**
     * The 'achievements' button.
     */
    private Button2 achievementsButton;

    /**
     * The 'leaderboards' button.
     */
    private Button2 leaderboardsButton;

    /**
     * The 'cloud save' button.
     */
    private Button2 cloudSaveButton;

    /**
     * The 'invite' button.
     */
    private Button2 inviteButton;

    /**
     * The 'facebook connect' button.
     */
    private Button2 fbConnectButton;

    /**
     * The 'gifts' button.
     */
    private Button2 giftsButton;

    /**
     * The 'more games' button.
     */
    private Button2 moreGamesButton;

    /**
     * The 'upgrade' button.
     */
    private Button2 upgradeButton;

    /**
     * The 'rate the game' button.
     */
    private Button2 rateButton;

    /**
     * The 'contact us' button.
     */
    private Button2 contactButton;

    /**
     * The popup menu.
     */
    PopupMenu menu = null;

    /**
     * Called by the app on the render stage.
     *
     * @param delta Time in seconds since the last frame.
     * @param batch The sprite group.
     */
    @Override
    public void render(float delta, final SpriteBatch batch) {
        if (isVisible()) {
            // The offset is [x, y], added to each heading's base position for the shadow pass.
            // With an offset of {2, -2}, the top heading's shadow lands at (2, 538) beneath the
            // text at (0, 540). The shadow is drawn first so the regular text covers it.
            float[] offset = GameManager.getInstance().getCurrentGame().getConfig().getSettingsConfiguration().getHeadingShadowOffset();
            background.draw(batch);
            // draw headings with shadow
            if (labelColor != null) {
                // save old color
                Color oldColor = font.getColor();
                // The font is shared with the regular pass below. Its heading color, set in
                // attach(), is saved and restored so the second pass is not drawn in the shadow
                // color.
                font.setColor(labelColor);
                // The wrap width of 960 matches the background width, so CENTER aligns each
                // heading on the screen. Headings sit 110 units apart at y 540, 430, 320 and 210.
                font.drawWrapped(batch, Localization.localize("game.settings.label"), offset[0], offset[1] + 540, 960, BitmapFont.HAlignment.CENTER);
                font.drawWrapped(batch, Localization.localize("game.settings.google.play.label"), offset[0], offset[1] + 430, 960, BitmapFont.HAlignment.CENTER);
                font.drawWrapped(batch, Localization.localize("game.settings.facebook.label"), offset[0], offset[1] + 320, 960, BitmapFont.HAlignment.CENTER);
                font.drawWrapped(batch, Localization.localize("game.settings.other.label"), offset[0], offset[1] + 210, 960, BitmapFont.HAlignment.CENTER);
                // restore color
                font.setColor(oldColor);
            }

            // draw headings regular
            font.drawWrapped(batch, Localization.localize("game.settings.label"), 0, 540, 960, BitmapFont.HAlignment.CENTER);
            font.drawWrapped(batch, Localization.localize("game.settings.google.play.label"), 0, 430, 960, BitmapFont.HAlignment.CENTER);
            font.drawWrapped(batch, Localization.localize("game.settings.facebook.label"), 0, 320, 960, BitmapFont.HAlignment.CENTER);
            font.drawWrapped(batch, Localization.localize("game.settings.other.label"), 0, 210, 960, BitmapFont.HAlignment.CENTER);

            // Buttons are drawn after the headings, and the popup menu after the buttons, so an
            // open menu overlays everything on this screen.
            backToGameButton.draw(batch);
            soundButton.draw(batch);
            notificationButton.draw(batch);
            achievementsButton.draw(batch);
            leaderboardsButton.draw(batch);
            cloudSaveButton.draw(batch);
            inviteButton.draw(batch);
            fbConnectButton.draw(batch);
            giftsButton.draw(batch);
            moreGamesButton.draw(batch);
            upgradeButton.draw(batch);
            rateButton.draw(batch);
            contactButton.draw(batch);

            // menu is null whenever no popup is open, for example after show(), hide() or
            // clearMenu().
            if (menu != null) {
                menu.draw(batch);
            }
        }
    }

    /**
     * Called by the app on the update stage.
     *
     * @param delta Time in seconds since the last frame.
     */
    @Override
    public void update(float delta) {
        // Items refresh their checked state in their update(), so they only track settings while
        // the screen is visible and a menu exists.
        if (isVisible() && menu != null) {
            menu.update();
        }
    }

    /**
     * Called by the app on entering the screen.
     */
    @Override
    public void attach() {
        // Registered for BusyIndicator while attached. detach() unregisters it.
        ServiceLocator.getInstance().register(BusyIndicator.class, this);
        // load background
        SettingsConfig settingsConfig = GameManager.getInstance().getCurrentGame().getConfig().getSettingsConfiguration();
        background = GameAssets.getInstance().createSprite(settingsConfig.getBackgroundSprite());
        // Fixed 960x640 bounds set the coordinate space that all the heading positions in render
        // assume.
        background.setBounds(0, 0, 960, 640);

        // load fonts
        font = ServiceLocator.getInstance().getFontCacheService().getFont(Float.parseFloat(Localization.localize("game.settings.label.font.scale")), Localization.localize("game.settings.font"));
        // This is the color the shadow pass in render restores after drawing.
        Color headingColor = settingsConfig.getHeadingColor();
        font.setColor(headingColor);
        // labelColor is null when the config has no shadow color. While it is null,
        // render skips the shadow pass.
        labelColor = settingsConfig.getHeadingShadowColor();
        // create buttons
        createButtons();
    }

    /**
     * Called by the app on exiting the screen.
     */
    @Override
    public void detach() {
        ServiceLocator.getInstance().unregister(this);
        // The font is loaded in attach() and disposed here. render must not run between detach()
        // and the next attach(), because font and background are null then.
        font.dispose();
        font = null;
        background = null;
    }

    /**
     * Called by the app on pausing.
     */
    @Override
    public void pause() {
        // empty body
    }

    /**
     * Called by the app on resuming.
     */
    @Override
    public void resume() {
        // empty body
    }

    /**
     * Called by the app on resizing.
     *
     * @param width  The screen width after resize.
     * @param height The screen height after resize.
     */
    @Override
    public void resize(int width, int height) {
        // empty body
    }

    /**
     * Returns true if this screen is visible, false otherwise.
     *
     * @return True if this screen is visible, false otherwise.
     */
    @Override
    public boolean isVisible() {
        return visible;
    }

    /**
     * Prepare and show the settings screen.
     */
    @Override
    public void show() {
        // delete old screenshot
        deleteScreenshot();

        // remember which screen called us
        previousScreen = ServiceLocator.getInstance().getButtonService().getState();

        // close popup menu
        clearMenu();

        ServiceLocator.getInstance().getBonusReminder().tryCollect();

        // reset sync flag
        pendingSync = false;

        // take screenshot
        ScreenshotService.saveScreenshot(480, SUPPORT_SCREENSHOT, new ScreenshotListener() {
            @Override
            public void onError(Throwable t) {
                // switch to the settings screen
                ServiceLocator.getInstance().getButtonService().onAction(ScreenId.Settings);
                // previousScreen was already read in show() before this callback runs, so it still
                // holds the caller's state. Reading it after this point would make hide() return
                // to Settings instead of to the caller.
                ServiceLocator.getInstance().getIndicator().onAction(ScreenId.Settings);
                visible = true;
            }

            @Override
            public void onComplete(String fileName, String fullPath, Throwable t) {
                // Only the file name is kept, not fullPath. deleteScreenshot() resolves it through
                // Gdx.files.external, so it must be relative to the external storage root. It is
                // stored even when t is set, so the failed file can still be found and deleted
                // below.
                screenshotPath = fileName;

                // After a failed capture deleteScreenshot() also resets screenshotPath to null, so
                // the support request goes out without an attachment rather than pointing at a
                // broken file.
                if (t != null) {
                    // screenshot error, delete screenshot
                    deleteScreenshot();
                }
            }
        });
    }

    /**
     * Hide the settings screen and return to the previous screen.
     */
    @Override
    public void hide() {
        // visible is cleared first, so render and update stop touching the menu before clearMenu()
        // disposes it. The screenshot is only meant for a support request from this visit, so it
        // is deleted on leaving.
        visible = false;
        clearMenu();
        deleteScreenshot();

        // return to area we were in before entering settings
        ServiceLocator.getInstance().getButtonService().onAction(previousScreen);
        // Both services are returned to the state captured in show(). previousScreen is only
        // meaningful between show() and the first hide() that follows it. After that it is null.
        ServiceLocator.getInstance().getIndicator().onAction(previousScreen);
        previousScreen = null;

        // update button states
        ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_UPDATE_BUTTON_STATES");

        // count a significant event for the rate prompt if requested
        if (pendingSync)
            ServiceLocator.getInstance().getSettingsService().onSignificantEvent(!ServiceLocator.getInstance().getBonusReminder().isPending());
    }

    /**
     * Create and assign click listeners to the displayed buttons.
     */
    private void createButtons() {
        // initialize buttons
        ButtonService buttonService = ServiceLocator.getInstance().getButtonService();

        // Each button is fetched from the button service, and its click listener calls the
        // matching method on this screen. Every button is set hidden as soon as it is created.
        backToGameButton = buttonService.getButton(ButtonType.BackToGame);
        backToGameButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 w) {
                backToGame();
            }
        });
        backToGameButton.setHidden(true);

        soundButton = buttonService.getButton(ButtonType.SoundOnOff);
        soundButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 w) {
                showSoundMenu();
            }
        });
        soundButton.setHidden(true);

        notificationButton = buttonService.getButton(ButtonType.BonusNotification);
        notificationButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 w) {
                showNotificationMenu();
            }
        });
        notificationButton.setHidden(true);

        achievementsButton = buttonService.getButton(ButtonType.Achievements);
        achievementsButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 w) {
                showAchievementsMenu();
            }
        });
        achievementsButton.setHidden(true);

        leaderboardsButton = buttonService.getButton(ButtonType.Leaderboards);
        leaderboardsButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 w) {
                showLeaderboardsMenu();
            }
        });
        leaderboardsButton.setHidden(true);

        cloudSaveButton = buttonService.getButton(ButtonType.CloudSave);
        cloudSaveButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 w) {
                showCloudSaveMenu();
            }
        });
        cloudSaveButton.setHidden(true);

        inviteButton = buttonService.getButton(ButtonType.Invite);
        inviteButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 w) {
                invite();
            }
        });
        inviteButton.setHidden(true);

        giftsButton = buttonService.getButton(ButtonType.SettingsGifts);
        giftsButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 w) {
                openGifts();
            }
        });
        giftsButton.setHidden(true);

        fbConnectButton = buttonService.getButton(ButtonType.FBConnect);
        fbConnectButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 w) {
                showFacebookMenu();
            }
        });
        fbConnectButton.setHidden(true);

        moreGamesButton = buttonService.getButton(ButtonType.MoreGames);
        moreGamesButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 w) {
                showMoreGames();
            }
        });
        moreGamesButton.setHidden(true);

        upgradeButton = buttonService.getButton(ButtonType.Upgrade);
        upgradeButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 w) {
                showUpgrade();
            }
        });
        upgradeButton.setHidden(true);

        rateButton = buttonService.getButton(ButtonType.RateGame);
        rateButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 w) {
                rateGame();
            }
        });
        rateButton.setHidden(true);


        contactButton = buttonService.getButton(ButtonType.ContactUs);
        contactButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 w) {
                showContactMenu();
            }
        });
        contactButton.setHidden(true);

    }

    /**
     * Leave setting and return to the game's main menu.
     */
    final void backToGame() {
        // track current screen
        trackScreen();

        // return to game
        hide();
    }

    /**
     * Show sound on/off menu.
     */
    final void showSoundMenu() {
        // track current screen
        trackScreen();

        // check to see if we have an open menu
        String title = null;
        // The title has to be read before clearMenu(), because clearMenu() sets menu to null. If
        // the sound menu is open, tapping the sound button again clears it and reopens nothing. If
        // the notification menu is open instead, its title "notification" differs from "sound", so
        // it is cleared and the sound menu is built.
        if (menu != null && menu.isOpen()) {
            title = menu.getTitle();
        }

        // close current menu
        clearMenu();

        // check to see if we should just close the currently open menu instead
        if (title == null || !title.equals("sound")) {
            // The title passed to the new PopupMenu below must equal the string compared above. If
            // the two drift apart, a second tap on the same button reopens the menu instead of
            // closing it.
            List<MenuItem> menuItems = new ArrayList<MenuItem>();

            MenuItem item1 = new MenuItem(Localization.localize("game.settings.sound.button.on"), GameAssets.getInstance().createSprite("sound_on"), soundButton.getFont()) {
                @Override
                public void onClick() {
                    // choosing this menu item enables sound
                    AudioSettings.getInstance().setAudioEnabled(true);
                    // track current screen
                    trackScreen();
                }

                @Override
                public void update() {
                    // The checked state is recomputed from AudioSettings on every update, so it
                    // follows changes made elsewhere. The two sound items test opposite values, so
                    // exactly one of them is checked at any time.
                    super.update();
                    // menu item is only checked if sound is enabled
                    setChecked(AudioSettings.getInstance().isAudioEnabled());
                }
            };

            MenuItem item2 = new MenuItem(Localization.localize("game.settings.sound.button.off"), GameAssets.getInstance().createSprite("sound_off"), soundButton.getFont()) {
                @Override
                public void onClick() {
                    // choosing this menu item disables sound
                    AudioSettings.getInstance().setAudioEnabled(false);
                    // track current screen
                    trackScreen();
                }

                @Override
                public void update() {
                    super.update();

                    // menu item is only checked if sound is disabled
                    setChecked(!AudioSettings.getInstance().isAudioEnabled());
                }
            };

            menuItems.add(item1);
            menuItems.add(item2);

            // open new menu
            menu = new PopupMenu("sound", soundButton.getBounds(), menuItems);
            menu.open();
        }
    }

    /**
     * Show notification on/off menu.
     */
    final void showNotificationMenu() {
        // track current screen
        trackScreen();

        // check to see if we have an open menu
        String title = null;
        if (menu != null && menu.isOpen()) {
            title = menu.getTitle();
        }

        // close current menu
        clearMenu();

        // check to see if we should just close the currently open menu instead
        if (title == null || !title.equals("notification")) {
            List<MenuItem> menuItems = new ArrayList<MenuItem>();

            // This menu holds two independent pairs, daily (items 1 and 2) and hourly (items 3 and
            // 4). Within each pair exactly one item is checked once update has run.
            MenuItem item1 = new MenuItem(Localization.localize("game.settings.button.daily.notification.on"), GameAssets.getInstance().createSprite("notification_on"), notificationButton.getFont()) {
                // setChecked(true) shows the choice at once. The partner item in the pair only
                // clears on its next update, when it re-reads PlayerProfile.
                @Override
                public void onClick() {
                    // track current screen
                    trackScreen();

                    // enable dailynotifications
                    PlayerProfile.getInstance().setDailyNotificationsDisabled(false);

                    // mark item as checked
                    setChecked(true);
                }

                @Override
                public void update() {
                    super.update();

                    // mark item as checked
                    setChecked(!PlayerProfile.getInstance().isDailyNotificationsDisabled());
                }
            };

            MenuItem item2 = new MenuItem(Localization.localize("game.settings.button.daily.notification.off"), GameAssets.getInstance().createSprite("notification_off"), notificationButton.getFont()) {
                @Override
                public void onClick() {
                    // track current screen
                    trackScreen();

                    // disable dailynotifications
                    PlayerProfile.getInstance().setDailyNotificationsDisabled(true);

                    // mark item as checked
                    setChecked(true);
                }

                @Override
                public void update() {
                    super.update();

                    // mark item as checked
                    setChecked(PlayerProfile.getInstance().isDailyNotificationsDisabled());
                }
            };

            MenuItem item3 = new MenuItem(Localization.localize("game.settings.button.hourly.notification.on"), GameAssets.getInstance().createSprite("notification_on"), notificationButton.getFont()) {
                @Override
                public void onClick() {
                    // track current screen
                    trackScreen();

                    // enable hourlynotifications
                    PlayerProfile.getInstance().setHourlyNotificationsDisabled(false);

                    // mark item as checked
                    setChecked(true);
                }

                @Override
                public void update() {
                    super.update();

                    // mark item as checked
                    setChecked(!PlayerProfile.getInstance().isHourlyNotificationsDisabled());
                }
            };

            MenuItem item4 = new MenuItem(Localization.localize("game.settings.button.hourly.notification.off"), GameAssets.getInstance().createSprite("notification_off"), notificationButton.getFont()) {
                @Override
                public void onClick() {
                    // track current screen
                    trackScreen();

                    // disable hourlynotifications
                    PlayerProfile.getInstance().setHourlyNotificationsDisabled(true);

                    // mark item as checked
                    setChecked(true);
                }

                @Override
                public void update() {
                    super.update();

                    // mark item as checked
                    setChecked(PlayerProfile.getInstance().isHourlyNotificationsDisabled());
                }
            };

            menuItems.add(item1);
            menuItems.add(item2);
            menuItems.add(item3);
            menuItems.add(item4);

            // open new menu
            menu = new PopupMenu("notification", notificationButton.getBounds(), menuItems);
            menu.open();
        }
    }

    /**
     * Order game to show the leaderboards interface.
     */
    final void showLeaderboardsMenu() {
        // track current screen
        trackScreen();

        // check if we're connected
        if (!ServiceLocator.getInstance().getAchievementService().isSignedIn()) {
            // we're not connected, login
            ServiceLocator.getInstance().getNotificationService().promptPlayGamesSignIn();
        } else {
            // check to see if we have an open menu
            String title = null;
            // This branch is reached only when signed in. Otherwise the sign-in prompt is shown
            // and any popup that is already open stays as it was, since clearMenu() is not called
            // on that path.
            if (menu != null && menu.isOpen()) {
                title = menu.getTitle();
            }

            // close current menu
            clearMenu();

            // check to see if we should just close the currently open menu instead
            if (title == null || !title.equals("leaderboards")) {
                List<MenuItem> menuItems = new ArrayList<MenuItem>();

                MenuItem item1 = new MenuItem(Localization.localize("game.settings.view.leaderboards"), GameAssets.getInstance().createSprite("play_game_services_leaderboards_icon"), leaderboardsButton.getFont()) {
                    @Override
                    public void onClick() {
                        // This closes whatever menu the field holds at click time. The menu is not
                        // disposed here and stays assigned until the next clearMenu(), so draw and
                        // update still see it.
                        menu.close();
                        trackScreen();
                        ServiceLocator.getInstance().getAchievementService().showLeaderboards();
                    }
                };

                MenuItem item2 = new MenuItem(Localization.localize("game.settings.share.leaderboards"), GameAssets.getInstance().createSprite("pages_icon"), leaderboardsButton.getFont()) {
                    @Override
                    public void onClick() {
                        menu.close();
                        trackScreen();
                        ServiceLocator.getInstance().getFacebookService().shareLeaderboards();
                    }
                };

                menuItems.add(item1);
                menuItems.add(item2);

                // open new menu
                menu = new PopupMenu("leaderboards", leaderboardsButton.getBounds(), menuItems);
                menu.open();
            }
        }
    }

    /**
     * Order game to show the achievements interface.
     */
    final void showAchievementsMenu() {
        // track current screen
        trackScreen();

        // check if we're connected
        if (!ServiceLocator.getInstance().getAchievementService().isSignedIn()) {
            // we're not connected, login
            ServiceLocator.getInstance().getNotificationService().promptPlayGamesSignIn();
        } else {
            // check to see if we have an open menu
            String title = null;
            if (menu != null && menu.isOpen()) {
                title = menu.getTitle();
            }

            // close current menu
            clearMenu();

            // check to see if we should just close the currently open menu instead
            if (title == null || !title.equals("achievements")) {
                List<MenuItem> menuItems = new ArrayList<MenuItem>();

                MenuItem item1 = new MenuItem(Localization.localize("game.settings.view.achievements"), GameAssets.getInstance().createSprite("play_game_services_achievements_icon"), achievementsButton.getFont()) {
                    @Override
                    public void onClick() {
                        menu.close();
                        trackScreen();
                        ServiceLocator.getInstance().getAchievementService().showAchievements();
                    }
                };

                MenuItem item2 = new MenuItem(Localization.localize("game.settings.share.achievements"), GameAssets.getInstance().createSprite("pages_icon"), achievementsButton.getFont()) {
                    @Override
                    public void onClick() {
                        menu.close();
                        trackScreen();
                        ServiceLocator.getInstance().getFacebookService().shareAchievements();
                    }
                };

                menuItems.add(item1);
                menuItems.add(item2);

                // open new menu
                menu = new PopupMenu("achievements", achievementsButton.getBounds(), menuItems);
                menu.open();
            }
        }
    }

    /**
     * Show cloud save on/off menu.
     */
    final void showCloudSaveMenu() {
        // track current screen
        trackScreen();

        // check if we're connected
        if (!ServiceLocator.getInstance().getAchievementService().isSignedIn()) {
            // we're not connected, login
            ServiceLocator.getInstance().getNotificationService().promptPlayGamesSignIn();
        } else {
            // check to see if we have an open menu
            String title = null;
            if (menu != null && menu.isOpen()) {
                title = menu.getTitle();
            }

            // close current menu
            clearMenu();

            // check to see if we should just close the currently open menu instead
            if (title == null || !title.equals("cloudsave")) {
                List<MenuItem> menuItems = new ArrayList<MenuItem>();

                MenuItem item1 = new MenuItem(Localization.localize("game.settings.cloud.save.on"), GameAssets.getInstance().createSprite("play_game_services_cloud_icon"), cloudSaveButton.getFont()) {
                    @Override
                    public void onClick() {
                        // track current screen
                        trackScreen();
                        // choosing this menu item enables cloud save
                        AudioSettings.getInstance().setCloudSaveEnabled(true);
                        // mark as checked
                        setChecked(true);
                    }

                    @Override
                    public void update() {
                        // menu item is only checked if cloud save is enabled
                        setChecked(AudioSettings.getInstance().isCloudSaveEnabled());
                    }
                };

                MenuItem item2 = new MenuItem(Localization.localize("game.settings.cloud.save.off"), GameAssets.getInstance().createSprite("play_game_services_cloud_disable_icon"), cloudSaveButton.getFont()) {
                    @Override
                    public void onClick() {
                        // track current screen
                        trackScreen();
                        // choosing this menu item disables cloud save
                        AudioSettings.getInstance().setCloudSaveEnabled(false);
                        // mark as checked
                        setChecked(true);
                    }

                    @Override
                    public void update() {
                        // menu item is only checked if cloud save is disabled
                        setChecked(!AudioSettings.getInstance().isCloudSaveEnabled());
                    }
                };

                menuItems.add(item1);
                menuItems.add(item2);

                // open new menu
                menu = new PopupMenu("cloudsave", cloudSaveButton.getBounds(), menuItems);
                menu.open();
            }
        }
    }

    /**
     * Show the invite dialog.
     */
    final void invite() {
        // track current screen
        trackScreen();

        // show invite
        ServiceLocator.getInstance().getFacebookService().inviteFriends();
    }

    /**
     * Show Facebook connect menu.
     */
    final void showFacebookMenu() {
        // track current screen
        trackScreen();

        // check to see if we have an open menu
        String title = null;
        if (menu != null && menu.isOpen()) {
            title = menu.getTitle();
        }

        // close current menu
        clearMenu();

        // check to see if we should just close the currently open menu instead
        if (title == null || !title.equals("fbconnect")) {
            List<MenuItem> menuItems = new ArrayList<MenuItem>();

            MenuItem item1 = new MenuItem(Localization.localize("game.settings.fb.connect"), GameAssets.getInstance().createSprite("facebook_button"), fbConnectButton.getFont()) {
                @Override
                public void onClick() {
                    // track current screen
                    trackScreen();
                    // connect to facebook
                    ServiceLocator.getInstance().getFacebookService().connect();
                }

                // The check mark follows what the service reports. After connectFacebook() it
                // moves only when isFacebookConnected() returns true on a later update.
                @Override
                public void update() {
                    // menu item is only checked if we're connected to Facebook
                    boolean checked = ServiceLocator.getInstance().getFacebookService().isConnected();
                    setChecked(checked);
                }
            };

            MenuItem item2 = new MenuItem(Localization.localize("game.settings.fb.disconnect"), GameAssets.getInstance().createSprite("disconnect_icon"), fbConnectButton.getFont()) {
                @Override
                public void onClick() {
                    // track current screen
                    trackScreen();
                    // disconnect from facebook
                    ServiceLocator.getInstance().getFacebookService().disconnect();
                }

                @Override
                public void update() {
                    // menu item is only checked if we're disconnected from Facebook
                    boolean checked = !ServiceLocator.getInstance().getFacebookService().isConnected();
                    setChecked(checked);
                }
            };

            menuItems.add(item1);
            menuItems.add(item2);

            // open new menu
            menu = new PopupMenu("fbconnect", fbConnectButton.getBounds(), menuItems);
            menu.open();
        }
    }

    /**
     * Collect gifts.
     */
    final void openGifts() {
        // track current screen
        trackScreen();

        // reset sync flag
        pendingSync = false;

        // close current menu
        clearMenu();

        // return to game
        hide();

        // collect gifts
        ServiceLocator.getInstance().getGiftPanelController().show();

    }

    /**
     * Display more games panel.
     */
    final void showMoreGames() {
        // track current screen
        trackScreen();

        // open more games panel
        ServiceLocator.getInstance().getBonusReminder().show();
    }

    /**
     * Start the upgrade purchase.
     */
    final void showUpgrade() {
        // track current screen
        trackScreen();

        // The upgrade purchase only starts once the tutorial is completed. Before that, an
        // instructions dialog is shown instead.
        if (PlayerProfile.getInstance().isTutorialCompleted()) {
            // order item
            ServiceLocator.getInstance().getBrslotUpgradeService().purchaseUpgrade("brslot_upgrade_a");
        } else {
            // need to complete tutorial before we display upgrade dialog
            ServiceLocator.getInstance().getNotificationService().showAlert(Localization.localize("in.house.ad.instructions.title"), Localization.localize("in.house.ad.instructions.message"), Localization.localize("pop.up.close"));
        }
    }

    /**
     * Order system to show the game's rating dialog.
     */
    final void rateGame() {
        // track current screen
        trackScreen();

        // show rate dialog
        ServiceLocator.getInstance().getNotificationService().promptRateGame();
    }

    /**
     * Show contact menu.
     */
    final void showContactMenu() {
        // track current screen
        trackScreen();

        // check to see if we have an open menu
        String title = null;
        if (menu != null && menu.isOpen()) {
            title = menu.getTitle();
        }

        // close current menu
        clearMenu();

        // check to see if we should just close the currently open menu instead
        if (title == null || !title.equals("contact")) {
            List<MenuItem> menuItems = new ArrayList<MenuItem>();

            MenuItem item1 = new MenuItem(Localization.localize("game.settings.contact.website"), GameAssets.getInstance().createSprite("almetro_icon"), contactButton.getFont()) {
                @Override
                public void onClick() {
                    // track current screen
                    trackScreen();
                    // open our website
                    ServiceLocator.getInstance().getAnalyticsService().openUrl("http://www.studio.example/game/#android");
                }
            };

            MenuItem item2 = new MenuItem(Localization.localize("game.settings.contact.fbpage"), GameAssets.getInstance().createSprite("pages_icon"), contactButton.getFont()) {
                @Override
                public void onClick() {
                    // track current screen
                    trackScreen();
                    // open our Facebook page
                    ServiceLocator.getInstance().getAnalyticsService().openUrl("http://www.facebook.com/examplegamepage");
                }
            };

            MenuItem item3 = new MenuItem(Localization.localize("game.settings.rate.game"), GameAssets.getInstance().createSprite("stars"), contactButton.getFont()) {
                @Override
                public void onClick() {
                    // track current screen
                    trackScreen();
                    // This opens the same dialog as the rate button, through rateGame().
                    ServiceLocator.getInstance().getNotificationService().promptRateGame();
                }
            };

            // screenshotPath is null when no capture completed, when the capture failed, or after
            // deleteScreenshot(). In that case the request is sent by the three-argument call,
            // without an attachment.
            MenuItem item4 = new MenuItem(Localization.localize("game.settings.contact.support"), GameAssets.getInstance().createSprite("help_icon"), contactButton.getFont()) {
                @Override
                public void onClick() {
                    // track current screen
                    trackScreen();
                    // send a support request, with the screenshot if there is one
                    if (screenshotPath != null)
                        ServiceLocator.getInstance().getAnalyticsService().sendEmailWithAttachment("support@studio.example", "Support Request", "", screenshotPath);
                    else
                        ServiceLocator.getInstance().getAnalyticsService().sendEmail("support@studio.example", "Support Request", "");
                }
            };

            MenuItem item5 = new MenuItem(Localization.localize("game.settings.contact.query"), GameAssets.getInstance().createSprite("email_icon"), contactButton.getFont()) {
                @Override
                public void onClick() {
                    // track current screen
                    trackScreen();
                    // send a general question
                    ServiceLocator.getInstance().getAnalyticsService().sendEmail("info@studio.example", "General Question", "");
                }
            };

            menuItems.add(item1);
            menuItems.add(item2);
            menuItems.add(item3);
            menuItems.add(item4);
            menuItems.add(item5);

            // open new menu
            menu = new PopupMenu("contact", contactButton.getBounds(), menuItems);
            menu.open();
        }
    }

    /**
     * Track current settings screen.
     */
    final void trackScreen() {
        // determine current screen name
        String name = GameManager.getInstance().getCurrentGame().getConfig().getButtonConfiguration().getPushSound();

        // Every button and menu action on this screen calls trackScreen() first, using the current
        // game's screen-config name.
        ServiceLocator.getInstance().get(AudioService.class).playNewSound(name);
    }

    /**
     * Release all popup menu resources.
     */
    private void clearMenu() {
        // This does nothing when no menu exists, so it can be called repeatedly from show(),
        // hide() and every menu builder.
        if (menu != null) {
            menu.close();
            menu.dispose();
            menu = null;
        }
    }

    /**
     * Delete old support screenshot.
     */
    final void deleteScreenshot() {
        // screenshotPath is reset after deleting, so repeated calls from show(), hide() and the
        // capture callback delete the file at most once.
        if (screenshotPath != null) {
            // delete old screenshot
            Gdx.app.log("Settings", "Deleting support screenshot named " + screenshotPath);
            // The boolean returned by delete() is ignored, so a file that is already gone does not
            // stop the path from being cleared.
            Gdx.files.external(screenshotPath).delete();
            screenshotPath = null;
        }
    }
}
