/*
 * Handles the result of loading cloud state key 0. It either settles a conflict between the local
 * and server copies or merges a loaded copy into SaveData. In a conflict, a copy with the feature
 * flag wins outright, and the local copy is checked first. Otherwise a new copy takes the larger
 * of bank balance, lifetime winnings and coin balance, and it is resolved against the conflict's
 * version. In a plain load, each value becomes the larger of the game's and the cloud's, except
 * that a flagged copy sets the bank balance directly.
 */
package com.almetro.framework.services.android.games;

import android.util.Log;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.appstate.AppStateManager.StateConflictResult;
import com.google.android.gms.appstate.AppStateManager.StateLoadedResult;
import com.google.android.gms.appstate.AppStateManager.StateResult;
import com.google.android.gms.common.api.ResultCallback;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.services.ServiceLocator;

class LoadStateCallback implements ResultCallback<AppStateManager.StateResult> {

    final LoadStateRunnable loadRunnable;

    LoadStateCallback(LoadStateRunnable loadRunnable) {
        this.loadRunnable = loadRunnable;
    }

    @Override
    public void onResult(StateResult result) {
        handleStateResult(result);
    }

    public void handleStateResult(StateResult result) {
        // Tracks whether bank balance or lifetime winnings changed, or a flagged copy arrived, so
        // the notifier events are posted.
        boolean notify = false;
        final StateConflictResult conflictResult = result.getConflictResult();
        final StateLoadedResult loadedResult = result.getLoadedResult();

        // The conflict branch needs both copies. When either copy is missing, control moves on to
        // the loaded-result check.
        if (conflictResult != null && conflictResult.getServerData() != null && conflictResult.getLocalData() != null) {
            CloudSaveData localData = CloudSaveData.fromBytes(conflictResult.getLocalData());
            CloudSaveData serverData = CloudSaveData.fromBytes(conflictResult.getServerData());
            // If either copy cannot be parsed, the method returns without calling resolve.
            if (localData == null || serverData == null) return;

            Log.d("GPGS", "Conflict local is " + localData + " and server is " + serverData);
            // The local flag is checked before the server flag, so when both copies are flagged
            // the local copy wins.
            if (localData.getFeatureEnabled()) {
                AppStateManager.resolve(loadRunnable.service.gameHelper.getApiClient(), 0, conflictResult.getResolvedVersion(), conflictResult.getLocalData());
            } else if (serverData.getFeatureEnabled()) {
                AppStateManager.resolve(loadRunnable.service.gameHelper.getApiClient(), 0, conflictResult.getResolvedVersion(), conflictResult.getServerData());
            } else {
                // Example: local 500/2000/30 and server 800/1500/40 resolve to 800/2000/40. Each
                // value is taken separately, so the result can match neither copy.
                long resolvedBankBalance = Math.max(localData.getBankBalance(), serverData.getBankBalance());
                long resolvedLifetime = Math.max(localData.getLifetimeWinnings(), serverData.getLifetimeWinnings());
                long resolvedCoinBalance = Math.max(localData.getCoinBalance(), serverData.getCoinBalance());
                CloudSaveData resolvedData = new CloudSaveData();
                resolvedData.setBankBalance(resolvedBankBalance);
                resolvedData.setLifetimeWinnings(resolvedLifetime);
                resolvedData.setCoinBalance(resolvedCoinBalance);
                Log.d("GPGS", "Resolving conflict with " + resolvedData);

                AppStateManager.resolve(loadRunnable.service.gameHelper.getApiClient(), 0, conflictResult.getResolvedVersion(), resolvedData.toBytes());
            }
        } else if (loadedResult != null && loadedResult.getLocalData() != null) {
            CloudSaveData loadedData = CloudSaveData.fromBytes(loadedResult.getLocalData());
            Log.d("GPGS", "Loaded new cloud state " + loadedData);

            if (loadedData != null) {
                // Example: the game holds 100 credits and the cloud 250. An unflagged copy gives
                // 250, while a flagged copy holding 50 gives 50 even though it is smaller.
                long resolvedBankBalance = Math.max(SaveData.getInstance().getArcadeCredits(), loadedData.getBankBalance());
                if (loadedData.getFeatureEnabled()) {
                    resolvedBankBalance = loadedData.getBankBalance();
                    // A flagged copy forces the notification even when the balance ends up
                    // unchanged.
                    notify = true;
                }

                long resolvedLifetime = Math.max(SaveData.getInstance().getTotalCoinOut(), loadedData.getLifetimeWinnings());
                long resolvedCoinBalance = Math.max(SaveData.getInstance().getSimulationCredits(), loadedData.getCoinBalance());

                if (resolvedBankBalance != SaveData.getInstance().getArcadeCredits()) {
                    SaveData.getInstance().setArcadeCredits(resolvedBankBalance);
                    notify = true;
                }

                if (resolvedLifetime != SaveData.getInstance().getTotalCoinOut()) {
                    SaveData.getInstance().setTotalCoinOut(resolvedLifetime);
                    notify = true;
                }

                // A changed coin balance is written but does not by itself set notify.
                if (resolvedCoinBalance != SaveData.getInstance().getSimulationCredits()) {
                    SaveData.getInstance().setSimulationCredits(resolvedCoinBalance);
                }

                if (notify) {
                    // Both events are posted together whenever notify is set.
                    ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_TAKE_WIN");
                    ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_CREDITS_CHANGED");
                }
            }
        }

    }
}
