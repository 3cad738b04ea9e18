/*
 * Runs the timed hourly and daily credit bonus screen. It keeps two countdowns stored in SaveData,
 * picks a random amount when each one comes due, rolls that amount up on a counter, and lets the
 * player collect it either as arcade credits or as a tenth of it in simulation credits. attach
 * must run before show, because show, update and render use the sprites, fonts, counters and
 * buttons that attach builds. After show, update slides the panel up each frame. hide makes update
 * slide it back down, and then dismiss hands the buttons and indicator back to the screen saved by
 * show. pause also schedules local notifications for the next bonuses and a weekly reminder.
 */
package com.almetro.brslot.bonus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.brslot.audio.AudioService;
import com.almetro.brslot.button.Button2;
import com.almetro.brslot.button.ButtonListener;
import com.almetro.brslot.button.ButtonService;
import com.almetro.brslot.config.ButtonType;
import com.almetro.brslot.config.ScreenId;
import com.almetro.brslot.counter.CounterListener;
import com.almetro.brslot.counter.RollingCounter;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.game.PlayerProfile;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.engine.RandomUtil;
import com.almetro.framework.services.notification.NotificationKeys;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;

import java.text.NumberFormat;
import java.util.Date;

public class BonusPanel implements BonusView, SpriteRenderable {

    /**
     * DAY_MILLIS is 86,400,000 ms and HOUR_MILLIS is 3,600,000 ms; the stored countdown periods
     * are one second shorter than these, as set by resetDailyTimer and resetHourlyTimer.
     */
    private static final long DAY_MILLIS = 24 * 60L * 60L * 1000L;
    private static final long HOUR_MILLIS = 60L * 60L * 1000L;
    private static final long WEEK_MILLIS = 7 * DAY_MILLIS;
    private static final int HOURLY_MIN_CREDITS = 500;
    private static final int HOURLY_MAX_CREDITS = 2000;
    private static final int DAILY_MIN_CREDITS = 2000;
    private static final int DAILY_MAX_CREDITS = 10000;
    /**
     * Screen state that show takes from the button service and dismiss restores; it is null while
     * the panel is closed.
     */
    private ScreenId returnScreen;
    private Sprite backdrop;
    private Sprite panel;
    private Button2 closeButton;
    private BitmapFont titleFont;
    private BitmapFont headingFont;
    private RollingCounter dailyMeter;
    private RollingCounter hourlyMeter;
    private BitmapFont amountFont;
    private Button2 arcadeButton;
    private Button2 simulationButton;
    /**
     * The two flags give three states: hidden (false, false), sliding in or at rest (true, false)
     * and sliding out (true, true); dismiss sets both back to false.
     */
    private boolean showing = false;
    private boolean dismissing = false;

    @Override
    public void update(float dt) {
        if (showing) {
            if (!dismissing) {
                // A bonus gets its amount only after its countdown has passed and while no amount
                // is stored, and the pick methods also refuse to overwrite a stored amount, so
                // reopening the panel shows the same value.
                if (remainingDaily() < 0 && SaveData.getInstance().getNextDailyBonus() == 0) {
                    pickDailyAmount();
                }
                if (remainingHourly() < 0 && SaveData.getInstance().getNextHourlyBonus() == 0) {
                    pickHourlyAmount();
                }

                // Slides in by 30 px per frame and clamps at 0: from -534, 17 steps reach -24, and
                // the 18th step overshoots to 6 and is clamped to 0.
                if (panel.getY() < 0) {
                    panel.setY(panel.getY() + 30);
                    if (panel.getY() > 0) {
                        panel.setY(0);
                    }
                } else {
                    // Counters start only once the panel is at rest. A counter starts when it is
                    // idle and not yet showing the stored amount, so after show resets it to 0 it
                    // rolls once up to the amount and then stays there; both counters use the same
                    // 5.781 argument.
                    if (SaveData.getInstance().getNextHourlyBonus() > 0) {
                        if (!hourlyMeter.isRunning() && hourlyMeter.getValue() != SaveData.getInstance().getNextHourlyBonus()) {
                            hourlyMeter.start(SaveData.getInstance().getNextHourlyBonus(), 5.781f);
                        }
                        if (hourlyMeter.isRunning()) {
                            hourlyMeter.update(dt);
                        }
                    }
                    if (SaveData.getInstance().getNextDailyBonus() > 0) {
                        if (!dailyMeter.isRunning() && dailyMeter.getValue() != SaveData.getInstance().getNextDailyBonus()) {
                            dailyMeter.start(SaveData.getInstance().getNextDailyBonus(), 5.781f);
                        }
                        if (dailyMeter.isRunning()) {
                            dailyMeter.update(dt);
                        }
                    }
                }
            } else {
                // Slides out by 30 px per frame until the panel's top edge reaches -height, and
                // the next frame then runs the dismiss branch.
                if (panel.getY() > -panel.getHeight()) {
                    panel.setY(panel.getY() - 30);
                    if (panel.getY() < -panel.getHeight()) {
                        panel.setY(-panel.getHeight());
                    }
                } else {
                    // dismiss clears showing, so this branch runs only once per hide; the settings
                    // service gets true when the bonus reminder has nothing pending.
                    dismiss();
                    boolean isOffline = !ServiceLocator.getInstance().getBonusReminder().isPending();
                    ServiceLocator.getInstance().getSettingsService().onSignificantEvent(isOffline);
                }
            }
        }
    }

    @Override
    public void render(float dt, SpriteBatch batch) {
        if (showing) {
            backdrop.draw(batch);
            panel.draw(batch);
            // Every line of text is placed relative to panel.getY() so it moves with the slide; x
            // 104 plus width 752 stays inside the panel's 94 to 866 span.
            titleFont.drawWrapped(batch, Localization.localize("bonus.title"), 104, panel.getY() + 476, 752, HAlignment.CENTER);

            // Each section shows the rolling counter once its countdown is over, and otherwise the
            // time left, formatted by splitTime and formatTime.
            if (isDailyReady()) {
                headingFont.drawWrapped(batch, Localization.localize("bonus.daily.bonus.label"), 104, panel.getY() + 365, 752, HAlignment.CENTER);
                dailyMeter.draw(batch, 0, panel.getY());
            } else {
                headingFont.drawWrapped(batch, Localization.localize("bonus.next.daily.bonus.label"), 104, panel.getY() + 365, 752, HAlignment.CENTER);
                String countdown = formatTime(splitTime(remainingDaily()));
                amountFont.drawWrapped(batch, countdown, 104, panel.getY() + 333, 752, HAlignment.CENTER);
            }

            if (isHourlyReady()) {
                headingFont.drawWrapped(batch, Localization.localize("bonus.hourly.bonus.label"), 104, panel.getY() + 247, 752, HAlignment.CENTER);
                hourlyMeter.draw(batch, 0, panel.getY());
            } else {
                headingFont.drawWrapped(batch, Localization.localize("bonus.next.hourly.bonus.label"), 104, panel.getY() + 247, 752, HAlignment.CENTER);
                String countdown = formatTime(splitTime(remainingHourly()));
                amountFont.drawWrapped(batch, countdown, 104, panel.getY() + 212, 752, HAlignment.CENTER);
            }

            // Buttons are drawn only at rest, and the collect buttons only when at least one ready
            // bonus has a stored amount its counter has fully reached and neither counter is still
            // rolling; in every other case both collect buttons are disabled.
            if (panel.getY() == 0) {
                closeButton.draw(batch);
                if (((isDailyReady() && SaveData.getInstance().getNextDailyBonus() > 0 && SaveData.getInstance().getNextDailyBonus() == dailyMeter.getValue()) || (isHourlyReady() && SaveData.getInstance().getNextHourlyBonus() > 0 && SaveData.getInstance().getNextHourlyBonus() == hourlyMeter.getValue())) && !hourlyMeter.isRunning() && !dailyMeter.isRunning()) {
                    headingFont.drawWrapped(batch, Localization.localize("bonus.collect.as.label"), 104, 105, 752, HAlignment.LEFT);
                    // The arcade offer is the sum of both stored amounts, with an unpicked amount
                    // counting as 0: daily 3,456 plus hourly 789 gives 4,245, which is what
                    // collect pays in arcade mode.
                    int total = SaveData.getInstance().getNextDailyBonus() + SaveData.getInstance().getNextHourlyBonus();
                    // The simulation offer is a tenth of each amount, each cut down to a whole
                    // number and then added: daily 10,000 plus hourly 2,000 gives 1,200.
                    int sim = SaveData.getInstance().getNextDailyBonus() / 10 + SaveData.getInstance().getNextHourlyBonus() / 10;
                    // NumberFormat uses the default locale's grouping, so 4245 becomes 4,245 in an
                    // English locale.
                    String newCredits = NumberFormat.getInstance().format(total);
                    String newSim = NumberFormat.getInstance().format(sim);
                    arcadeButton.setText(String.format(Localization.localize("bonus.button.arcade"), newCredits));
                    simulationButton.setText(String.format(Localization.localize("bonus.button.simulation"), newSim));
                    arcadeButton.setEnabled(true);
                    simulationButton.setEnabled(true);
                    arcadeButton.draw(batch);
                    simulationButton.draw(batch);
                } else {
                    arcadeButton.setEnabled(false);
                    simulationButton.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void attach() {
        // A stored remaining time of exactly 0 is treated as no timer yet, so the countdown starts
        // from now.
        if (SaveData.getInstance().getMillisRemainingToNextHourlyBonus() == 0) {
            resetHourlyTimer();
        }
        if (SaveData.getInstance().getMillisRemainingToNextDailyBonus() == 0) {
            resetDailyTimer();
        }

        GameAssets assets = GameAssets.getInstance();
        backdrop = new Sprite(assets.getBlankTexture());
        // A full-screen 960x640 black sprite at 80% opacity dims the game behind the panel.
        backdrop.setColor(0f, 0f, 0f, 0.8f);
        backdrop.setBounds(0, 0, 960, 640);

        panel = GameAssets.getInstance().createSprite("bonus_bg");
        panel.setBounds(94, 0, 772, 534);

        // Font scales come from localized strings, so a value that is not numeric makes
        // Float.parseFloat throw NumberFormatException.
        titleFont = ServiceLocator.getInstance().getFontCacheService().getFont(Float.parseFloat(Localization.localize("bonus.title.font.scale")), Localization.localize("bonus.font"));
        titleFont.setColor(Color.WHITE);
        headingFont = ServiceLocator.getInstance().getFontCacheService().getFont(Float.parseFloat(Localization.localize("bonus.heading.font.scale")), Localization.localize("bonus.font"));
        headingFont.setColor(Color.WHITE);
        amountFont = ServiceLocator.getInstance().getFontCacheService().getFont(1.0f, "fgo_meter");
        amountFont.setColor(Color.ORANGE);

        dailyMeter = ServiceLocator.getInstance().getCounterService().getCounter("DailyBonusMeter");
        // Both counters use the same sounds: a drumroll when rolling starts, then cymbals and win
        // music when it ends; dismiss stops all three.
        dailyMeter.setListener(new CounterListener() {
            @Override
            public void onStart() {
                ServiceLocator.getInstance().getAudioService().playSound("Generic/sfx/drumroll.mp3");
            }

            @Override
            public void onFinish() {
                ServiceLocator.getInstance().getAudioService().playSound("Generic/sfx/cymbals.mp3");
                ServiceLocator.getInstance().getAudioService().playMusic("Generic/sfx/win26.mp3");
            }
        });

        hourlyMeter = ServiceLocator.getInstance().getCounterService().getCounter("HourlyBonusMeter");
        hourlyMeter.setListener(new CounterListener() {
            @Override
            public void onStart() {
                ServiceLocator.getInstance().getAudioService().playSound("Generic/sfx/drumroll.mp3");
            }

            @Override
            public void onFinish() {
                ServiceLocator.getInstance().getAudioService().playSound("Generic/sfx/cymbals.mp3");
                ServiceLocator.getInstance().getAudioService().playMusic("Generic/sfx/win26.mp3");
            }
        });

        createButtons();

        // Registered only after every field that the BonusView methods use has been set.
        ServiceLocator.getInstance().register(BonusView.class, this);
    }

    @Override
    public void detach() {
        // Nulls the sprites and disposes the fonts, so attach must run again before the panel is
        // shown.
        ServiceLocator.getInstance().unregister(this);
        backdrop = null;
        panel = null;
        if (titleFont != null) {
            titleFont.dispose();
            titleFont = null;
        }
        if (headingFont != null) {
            headingFont.dispose();
            headingFont = null;
        }
        if (amountFont != null) {
            amountFont.dispose();
            amountFont = null;
        }
    }

    @Override
    public void pause() {
        // Closes the panel first, so the saved screen is restored before notifications are
        // scheduled.
        dismiss();
        NotificationKeys notifyService = ServiceLocator.getInstance().getNotificationKeys();
        if (!PlayerProfile.getInstance().isDailyNotificationsDisabled()) {
            long dailyTimeRemaining = remainingDaily();
            long now = System.currentTimeMillis();
            // If the daily bonus is already due, the reminder goes 12 hours ahead; otherwise it
            // fires when the bonus comes due, so 90 minutes left gives now + 5,400,000 ms.
            long when = dailyTimeRemaining <= 0 ? (now + 12L * HOUR_MILLIS) : dailyTimeRemaining + now;
            notifyService.scheduleNotificationAt(new Date(when), "DailyBonus", false, Localization.localize("daily.bonus.notification.ticker"), Localization.localize("daily.bonus.notification.title"), Localization.localize("notification.touch.to.collect"));
        }
        if (!PlayerProfile.getInstance().isHourlyNotificationsDisabled()) {
            long hourlyTimeRemaining = remainingHourly();
            long now = System.currentTimeMillis();
            // An hourly bonus that is already due gets a reminder one hour ahead; otherwise the
            // reminder fires when it comes due.
            long when = hourlyTimeRemaining <= 0 ? (now + HOUR_MILLIS) : hourlyTimeRemaining + now;
            notifyService.scheduleNotificationAt(new Date(when), "HourlyBonus", false, Localization.localize("hourly.bonus.notification.ticker"), Localization.localize("hourly.bonus.notification.title"), Localization.localize("notification.touch.to.collect"));
        }
        long when = System.currentTimeMillis() + WEEK_MILLIS;
        // The weekly reminder is scheduled 604,800,000 ms ahead on every pause; its third argument
        // is true only when both daily and hourly notifications are disabled.
        notifyService.scheduleNotificationAt(new Date(when), "WeeklyPlay", PlayerProfile.getInstance().isDailyNotificationsDisabled() && PlayerProfile.getInstance().isHourlyNotificationsDisabled(), Localization.localize("timed.notification.ticker"), Localization.localize("timed.notification.title"), Localization.localize("notification.touch.to.play"));
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        // Starts fully below the screen; -534 equals the panel height set in attach.
        panel.setY(-534);
        returnScreen = ServiceLocator.getInstance().getButtonService().getState();
        // Both counters go back to 0 so that update rolls each ready amount up again.
        hourlyMeter.setValue(0L);
        dailyMeter.setValue(0L);
        ServiceLocator.getInstance().getButtonService().onAction(ScreenId.TimedBonus);
        ServiceLocator.getInstance().getIndicator().onAction(ScreenId.TimedBonus);
        showing = true;
        dismissing = false;
        ServiceLocator.getInstance().getBonusReminder().tryCollect();
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void hide() {
        dismissing = true;
    }

    @Override
    public String getCountdownText() {
        long hourlyRemaining = remainingHourly();
        long dailyRemaining = remainingDaily();
        // Returns null when either bonus is overdue, and otherwise the shorter countdown: hourly
        // 20 minutes against daily 5 hours gives 20:00.
        if (hourlyRemaining < 0 || dailyRemaining < 0) {
            return null;
        } else if (hourlyRemaining < dailyRemaining) {
            return formatTime(splitTime(hourlyRemaining));
        } else {
            return formatTime(splitTime(dailyRemaining));
        }
    }

    private void dismiss() {
        // The guard makes extra calls do nothing, such as pause while the panel is closed.
        if (showing || dismissing) {
            ServiceLocator.getInstance().getAudioService().stopSound("Generic/sfx/drumroll.mp3");
            ServiceLocator.getInstance().getAudioService().stopSound("Generic/sfx/cymbals.mp3");
            ServiceLocator.getInstance().getAudioService().stopMusic();
            showing = false;
            dismissing = false;
            // Hands control back to the screen saved in show, then tells listeners to refresh
            // their button states.
            ServiceLocator.getInstance().getButtonService().onAction(returnScreen);
            ServiceLocator.getInstance().getIndicator().onAction(returnScreen);
            returnScreen = null;
            ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_UPDATE_BUTTON_STATES");
        }
    }

    private void createButtons() {
        ButtonService buttonService = ServiceLocator.getInstance().getButtonService();

        // Buttons come from the shared button service and start hidden; render draws them only
        // while the panel is at rest.
        closeButton = buttonService.getButton(ButtonType.CloseTimedBonus);
        closeButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                // Close only starts the slide-out; dismiss runs later from update, once the panel
                // has left the screen.
                BonusPanel.this.hide();
            }
        });
        closeButton.setHidden(true);

        arcadeButton = buttonService.getButton(ButtonType.CollectArcade);
        // Both collect buttons play the push sound first; true pays arcade credits and false pays
        // simulation credits.
        arcadeButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                trackChoice();
                BonusPanel.this.collect(true);
            }
        });
        arcadeButton.setHidden(true);

        simulationButton = buttonService.getButton(ButtonType.CollectSimulation);
        simulationButton.setListener(new ButtonListener() {
            @Override
            public void onClick(Button2 button) {
                trackChoice();
		        BonusPanel.this.collect(false);
            }
        });
        simulationButton.setHidden(true);
    }

    final void trackChoice(){
        // Follows the current game to its button configuration to get the push sound path.
        String currentGame = GameManager.getInstance().getCurrentGame().getConfig().getButtonConfiguration().getPushSound();
        ServiceLocator.getInstance().get(AudioService.class).playNewSound(currentGame);
    }

    private void resetDailyTimer() {
        SaveData.getInstance().setDailyBonusStartTime(System.currentTimeMillis());
        // The stored period is one second under a day, 86,399,000 ms, and is counted from the
        // start time just saved.
        SaveData.getInstance().setMillisRemainingToNextDailyBonus(DAY_MILLIS - 1000);
    }

    private void resetHourlyTimer() {
        SaveData.getInstance().setHourlyBonusStartTime(System.currentTimeMillis());
        SaveData.getInstance().setMillisRemainingToNextHourlyBonus(HOUR_MILLIS - 1000);
    }

    private long remainingHourly() {
        // Time left is the stored period minus the time since its start: a 3,599,000 ms period
        // that started 1,000,000 ms ago leaves 2,599,000 ms, and the value turns negative once the
        // bonus is overdue.
        long timeSinceStart = System.currentTimeMillis() - SaveData.getInstance().getHourlyBonusStartTime();
        return SaveData.getInstance().getMillisRemainingToNextHourlyBonus() - timeSinceStart;
    }

    private long remainingDaily() {
        long timeSinceStart = System.currentTimeMillis() - SaveData.getInstance().getDailyBonusStartTime();
        return SaveData.getInstance().getMillisRemainingToNextDailyBonus() - timeSinceStart;
    }

    private boolean isHourlyReady() {
        // Ready includes the exact moment the countdown reaches 0.
        return remainingHourly() <= 0;
    }

    private boolean isDailyReady() {
        return remainingDaily() <= 0;
    }

    private int pickHourlyAmount() {
        // Picks only when no amount is stored, so the value survives closing and reopening;
        // whether the range ends are included is left to RandomUtil.
        if (SaveData.getInstance().getNextHourlyBonus() <= 0) {
            int amount = RandomUtil.getInstance().nextIntInRange(HOURLY_MIN_CREDITS, HOURLY_MAX_CREDITS);
            SaveData.getInstance().setNextHourlyBonus(amount);
        }
        return SaveData.getInstance().getNextHourlyBonus();
    }

    private int pickDailyAmount() {
        if (SaveData.getInstance().getNextDailyBonus() <= 0) {
            int amount = RandomUtil.getInstance().nextIntInRange(DAILY_MIN_CREDITS, DAILY_MAX_CREDITS);
            SaveData.getInstance().setNextDailyBonus(amount);
        }
        return SaveData.getInstance().getNextDailyBonus();
    }

    private void awardDaily(int amount, boolean isArcade) {
        ServiceLocator.getInstance().getAudioService().playNewSound(GameAssets.getInstance().getGenericSfxPath("cashin.mp3"));
        long credits = 0;
        String description = null;

        // Arcade pays the full amount; simulation pays a tenth, cut down to a whole number, so
        // 2,345 gives 234.
        if (isArcade) {
            SaveData.getInstance().setArcadeCredits(SaveData.getInstance().getArcadeCredits() + amount);
            credits = (long) (amount);
            description = Localization.localize("daily.bonus.arcade.credits.reward.description");
        } else {
            SaveData.getInstance().setSimulationCredits(SaveData.getInstance().getSimulationCredits() + amount / 10);
            credits = (long) (amount / 10);
            description = Localization.localize("daily.bonus.simulation.credits.reward.description");
        }
        // Clearing the amount and restarting the timer put the next daily bonus a full period away
        // from now and stop render from offering this one again.
        SaveData.getInstance().setNextDailyBonus(0);
        resetDailyTimer();

        String newCredits = NumberFormat.getInstance().format(credits);
        ServiceLocator.getInstance().getNotificationService().showImagePopup(Localization.localize("daily.bonus.reward.title"), description, "dollar_sign", new Object[]{newCredits});
        ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_CREDITS_CHANGED");
        // Also passes the granted credits and the chosen currency to the social posting service.
        ServiceLocator.getInstance().getFacebookService().postDailyBonus((int) credits, isArcade);
    }

    /**
     * Works like awardDaily but for the hourly bonus, and posts nothing to the social service.
     */
    private void awardHourly(int amount, boolean isArcade) {
        ServiceLocator.getInstance().getAudioService().playNewSound(GameAssets.getInstance().getGenericSfxPath("cashin.mp3"));
        long credits = 0;
        String description = null;

        if (isArcade) {
            SaveData.getInstance().setArcadeCredits(SaveData.getInstance().getArcadeCredits() + amount);
            credits = (long) (amount);
            description = Localization.localize("hourly.bonus.arcade.credits.reward.description");
        } else {
            SaveData.getInstance().setSimulationCredits(SaveData.getInstance().getSimulationCredits() + amount / 10);
            credits = (long) (amount / 10);
            description = Localization.localize("hourly.bonus.simulation.credits.reward.description");
        }
        SaveData.getInstance().setNextHourlyBonus(0);
        resetHourlyTimer();

        String newCredits = NumberFormat.getInstance().format(credits);
        ServiceLocator.getInstance().getNotificationService().showImagePopup(Localization.localize("hourly.bonus.reward.title"), description, "dollar_sign", new Object[]{newCredits});
        ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_CREDITS_CHANGED");
    }

    private void collect(boolean isArcade) {
        // Each stored amount is paid separately into the chosen currency, so when both bonuses are
        // ready the player sees two popups.
        if (SaveData.getInstance().getNextDailyBonus() > 0) {
            awardDaily(SaveData.getInstance().getNextDailyBonus(), isArcade);
        }
        if (SaveData.getInstance().getNextHourlyBonus() > 0) {
            awardHourly(SaveData.getInstance().getNextHourlyBonus(), isArcade);
        }
    }

    // hours, minutes, seconds
    private int[] splitTime(long delta) {
        // Whole hours, then the leftover minutes, then the seconds: 3,725,000 ms is 3,725 s, which
        // gives 1 h, 2 min and 5 s.
        int hours = (int) (delta / 1000 / 60 / 60);
        int minutes = (int) ((delta / 1000 - hours * 60 * 60) / 60);
        int seconds = (int) (delta / 1000 - hours * 60 * 60 - minutes * 60);
        return new int[]{hours, minutes, seconds};
    }

    private String formatTime(int[] hms) {
        // Hours are dropped when they are zero, so {0,2,5} gives 02:05 and {1,2,5} gives 01:02:05;
        // an array shorter than three gives null.
        if (hms.length < 3) {
            return null;
        } else if (hms[0] > 0) {
            return String.format("%02d:%02d:%02d", hms[0], hms[1], hms[2]);
        } else {
            return String.format("%02d:%02d", hms[1], hms[2]);
        }
    }

}
