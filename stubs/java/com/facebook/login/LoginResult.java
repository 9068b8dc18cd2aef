// Stand-in for the Facebook Android SDK (not served here): com.facebook.login.LoginResult,
// handed to FacebookCallback.onSuccess after a login; the app reads the token from AccessToken.
package com.facebook.login;

public class LoginResult {
}
