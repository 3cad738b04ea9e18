/*
 * Plays AdMob's side against two custom interstitial events, recording each listener call as a
 * word. The in-house event works through a minimal InterstitialEvent in the service locator: a
 * request queues it and reports received, showing reports shown, and hiding reports dismissed.
 * Chartboost is started with its delegate, and that event's request must report a failure at once.
 * After destroy, a later Chartboost show must add nothing.
 */
package com.almetro.framework.services.android.ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.almetro.brslot.AndroidLauncher;
import com.almetro.brslot.HeadlessGdx;
import com.almetro.brslot.interstitial.InterstitialCallback;
import com.almetro.brslot.interstitial.InterstitialEvent;
import com.almetro.framework.services.ServiceLocator;
import com.chartboost.sdk.Chartboost;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class InterstitialCustomEventTest {

    /** The test plays AdMob: the in-house event opens the game's interstitial and reports it; Chartboost's reports a failed load. */
    @Test
    public void customEventsReportToAdMob() throws Exception {
        HeadlessGdx.start();
        AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).get();
        // InterstitialAd2 registers itself in attach(), which loads its sprites and font (GL); this
        // stands in with the InterstitialEvent contract: idle, queued by queue(), visible by show(), idle by hide().
        ContractInterstitial interstitial = new ContractInterstitial();
        // The in-house event finds the interstitial through the service locator, so registering
        // must come before the request.
        ServiceLocator.getInstance().register(InterstitialEvent.class, interstitial);

        Recorder admob = new Recorder();
        AlmeTroInterstitialCustomEvent inHouse = new AlmeTroInterstitialCustomEvent();
        inHouse.requestInterstitialAd(admob, activity, "in-house", null, null, null);
        // Listener calls may come after the call that caused them, so the test waits for the
        // expected count before checking state.
        admob.await(1);
        assertTrue(interstitial.isQueued());
        inHouse.showInterstitial();
        admob.await(2);
        assertTrue(interstitial.isVisible());
        interstitial.hide();
        // hide() reports to the callback that show() kept, which supplies the third event.
        assertEquals("[received, shown, dismissed]", admob.events.toString());

        // as AndroidLauncher.onCreate starts Chartboost
        Chartboost.startWithAppId(activity, "chartboost-app-id", "chartboost-app-signature");
        Chartboost.setDelegate(ChartboostInterstitialDelegate.getInstance());
        ChartboostInterstitialDelegate delegate = ChartboostInterstitialDelegate.getInstance();
        // These delegate answers allow requesting and displaying at the Default location, even in
        // the first session.
        assertTrue(delegate.shouldRequestInterstitial("Default") && delegate.shouldDisplayInterstitial("Default")
                && delegate.shouldRequestInterstitialsInFirstSession());
        Recorder chartboostAdmob = new Recorder();
        ChartboostInterstitialCustomEvent chartboost = new ChartboostInterstitialCustomEvent();
        chartboost.requestInterstitialAd(chartboostAdmob, activity, "chartboost", "Default", null, null);
        // No wait precedes this check, so the failure must already be recorded when
        // requestInterstitialAd returns.
        assertEquals("[failed]", chartboostAdmob.events.toString());
        chartboost.destroy();
        Chartboost.showInterstitial("Default");
        // After destroy, a show at the same location must not reach this listener, so the list
        // still holds the single failure.
        assertEquals("[failed]", chartboostAdmob.events.toString());
    }

    static final class Recorder implements CustomEventInterstitialListener {
        /**
         * A copy-on-write list lets events added on other threads be read while the test polls and
         * prints them.
         */
        final List<String> events = new CopyOnWriteArrayList<String>();

        void await(int count) throws InterruptedException {
            // Polls every 10 ms and gives up after 500 tries, about five seconds, without failing.
            // The assertions that follow catch any shortfall.
            for (int i = 0; i < 500 && events.size() < count; i++) {
                Thread.sleep(10);
            }
        }

        @Override
        public void onReceivedAd() {
            events.add("received");
        }

        @Override
        public void onFailedToReceiveAd() {
            events.add("failed");
        }

        @Override
        public void onPresentScreen() {
            events.add("shown");
        }

        @Override
        public void onDismissScreen() {
            events.add("dismissed");
        }

        @Override
        public void onLeaveApplication() {
            events.add("left");
        }
    }

    static final class ContractInterstitial implements InterstitialEvent {
        boolean queued;
        boolean visible;
        InterstitialCallback callback;

        public boolean isVisible() {
            return visible;
        }

        public boolean isQueued() {
            return queued;
        }

        public boolean isLoading() {
            return false;
        }

        public boolean isSliding() {
            return false;
        }

        public void queue() {
            // Queuing while visible leaves queued false, so an interstitial already on screen is
            // not queued again.
            queued = !visible;
        }

        public void hide() {
            // hide reports only when visible, so a repeated hide adds no second dismissal.
            if (visible) {
                visible = false;
                callback.onDismissed();
            }
        }

        public void show(InterstitialCallback callback) {
            // show does nothing unless queued. It keeps the callback so that hide can report the
            // dismissal later.
            if (queued) {
                this.callback = callback;
                queued = false;
                visible = true;
                callback.onShown();
            }
        }

        public void onPushed() {
        }
    }
}
