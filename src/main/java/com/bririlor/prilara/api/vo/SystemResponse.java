package com.bririlor.prilara.api.vo;

import java.io.Serializable;

/**
 * Envelope of every API answer: the same shape as ErrorResultVO, with the payload in response.
 */
public class SystemResponse<T> implements Serializable {

    public String code;
    public int error;
    public T response;

}
