// Stand-in for the Facebook Android SDK (not served here): com.facebook.CallbackManager.
// Screens create one with CallbackManager.Factory.create(), register their login callback on it
// through LoginManager.registerCallback, and forward onActivityResult to it. The stand-in login
// has no Facebook activity to return a result through onActivityResult: LoginManager delivers the
// result itself, on the main looper, to the callback registered on the manager (see
// com.facebook.login.LoginManager), so onActivityResult has nothing to handle and returns false.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Returns true when the result belonged to a Facebook request and was handled. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new StandInCallbackManager();
        }
    }

    /** The manager the factory makes: it holds the login callback registered on it. */
    final class StandInCallbackManager implements CallbackManager {
        private FacebookCallback<?> loginCallback;

        StandInCallbackManager() {
        }

        public synchronized void setLoginCallback(FacebookCallback<?> callback) {
            this.loginCallback = callback;
        }

        public synchronized FacebookCallback<?> getLoginCallback() {
            return loginCallback;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    }
}
