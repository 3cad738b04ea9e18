/*
 * Runnable that syncCloudStateSoon posts to the UI thread after a sign-in check; its run body is
 * empty.
 */
package com.almetro.framework.services.android.games;

class SyncCloudStateRunnable implements Runnable {

    final GooglePlayGamesService service;

    SyncCloudStateRunnable(GooglePlayGamesService service) {
        this.service = service;
    }

    @Override
    public void run() {
    }
}
