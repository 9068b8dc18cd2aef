package com.bririlor.prilara.api.vo.profile;

import java.io.Serializable;

/**
 * DTO for information to update the current player's profile info
 */
public class ProfileUpdateUserVO implements Serializable{

    /**
     * All fields are strings, including birthDate, and are sent exactly as set.
     */
    public String currentPassword;
    public String newPassword;
    public String avatar;
    public String birthDate;
    public String displayName;
    public String gender;
    public String username;
}
