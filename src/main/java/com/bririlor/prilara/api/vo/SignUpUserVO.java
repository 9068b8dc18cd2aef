/*
 * Sign-up body of public fields the caller fills, with birthDate and gender in the formats noted
 * below.
 */
package com.bririlor.prilara.api.vo;

import java.io.Serializable;

public class SignUpUserVO implements Serializable {

    public String displayName;
    public String email;
    /**
     * yyyy-MM-dd
     */
    public String birthDate;
    /**
     * "male" or "female"
     */
    public String gender;
    public String password;

}
