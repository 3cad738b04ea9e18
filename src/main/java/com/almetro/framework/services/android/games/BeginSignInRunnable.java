/*
 * Starts user-initiated sign-in through the service's GameHelper. signIn posts this runnable to
 * the UI thread.
 */
package com.almetro.framework.services.android.games;

class BeginSignInRunnable implements Runnable {
    final GooglePlayGamesService service;

    BeginSignInRunnable(GooglePlayGamesService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.gameHelper.beginUserInitiatedSignIn();
    }
}
