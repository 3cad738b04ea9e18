/*
 * Receives the outcome of deleting cloud state key 0 and only logs it; the game's own data is not
 * changed.
 */
package com.almetro.framework.services.android.games;

import android.util.Log;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.appstate.AppStateManager.StateDeletedResult;
import com.google.android.gms.common.api.ResultCallback;

class DeleteStateCallback implements ResultCallback<AppStateManager.StateDeletedResult> {

    final DeleteStateRunnable runnable;

    DeleteStateCallback(DeleteStateRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onResult(StateDeletedResult result) {
        onStateDeleted(result);
    }

    public void onStateDeleted(StateDeletedResult result) {
        // Logs the status whether or not it is a success, so a failed delete shows up only in the
        // log.
        Log.d("GPGS", "Cloud state index "
                + result.getStateKey() + " deleted with status code "
                + result.getStatus());
    }
}
