/*
 * A serializable value holding a single e-mail address string.
 */
package com.bririlor.prilara.api.vo;

import java.io.Serializable;

public class ForgotPasswordVO implements Serializable {

    public String email;

}
