/*
 * Runnable that submitScores posts to the UI thread; its run method has an empty body.
 */
package com.almetro.framework.services.android.games;

class SubmitScoresRunnable implements Runnable {
    final GooglePlayGamesService service;

    SubmitScoresRunnable(GooglePlayGamesService service) {
        this.service = service;
    }

    @Override
    public void run() {
    }
}
