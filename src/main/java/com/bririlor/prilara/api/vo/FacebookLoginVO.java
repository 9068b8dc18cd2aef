package com.bririlor.prilara.api.vo;

import java.io.Serializable;

/**
 * Body of the Facebook login and of the temporary user creation (only the notification token is
 * set there).
 */
public class FacebookLoginVO implements Serializable {

    public String facebookAccessToken;
    public String notificationToken;
    public String uuid;

    public FacebookLoginVO(String facebookAccessToken, String notificationToken, String uuid) {
        this.facebookAccessToken = facebookAccessToken;
        this.notificationToken = notificationToken;
        this.uuid = uuid;
    }

}
