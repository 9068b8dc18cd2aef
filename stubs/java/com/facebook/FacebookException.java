// Stand-in for the Facebook Android SDK (not served here): com.facebook.FacebookException,
// the unchecked exception handed to FacebookCallback.onError.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
