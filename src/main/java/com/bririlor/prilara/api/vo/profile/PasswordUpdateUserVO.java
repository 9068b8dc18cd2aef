/*
 * Serializable pair of the current password and the new one.
 */
package com.bririlor.prilara.api.vo.profile;

import java.io.Serializable;

public class PasswordUpdateUserVO implements Serializable {

    public String currentPassword;
    public String newPassword;

}
