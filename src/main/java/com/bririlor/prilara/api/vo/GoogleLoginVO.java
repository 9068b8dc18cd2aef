package com.bririlor.prilara.api.vo;

import java.io.Serializable;

/**
 * Body of the Google login: the account's id token, like FacebookLoginVO carries the Facebook one.
 */
public class GoogleLoginVO implements Serializable {

    public String googleIdToken;
    public String notificationToken;
    public String uuid;

    public GoogleLoginVO(String googleIdToken, String notificationToken, String uuid) {
        this.googleIdToken = googleIdToken;
        this.notificationToken = notificationToken;
        this.uuid = uuid;
    }

}
