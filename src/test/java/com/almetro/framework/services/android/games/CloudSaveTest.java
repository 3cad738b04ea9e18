/*
 * Checks the cloud save format and its conflict handling. A CloudSaveData captured from SaveData
 * must keep its three balances through toBytes and fromBytes. LoadStateCallback is then given
 * conflicts between a local and a server copy. Unflagged copies merge by taking each balance's
 * higher value, while a flagged server copy wins whole. Last, a flagged state is written and
 * loaded through AppStateManager, and the callback must apply it to SaveData and post a
 * credits-changed notification.
 */
package com.almetro.framework.services.android.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.almetro.brslot.AndroidLauncher;
import com.almetro.brslot.HeadlessGdx;
import com.almetro.brslot.events.Observer;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.services.ServiceLocator;
import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.appstate.AppStateManager.StateConflictResult;
import com.google.android.gms.appstate.AppStateManager.StateLoadedResult;
import com.google.android.gms.appstate.AppStateManager.StateResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest {

    /** Balances survive the cloud format; a conflict merges or lets the flagged copy win; a loaded state reaches SaveData. */
    @Test
    public void cloudStateRoundTripsResolvesConflictsAndLoadsIntoSaveData() {
        HeadlessGdx.start();
        AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).get();
        // The callback resolves conflicts and applies loaded states. It is built on a load
        // runnable around a Play Games service for the activity.
        LoadStateCallback callback = new LoadStateCallback(new LoadStateRunnable(new GooglePlayGamesService(activity)));
        SaveData data = SaveData.getInstance();
        data.load();
        data.setArcadeCredits(5000L);
        data.setSimulationCredits(70L);
        data.setTotalCoinOut(900L);

        CloudSaveData local = new CloudSaveData();
        // As the assertions below show, arcade credits become the bank balance, simulation credits
        // the coin balance and total coin out the lifetime winnings.
        local.captureFromGame();
        CloudSaveData read = CloudSaveData.fromBytes(local.toBytes());
        assertEquals(5000L, read.getBankBalance());
        assertEquals(70L, read.getCoinBalance());
        assertEquals(900L, read.getLifetimeWinnings());

        // neither copy flagged: each balance takes the higher side
        CloudSaveData server = cloud(7000L, 20L, 1200L, false);
        callback.onResult(conflict(local, server));
        // The resolved copy ends up in AppStateManager's stored state, which stored() loads back.
        CloudSaveData merged = stored();
        // Example merge: bank max(5000, 7000) = 7000, coin max(70, 20) = 70, lifetime max(900,
        // 1200) = 1200.
        assertEquals(7000L, merged.getBankBalance());
        assertEquals(70L, merged.getCoinBalance());
        assertEquals(1200L, merged.getLifetimeWinnings());
        // a flagged copy (an arcade reset) wins in full, even with lower balances
        server = cloud(100L, 1L, 10L, true);
        callback.onResult(conflict(local, server));
        // Whole JSON strings are compared, so every field must equal the flagged server copy, not
        // just the three balances.
        assertEquals(server.toJsonString(), stored().toJsonString());

        // a flagged cloud copy replaces the arcade bank; the other balances keep the higher side
        final int[] posted = new int[1];
        ServiceLocator.getInstance().getNotifier().addListener(new Observer() {
            @Override
            public void onNotify() {
                posted[0]++;
            }
        }, "NOTIFICATION_CREDITS_CHANGED");
        // The flagged state is stored first so that the load below hands it to the callback.
        AppStateManager.update(null, 0, cloud(300L, 90L, 800L, true).toBytes());
        AppStateManager.load(null, 0).setResultCallback(callback);
        shadowOf(Looper.getMainLooper()).idle();
        // Arcade credits take the flagged bank of 300 although it is lower. Simulation takes 90
        // over the earlier 70, and coin out keeps 900 over the cloud's 800.
        assertEquals(300L, data.getArcadeCredits());
        assertEquals(90L, data.getSimulationCredits());
        assertEquals(900L, data.getTotalCoinOut());
        // The count only needs to be positive, so one post or several pass.
        assertTrue(posted[0] > 0);
    }

    private static CloudSaveData cloud(long bank, long coin, long lifetime, boolean flagged) {
        CloudSaveData data = new CloudSaveData();
        data.setBankBalance(bank);
        data.setCoinBalance(coin);
        data.setLifetimeWinnings(lifetime);
        data.setFeatureEnabled(flagged);
        return data;
    }

    private static CloudSaveData stored() {
        // The one-element array lets the anonymous callback hand its result back to this method.
        final StateResult[] loaded = new StateResult[1];
        AppStateManager.load(null, 0).setResultCallback(new ResultCallback<StateResult>() {
            @Override
            public void onResult(StateResult result) {
                loaded[0] = result;
            }
        });
        // The load result is delivered through the main looper, so the looper is idled before the
        // array is read.
        shadowOf(Looper.getMainLooper()).idle();
        return CloudSaveData.fromBytes(loaded[0].getLoadedResult().getLocalData());
    }

    /** The server's part: a conflict between the device's copy and its own. */
    private static StateResult conflict(final CloudSaveData local, final CloudSaveData server) {
        return new StateResult() {
            @Override
            public StateConflictResult getConflictResult() {
                return new StateConflictResult() {
                    @Override
                    public byte[] getLocalData() {
                        return local.toBytes();
                    }

                    @Override
                    public byte[] getServerData() {
                        return server.toBytes();
                    }

                    @Override
                    public String getResolvedVersion() {
                        return "1";
                    }

                    @Override
                    public Status getStatus() {
                        return new Status(CommonStatusCodes.SUCCESS);
                    }
                };
            }

            @Override
            public StateLoadedResult getLoadedResult() {
                // Only the conflict half is filled in and the loaded result is null, so the
                // callback has to take its conflict path.
                return null;
            }

            @Override
            public Status getStatus() {
                return new Status(CommonStatusCodes.SUCCESS);
            }
        };
    }
}
