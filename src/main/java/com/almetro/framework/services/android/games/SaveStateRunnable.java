/*
 * Captures the game's current values into CloudSaveData and writes them to cloud state key 0. A
 * normal save uses update and an immediate save uses updateImmediate. The saved copy carries the
 * feature flag for immediate saves and while resetOnNextSave is set, which LoadStateCallback uses
 * to prefer that copy.
 */
package com.almetro.framework.services.android.games;

import android.util.Log;

import com.google.android.gms.appstate.AppStateManager;
import com.almetro.framework.services.ServiceLocator;

class SaveStateRunnable implements Runnable {
    final GooglePlayGamesService service;
    final boolean immediate;

    SaveStateRunnable(GooglePlayGamesService service, boolean immediate) {
        this.service = service;
        this.immediate = immediate;
    }

    @Override
    public void run() {
        CloudSaveData data = new CloudSaveData();
        data.captureFromGame();
        // Example: immediate false with resetOnNextSave true still gives true.
        boolean enabled = immediate || service.resetOnNextSave;
        data.setFeatureEnabled(enabled);
        Log.d("GPGS", "Flag as reset next save value is " + service.resetOnNextSave);
        byte[] saveBytes = data.toBytes();
        if (!immediate) {
            if (service.gameHelper.isSignedIn()) {
                AppStateManager.update(service.gameHelper.getApiClient(), 0, saveBytes);
                // clear the reset flag unless the billing service is ready
                if (service.resetOnNextSave) {
                    if (!ServiceLocator.getInstance().getBrslotUpgradeService().isReady()) {
                        service.resetOnNextSave = false;
                    }
                }
            }
        } else {
            if (service.gameHelper.isSignedIn()) {
                // Sets ignoreNextLoad so the following loadState is skipped, and resetOnNextSave
                // so the next normal save also carries the flag.
                service.ignoreNextLoad = true;
                service.resetOnNextSave = true;
                AppStateManager.updateImmediate(service.gameHelper.getApiClient(), 0, saveBytes);
            }
        }
        // Logged even when the player was not signed in and nothing was written.
        Log.d("GPGS", "Saved cloud state " + data);
    }
}
