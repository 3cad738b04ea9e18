// Stand-in for the Play Games sample's sign-in helper, com.google.example.GameHelper (not served
// by any registry): the calls the project makes. It never signs in: isSignedIn() is false, the
// automatic attempt in onStart and every user-initiated sign-in report onSignInFailed(), and there
// is no API client (getApiClient() is null; the Play Games and cloud save stand-ins accept that).
package com.google.example;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    private GameHelperListener listener;

    /** requestedClients: the clients wanted (a bit mask); the stand-in makes none. */
    public GameHelper(Activity activity, int requestedClients) {
    }

    public void enableDebugLog(boolean enabled) {
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    /** The automatic sign-in attempt: it fails. */
    public void onStart(Activity activity) {
        reportFailure();
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }

    public boolean isSignedIn() {
        return false;
    }

    public void beginUserInitiatedSignIn() {
        reportFailure();
    }

    public void signOut() {
    }

    public GoogleApiClient getApiClient() {
        return null;
    }

    private void reportFailure() {
        if (listener != null) {
            listener.onSignInFailed();
        }
    }

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }
}
