/*
 * Loads cloud state key 0 and passes the result to LoadStateCallback, which resolves conflicts or
 * merges the data. Sign-in is checked again because it may have changed since loadState posted
 * this runnable.
 */
package com.almetro.framework.services.android.games;

import com.google.android.gms.appstate.AppStateManager;

class LoadStateRunnable implements Runnable {
    final GooglePlayGamesService service;

    LoadStateRunnable(GooglePlayGamesService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.gameHelper.isSignedIn()) {
            AppStateManager.load(service.gameHelper.getApiClient(), 0).setResultCallback(new LoadStateCallback(this));
        }
    }
}
