package com.bririlor.prilara.api.vo;

import com.bririlor.prilara.api.vo.profile.AbilityVO;

import java.io.Serializable;

/**
 * A friend of the user's Facebook account who also plays.
 */
public class FacebookFriendVO implements Serializable {

    public String id;
    public String displayName;
    /**
     * Base64 image, optionally with a data URI prefix.
     */
    public String avatar;
    public AbilityVO ability;

}
