/*
 * Holds a single process-wide registry that maps a class key to the Service registered under it.
 * register and unregister change the map while holding its lock. get and the typed getters read it
 * without the lock and return null when nothing is registered. The constructor pre-registers a
 * NotificationCenter under Notifier, so that key has a value from the moment the instance exists.
 */
package com.almetro.framework.services;

import com.almetro.brslot.audio.AudioService;
import com.almetro.brslot.buypoints.GiftController;
import com.almetro.brslot.buypoints.GiftPanelController;
import com.almetro.brslot.buypoints.Indicator;
import com.almetro.brslot.bonus.BonusView;
import com.almetro.brslot.button.ButtonService;
import com.almetro.brslot.counter.CounterService;
import com.almetro.brslot.events.Notifier;
import com.almetro.brslot.events.NotificationCenter;
import com.almetro.brslot.freegame.FreeGameIntroView;
import com.almetro.brslot.freegame.FreeGameOutroView;
import com.almetro.brslot.gamechange.GameChangeView;
import com.almetro.brslot.gamemode.GameModeControl;
import com.almetro.brslot.gamble.GambleView;
import com.almetro.brslot.interstitial.InterstitialEvent;
import com.almetro.brslot.messagebar.FeatureView;
import com.almetro.brslot.renderqueue.RenderQueueService;
import com.almetro.brslot.reels.BoardControl;
import com.almetro.brslot.reels2.ReelSet;
import com.almetro.brslot.settings.BusyIndicator;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.brslot.ui.font.WaitOverlayControl;
import com.almetro.brslot.ui.shake.ShakeRegistry;
import com.almetro.brslot.effects.BackdropLayer;
import com.almetro.brslot.effects.Highlights;
import com.almetro.brslot.effects.PulseMarkers;
import com.almetro.brslot.effects.RetriggerOverlay;
import com.almetro.brslot.effects.WinHighlighter;
import com.almetro.brslot.effects.WinLines;
import com.almetro.brslot.GameActions;
import com.almetro.framework.component.PostRenderTaskQueue;
import com.almetro.framework.services.achievements.AchievementService;
import com.almetro.framework.services.analytics.AnalyticsService;
import com.almetro.framework.services.facebook.FacebookService;
import com.almetro.framework.services.notification.NotificationKeys;
import com.almetro.framework.services.notification.NotificationService;
import com.almetro.framework.services.reminder.BonusReminder;
import com.almetro.framework.services.reminder.ReminderControl;
import com.almetro.framework.services.reminder.BannerService;
import com.almetro.framework.services.screenshot.ImageEncoder;
import com.almetro.framework.services.settings.SettingsService;
import com.almetro.framework.services.unlock.BrslotUpgradeService;

import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {

    /**
     * Created eagerly when the class loads, so the constructor's Notifier registration has
     * finished before getInstance first returns.
     */
    private static final ServiceLocator instance = new ServiceLocator();
    /**
     * One service per class key; a service object may still sit under several keys.
     */
    private final Map<Class, Service> services = new HashMap<Class, Service>();

    public static ServiceLocator getInstance() {
        return instance;
    }

    private ServiceLocator() {
        // A Notifier is registered from the start, so getNotifier returns it unless it is
        // later unregistered.
        register(Notifier.class, new NotificationCenter());
    }

    /**
     * Registering under a key that is already used replaces the earlier service.
     */
    public void register(Class<? extends Service> serviceClass, Service service) {
        // Locks on the map itself, the same lock unregister takes.
        synchronized (services) {
            services.put(serviceClass, service);
        }
    }

    /**
     * Removes by value: the loop checks every entry with equals and keeps the last matching key it
     * meets. If one service is registered under keys A and B, only one of them is removed, and
     * HashMap iteration order decides which.
     */
    public void unregister(Service service) {
        synchronized (services) {
            Class registeredClass = null;
            for (Map.Entry<Class, Service> it : services.entrySet()) {
                registeredClass = it.getValue().equals(service) ? it.getKey() : registeredClass;
            }
            // A service that is not registered leaves the map unchanged.
            if (registeredClass != null) {
                services.remove(registeredClass);
            }
        }
    }

    /**
     * The cast is unchecked, so a service registered under a class it does not implement fails
     * with ClassCastException only where the caller uses the result.
     */
    public <T extends Service> T get(Class<T> serviceClass) {
        return (T) services.get(serviceClass);
    }

    /**
     * Each getter returns the service registered under its return type's class, or null if none
     * is registered.
     */
    public AudioService getAudioService() {
        // getInstance() returns this same single object, so this matches a plain get call.
        return ServiceLocator.getInstance().get(AudioService.class);
    }

    public WinLines getWinLines() {
        return get(WinLines.class);
    }

    public ReelSet getReelSet() {
        return get(ReelSet.class);
    }

    public BoardControl getBoardControl() {
        // Like the other getInstance() calls here, this reaches the same map as get alone.
        return getInstance().get(BoardControl.class);
    }

    public Highlights getHighlights() {
        return getInstance().get(Highlights.class);
    }

    public WinHighlighter getWinHighlighter() {
        return getInstance().get(WinHighlighter.class);
    }

    public CounterService getCounterService() {
        return getInstance().get(CounterService.class);
    }

    public FeatureView getFeatureView() {
        return getInstance().get(FeatureView.class);
    }

    public GameActions getGameActions() {
        return getInstance().get(GameActions.class);
    }

    public ButtonService getButtonService() {
        return get(ButtonService.class);
    }

    public FontCacheService getFontCacheService() {
        return get(FontCacheService.class);
    }

    public FreeGameIntroView getFreeGameIntroView() {
        return get(FreeGameIntroView.class);
    }

    public FreeGameOutroView getFreeGameOutroView() {
        return get(FreeGameOutroView.class);
    }

    public ShakeRegistry getShakeRegistry() {
        return get(ShakeRegistry.class);
    }

    public PulseMarkers getPulseMarkers() {
        return get(PulseMarkers.class);
    }

    public GambleView getGambleView() {
        return get(GambleView.class);
    }

    public RenderQueueService getRenderQueueService() {
        return get(RenderQueueService.class);
    }

    public BannerService getBannerService() {
        return get(BannerService.class);
    }

    public AchievementService getAchievementService() {
        return get(AchievementService.class);
    }

    public BonusReminder getBonusReminder() {
        return get(BonusReminder.class);
    }

    public NotificationService getNotificationService() {
        return get(NotificationService.class);
    }

    /**
     * Returns the NotificationCenter from the constructor unless another Notifier replaced it or
     * it was unregistered.
     */
    public Notifier getNotifier() {
        return get(Notifier.class);
    }

    public InterstitialEvent getInterstitialEvent() {
        return get(InterstitialEvent.class);
    }

    public BrslotUpgradeService getBrslotUpgradeService() {
        return get(BrslotUpgradeService.class);
    }

    public GiftController getGiftController() {
        return get(GiftController.class);
    }

    public ReminderControl getReminderControl() {
        return get(ReminderControl.class);
    }

    public BonusView getBonusView() {
        return get(BonusView.class);
    }

    public SettingsService getSettingsService() {
        return get(SettingsService.class);
    }

    public NotificationKeys getNotificationKeys() {
        return get(NotificationKeys.class);
    }

    public FacebookService getFacebookService() {
        return get(FacebookService.class);
    }

    public Indicator getIndicator() {
        return get(Indicator.class);
    }

    public GiftPanelController getGiftPanelController() {
        return get(GiftPanelController.class);
    }

    /**
     * get bounds its type to Service, so PostRenderTaskQueue, like every type returned here, must
     * implement Service.
     */
    public PostRenderTaskQueue getPostRenderTaskQueue() {
        return get(PostRenderTaskQueue.class);
    }

    public ImageEncoder getImageEncoder() {
        return get(ImageEncoder.class);
    }

    public WaitOverlayControl getWaitOverlayControl() {
        return get(WaitOverlayControl.class);
    }

    public BusyIndicator getBusyIndicator() {
        return get(BusyIndicator.class);
    }

    public AnalyticsService getAnalyticsService() {
        return get(AnalyticsService.class);
    }

    public GameChangeView getGameChangeView() {
        return get(GameChangeView.class);
    }

    public BackdropLayer getBackdropLayer() {
        return get(BackdropLayer.class);
    }

    public RetriggerOverlay getRetriggerOverlay() {
        return get(RetriggerOverlay.class);
    }

    /**
     * Returns null until some code registers a GameModeControl, so callers that run early must
     * allow for that.
     */
    public GameModeControl getGameModeControl() {
        return get(GameModeControl.class);
    }

}
