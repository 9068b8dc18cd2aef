/*
 * Serializable level and stage pair, defaulting to level 12 and stage 1.
 */
package com.bririlor.prilara.api.vo.profile;

import java.io.Serializable;

public class AbilityVO implements Serializable {

    public int level = 12;
    public int stage = 1;

}
