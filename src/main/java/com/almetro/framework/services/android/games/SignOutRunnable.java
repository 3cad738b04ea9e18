/*
 * Signs the player out through the service's GameHelper. signOut posts this runnable to the UI
 * thread.
 */
package com.almetro.framework.services.android.games;

class SignOutRunnable implements Runnable {

    final GooglePlayGamesService service;

    SignOutRunnable(GooglePlayGamesService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.gameHelper.signOut();
    }
}
