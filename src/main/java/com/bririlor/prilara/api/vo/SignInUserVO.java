/*
 * Sign-in body: credentials, remember-me flag, notification token and device uuid, in public
 * fields the caller fills.
 */
package com.bririlor.prilara.api.vo;

import java.io.Serializable;

public class SignInUserVO implements Serializable {

    public String email;
    public String password;
    public boolean rememberMe;
    public String notificationToken;
    public String uuid;

}
