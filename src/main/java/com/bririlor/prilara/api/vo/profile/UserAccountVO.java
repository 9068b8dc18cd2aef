/*
 * Serializable account state: subscribed and for-life flags, plus a premium-until string.
 */
package com.bririlor.prilara.api.vo.profile;

import java.io.Serializable;

public class UserAccountVO implements Serializable {

    public boolean subscribed;
    public boolean forLife;
    public String premiumUntil;

}
