/*
 * Requests deletion of cloud state key 0 through the GameHelper's API client. The result goes to
 * DeleteStateCallback, which logs it, and deleteState posts this runnable.
 */
package com.almetro.framework.services.android.games;

import com.google.android.gms.appstate.AppStateManager;

class DeleteStateRunnable implements Runnable {
    final GooglePlayGamesService service;

    DeleteStateRunnable(GooglePlayGamesService service) {
        this.service = service;
    }

    @Override
    public void run() {
        AppStateManager.delete(service.gameHelper.getApiClient(), 0).setResultCallback(new DeleteStateCallback(this));
    }
}
