/*
 * Connects the game to Play Games and app-state cloud saves through a GameHelper. Each public
 * action first checks service availability or sign-in, then posts a small Runnable to the
 * activity's UI thread that makes the API call. The activity must forward onStart, onStop and
 * activity results here. Three flags shared with SaveStateRunnable coordinate cloud saves:
 * loadPending defers a load until sign-in, ignoreNextLoad skips the load after an immediate save,
 * and resetOnNextSave flags later saves. Each successful sign-in schedules SyncTask to refresh
 * achievements and scores every five minutes.
 */
package com.almetro.framework.services.android.games;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.example.GameHelper;
import com.google.example.GameHelper.GameHelperListener;
import com.almetro.brslot.game.AudioSettings;
import com.almetro.brslot.game.PlayerProfile;
import com.almetro.framework.services.achievements.AchievementService;

public class GooglePlayGamesService implements GameHelperListener, AchievementService {
    private static final String TAG = "GPGS";
    final Activity activity;
    GameHelper gameHelper;
    /**
     * Becomes true once Play services report success or a required update, and nothing here sets
     * it back to false.
     */
    private boolean servicesAvailable;
    /**
     * Set when loadState runs before sign-in, so that onSignInSucceeded performs the load later.
     */
    private boolean loadPending = false;
    /**
     * Set by an immediate save. The next loadState call clears it and skips the load.
     */
    boolean ignoreNextLoad = false;
    /**
     * While true, saves carry the feature flag. Immediate saves set it, and a normal save clears
     * it only when the upgrade service is not ready.
     */
    boolean resetOnNextSave = false;
    /**
     * 300 seconds between sync runs.
     */
    private static final int SYNC_PERIOD_SECONDS = 60 * 5;
    /**
     * Created on the first scheduleSync call and reused on later sign-ins.
     */
    private Task syncTask;

    public GooglePlayGamesService(Activity activity) {
        this.activity = activity;
        // The availability check runs first, but initGameHelper runs whatever the result, so
        // gameHelper exists after construction.
        checkPlayServices();
        initGameHelper();
    }

    private void initGameHelper() {
        // games and app state clients
        gameHelper = new GameHelper(activity, 5);
        gameHelper.enableDebugLog(true);
        gameHelper.setup(this);
    }

    private void checkPlayServices() {
        final int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

        // A status that only asks for a newer Play services version still counts as available.
        if (statusCode == ConnectionResult.SUCCESS || statusCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            servicesAvailable = true;
        }
    }

    /**
     * Re-checks only while the services are unavailable. On success it builds a new GameHelper,
     * replacing the one made in the constructor.
     */
    public void retryAvailabilityCheck() {
        if (!servicesAvailable) {
            checkPlayServices();
            if (servicesAvailable) {
                initGameHelper();
            }
        }
    }

    /**
     * Lifecycle calls are forwarded only while the services are available; otherwise they do
     * nothing.
     */
    public void onStart() {
        if (servicesAvailable) {
            gameHelper.onStart(activity);
        }
    }

    public void onStop() {
        if (servicesAvailable) {
            gameHelper.onStop();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode,
                                     Intent data) {
        if (servicesAvailable) {
            gameHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void submitScores() {
        if (servicesAvailable) {
            activity.runOnUiThread(new SubmitScoresRunnable(this));
        }

    }

    @Override
    public void signIn() {
        if (servicesAvailable) {
            activity.runOnUiThread(new BeginSignInRunnable(this));
        }
    }

    @Override
    public void signOut() {
        if (servicesAvailable) {
            activity.runOnUiThread(new SignOutRunnable(this));
        }
    }

    @Override
    public boolean isSignedIn() {
        return servicesAvailable && (gameHelper != null) && gameHelper.isSignedIn();
    }

    @Override
    public boolean isServiceAvailable() {
        return servicesAvailable;
    }

    @Override
    public void showAchievements() {
        if (servicesAvailable) {
            activity.runOnUiThread(new ShowAchievementsRunnable(this));
        }
    }

    @Override
    public void unlockAchievement(String id) {
        if (isSignedIn()) {
            final String gpId = AchievementIds.achievementIds.get(id);
            activity.runOnUiThread(new UnlockAchievementRunnable(this, gpId));
        }
    }

    public void syncCloudStateSoon() {
        if (isSignedIn()) {
            activity.runOnUiThread(new SyncCloudStateRunnable(this));
        }
    }

    @Override
    public void submitScore(String id, long progress) {
        if (isSignedIn()) {
            final String gpId = AchievementIds.leaderboardIds.get(id);
            activity.runOnUiThread(new SubmitScoreRunnable(this, gpId, progress));
        }
    }

    @Override
    public void showLeaderboards() {
        if (isSignedIn()) {
            activity.runOnUiThread(new ShowLeaderboardsRunnable(this));
        }
    }

    /**
     * Does nothing when cloud save is disabled. When the player is not signed in, the save is only
     * logged and is not queued, unlike loadState.
     */
    @Override
    public void saveState(boolean immediate) {
        AudioSettings settings = AudioSettings.getInstance();
        if (settings.isCloudSaveEnabled()) {
            if (gameHelper != null && gameHelper.isSignedIn()) {
                activity.runOnUiThread(new SaveStateRunnable(this, immediate));
            } else {
                Log.d(TAG, "AppState client is not yet connected cannot save state");
            }
        }
    }

    @Override
    public void loadState() {
        AudioSettings settings = AudioSettings.getInstance();
        if (settings.isCloudSaveEnabled()) {
            // The first load after an immediate save skips loading and only clears both flags.
            if (ignoreNextLoad) {
                loadPending = false;
                ignoreNextLoad = false;
            } else if (gameHelper != null && gameHelper.isSignedIn()) {
                loadPending = false;
                activity.runOnUiThread(new LoadStateRunnable(this));
            } else {
                Log.d(TAG, "AppState client is not yet connected cannot load state yet");
                // Remembered so that onSignInSucceeded can retry the load.
                loadPending = true;
            }
        }
    }

    @Override
    public void deleteState() {
        // Requires sign-in; otherwise the call logs and returns without posting anything.
        if (!gameHelper.isSignedIn()) {
            Log.d(TAG, "AppState client is not yet connected cannot delete state yet");
            return;
        }

        activity.runOnUiThread(new DeleteStateRunnable(this));
    }

    @Override
    public void onSignInFailed() {
        Log.d(TAG, "Sign in failed");
    }

    @Override
    public void onSignInSucceeded() {
        Log.d(TAG, "Sign in succeeded");
        // Loads after sign-in when an earlier load was deferred or when the player profile is
        // already loaded.
        if (loadPending || PlayerProfile.getInstance().isLoaded()) {
            loadState();
        }
        scheduleSync();
    }

    /**
     * The first run comes immediately (delay 0) and then repeats every SYNC_PERIOD_SECONDS. The
     * isScheduled check keeps repeated sign-ins from scheduling the same task twice.
     */
    private void scheduleSync() {
        if (syncTask == null) {
            syncTask = new SyncTask(this);
            Timer.schedule(syncTask, 0, SYNC_PERIOD_SECONDS);
        } else if (!syncTask.isScheduled()) {
            Timer.schedule(syncTask, 0, SYNC_PERIOD_SECONDS);
        }
    }
}
