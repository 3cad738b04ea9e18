package com.almetro.brslot;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.chartboost.sdk.Chartboost;
import com.almetro.brslot.events.Notifier;
import com.almetro.brslot.events.Observer;
import com.almetro.framework.network.NetworkReachability;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.services.android.ads.interstitial.ChartboostInterstitialDelegate;
import com.almetro.framework.services.android.billing.InAppBillingManager;
import com.almetro.framework.services.android.facebook.FacebookService;
import com.almetro.framework.services.android.games.GooglePlayGamesService;
import com.almetro.framework.services.android.image.PixmapJpegEncoder;
import com.almetro.framework.services.android.rating.AppRater;
import com.almetro.framework.services.android.ui.AndroidNotificationService;
import com.almetro.framework.services.android.ui.AndroidPopupService;
import com.almetro.framework.services.desktop.DesktopAnalyticsService;
import com.almetro.framework.services.desktop.DesktopBannerService;
import com.almetro.framework.services.desktop.DesktopBonusReminder;
import com.almetro.framework.services.desktop.DesktopVideoService;
import com.almetro.framework.social.LoadingView;

/**
 * Android start: creates the Android services and the game, forwards the Activity's lifecycle to
 * them, and shows the static loading image over the game's view until the game draws. The
 * banner offer, the bonus reminder's interstitial, the video ad and analytics have no Android
 * class and use the plain stand-ins from stubs/.
 */
public class AndroidLauncher extends AndroidApplication {
	/** Placeholders: no Chartboost app is named; the stand-in never loads an ad. */
	static final String CHARTBOOST_APP_ID = "chartboost-app-id";
	static final String CHARTBOOST_APP_SIGNATURE = "chartboost-app-signature";

	InAppBillingManager billingManager;
	GooglePlayGamesService playGamesService;
	FacebookService facebookService;
	AndroidNotificationService notificationService;
	AppRater appRater;
	final NetworkReachability networkReachability = new NetworkReachability();
	View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SlotGame game = createGame(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(initializeForView(game, new AndroidApplicationConfiguration()));
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		loadingView = new LoadingView(this, metrics.widthPixels, metrics.heightPixels);
		layout.addView(loadingView);
		setContentView(layout);
		// Posted on every frame the game draws; the first one removes the loading image.
		ServiceLocator.getInstance().getNotifier().addListener(new Observer() {
			@Override
			public void onNotify() {
				if (loadingView != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							removeLoadingView();
						}
					});
				}
			}
		}, Notifier.REMOVE_STATIC_SPLASH_SCREEN);

		Chartboost.startWithAppId(this, CHARTBOOST_APP_ID, CHARTBOOST_APP_SIGNATURE);
		Chartboost.setDelegate(ChartboostInterstitialDelegate.getInstance());
	}

	/**
	 * Creates the services and the game, which registers them with the ServiceLocator, and lets
	 * connectivity changes reach NetworkReachability.
	 */
	final SlotGame createGame(Bundle savedInstanceState) {
		billingManager = new InAppBillingManager(this);
		playGamesService = new GooglePlayGamesService(this);
		facebookService = new FacebookService(this);
		facebookService.onCreate(savedInstanceState);
		notificationService = new AndroidNotificationService(this);
		appRater = new AppRater(this);
		SlotGame game = new SlotGame(billingManager, playGamesService, new DesktopBannerService(), new DesktopBonusReminder(),
				new AndroidPopupService(this), new DesktopVideoService(), appRater, notificationService,
				facebookService, new PixmapJpegEncoder(), new DesktopAnalyticsService());
		// The launch counts a use for the rate prompt on the game's first frame, on the game's thread
		// like its own events (the prompt's check asks the network); the GL view does not exist yet.
		runnables.add(new Runnable() {
			@Override
			public void run() {
				appRater.onLaunch(true);
			}
		});
		billingManager.startSetup();
		registerReceiver(networkReachability, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		return game;
	}

	final void removeLoadingView() {
		if (loadingView != null) {
			((FrameLayout) loadingView.getParent()).removeView(loadingView);
			loadingView = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		notificationService.clearNotifications();
		notificationService.cancelAllScheduled();
		playGamesService.onStart();
	}

	/** Back in the foreground (not the first start): one more use for the rate prompt. */
	@Override
	protected void onRestart() {
		super.onRestart();
		postRunnable(new Runnable() {
			@Override
			public void run() {
				appRater.onReturn(true);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		facebookService.onResume();
		playGamesService.retryAvailabilityCheck();
	}

	@Override
	protected void onPause() {
		facebookService.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		playGamesService.onStop();
		facebookService.onStop();
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		facebookService.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!billingManager.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
			facebookService.onActivityResult(requestCode, resultCode, data);
			playGamesService.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(networkReachability);
		billingManager.dispose();
		super.onDestroy();
	}
}
