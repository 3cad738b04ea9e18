// Stand-in for Google Play Games' cloud save API, AppStateManager (not served by any registry):
// the calls the project makes, with no server. State is kept in memory per state key for the
// life of the process: update and updateImmediate store the bytes, resolve stores the resolved
// bytes, load answers the stored bytes (null when nothing is stored) and never a conflict, and
// delete removes them and answers the key with a success status. Results are there at once
// (play-services' own immediate PendingResult, delivered on the main thread).
package com.google.android.gms.appstate;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class AppStateManager {
    private static final Map<Integer, byte[]> states = new HashMap<Integer, byte[]>();

    private AppStateManager() {
    }

    public static synchronized PendingResult<StateResult> load(GoogleApiClient client, int stateKey) {
        return PendingResults.immediatePendingResult(new LoadedState(copy(states.get(stateKey))));
    }

    public static synchronized PendingResult<StateDeletedResult> delete(GoogleApiClient client, final int stateKey) {
        states.remove(stateKey);
        StateDeletedResult result = new StateDeletedResult() {
            @Override
            public int getStateKey() {
                return stateKey;
            }

            @Override
            public Status getStatus() {
                return new Status(CommonStatusCodes.SUCCESS);
            }
        };
        return PendingResults.immediatePendingResult(result);
    }

    public static synchronized void update(GoogleApiClient client, int stateKey, byte[] data) {
        states.put(stateKey, copy(data));
    }

    public static synchronized void updateImmediate(GoogleApiClient client, int stateKey, byte[] data) {
        states.put(stateKey, copy(data));
    }

    public static synchronized void resolve(GoogleApiClient client, int stateKey, String resolvedVersion, byte[] resolvedData) {
        states.put(stateKey, copy(resolvedData));
    }

    private static byte[] copy(byte[] data) {
        return data == null ? null : data.clone();
    }

    /** A loaded state, or a conflict between the device's and the server's copy. */
    public interface StateResult extends Result {
        /** Null unless the copies conflict. */
        StateConflictResult getConflictResult();

        /** Null when the copies conflict. */
        StateLoadedResult getLoadedResult();
    }

    public interface StateConflictResult extends Result {
        byte[] getLocalData();

        byte[] getServerData();

        String getResolvedVersion();
    }

    public interface StateLoadedResult extends Result {
        /** The stored bytes, or null when the key holds nothing. */
        byte[] getLocalData();
    }

    public interface StateDeletedResult extends Result {
        int getStateKey();
    }

    private static final class LoadedState implements StateResult, StateLoadedResult {
        private final byte[] data;

        LoadedState(byte[] data) {
            this.data = data;
        }

        @Override
        public StateConflictResult getConflictResult() {
            return null;
        }

        @Override
        public StateLoadedResult getLoadedResult() {
            return this;
        }

        @Override
        public byte[] getLocalData() {
            return data;
        }

        @Override
        public Status getStatus() {
            return new Status(CommonStatusCodes.SUCCESS);
        }
    }
}
