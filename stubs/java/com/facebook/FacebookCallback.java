// Stand-in for the Facebook Android SDK (not served here): com.facebook.FacebookCallback,
// the result callback of a Facebook login.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
