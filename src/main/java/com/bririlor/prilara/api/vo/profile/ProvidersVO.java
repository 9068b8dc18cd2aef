/*
 * Serializable set of three ProviderTypeVO entries: local, Facebook and Google.
 */
package com.bririlor.prilara.api.vo.profile;

import java.io.Serializable;

public class ProvidersVO implements Serializable {

    public ProviderTypeVO local;
    public ProviderTypeVO facebook;
    public ProviderTypeVO google;
}
