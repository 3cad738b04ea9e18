/*
 * Tracks two facts in static flags that any code can read: whether the device has an active
 * network, and whether an HTTP request to a well-known host succeeds. onReceive, the broadcast
 * receiver callback, starts doReachabilityTest, which runs on an AsyncTask. That task asks
 * ConnectivityManager for the active network through testConnectivity. It runs the slower
 * testReachability only on its first run, when the device has just reconnected, or once more than
 * three minutes have passed since the last full test. Each run passes the combined outcome to
 * PlayerProfile.setTutorialCompleted.
 */
package com.almetro.framework.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.almetro.brslot.game.PlayerProfile;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkReachability extends BroadcastReceiver {
    private static final String TAG = "NetworkReachability";
    /**
     * Static, so every receiver instance shares them; they are written from the background task
     * and read through the two static getters.
     */
    static boolean connected;
    static boolean reachable;
    /**
     * Per instance and 0 until this instance runs its first full test; it holds the time in
     * milliseconds when that test started.
     */
    long lastFullReachabilityTestTime;

    public static boolean isReachable() {
        return reachable;
    }

    public static boolean isConnected() {
        return connected;
    }

    public void doReachabilityTest(final Context context) {
        (new AsyncTask<Context, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Context... contexts) {
                // Uses the captured context parameter rather than the contexts array passed to
                // execute; both hold the same object here.
                boolean nowConnected = NetworkReachability.testConnectivity(context);
                // The previous value is kept so that a change from disconnected to connected can
                // force a full test below.
                boolean wasConnected = NetworkReachability.connected;
                NetworkReachability.connected = nowConnected;
                // Before the first full test, the profile gets plain connectivity, so it holds a
                // value while the HTTP request runs, which can take up to the 30 s connect
                // timeout.
                if (NetworkReachability.this.lastFullReachabilityTestTime == 0L) {
                    Log.d("NetworkReachability", "First time doing reachability test for this startup. Set network available first to whether connected or not before doing full reachability test");
                    PlayerProfile.getInstance().setTutorialCompleted(nowConnected);
                }

                // a full test runs at most once every three minutes
                boolean nowReachable;
                // With lastFullReachabilityTestTime at 0, the elapsed time exceeds 180000 ms, so
                // the first run always does the full test; later runs within three minutes copy
                // connectivity instead, unless the device has just reconnected.
                if (!(nowConnected && !wasConnected) && System.currentTimeMillis() - NetworkReachability.this.lastFullReachabilityTestTime <= 180000L) {
                    nowReachable = nowConnected;
                } else {
                    // The timestamp is set before the request, so a failed or timed-out test still
                    // starts a new three-minute window.
                    NetworkReachability.this.lastFullReachabilityTestTime = System.currentTimeMillis();
                    Log.d("NetworkReachability", "Running full reachability test");
                    nowReachable = NetworkReachability.testReachability();
                }

                NetworkReachability.reachable = nowReachable;
                // Example: connected but the HTTP request fails, so the profile receives false and
                // reachable is false.
                PlayerProfile.getInstance().setTutorialCompleted(nowConnected && nowReachable);
                Log.d("NetworkReachability", "Reachability changed with connected " + NetworkReachability.connected + " and reachability " + NetworkReachability.reachable);
                boolean result;
                if (nowConnected && nowReachable) {
                    result = true;
                } else {
                    result = false;
                }

                return result;
            }
        }).execute(new Context[]{context});
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.doReachabilityTest(context);
    }

    // Requests a well-known host and treats an HTTP 200 answer as reachable.
    static boolean testReachability() {
        boolean result = false;
        HttpURLConnection connection = null;
        try {
            // Any IOException, including a connect timeout, leaves result false; so does any
            // status other than 200, such as a redirect.
            connection = (HttpURLConnection)(new URL("http://www.google.com")).openConnection();
            connection.setRequestProperty("User-Agent", "Android Application");
            connection.setRequestProperty("Connection", "close");
            // Only the connect phase has a 30 000 ms limit; no read timeout is set.
            connection.setConnectTimeout(30000);
            connection.connect();
            if (connection.getResponseCode() == 200) {
                result = true;
            }
        } catch (IOException e) {
            Log.e("NetworkReachability", "Could not conduct network reachability test", e);
        } finally {
            // Runs on success and on failure, so each opened connection is released.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }

    static boolean testConnectivity(Context context) {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE; with no active network
        // getActiveNetworkInfo returns null and the result is false.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        boolean result;
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }
}
