/*
 * Serializable record of a level number, a difficulty value and a special flag.
 */
package com.bririlor.prilara.api.vo.missions;

import java.io.Serializable;

public class MissionLevelVO implements Serializable {

    public int level;
    public int difficultLevel;
    public boolean specialLevel;

}
