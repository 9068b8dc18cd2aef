/*
 * Serializable single active flag, used once per provider by ProvidersVO.
 */
package com.bririlor.prilara.api.vo.profile;

import java.io.Serializable;

public class ProviderTypeVO implements Serializable{

    public boolean active;
}
