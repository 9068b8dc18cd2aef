/*
 * Serializable special level: id, game name, starting level and portrait flag.
 */
package com.bririlor.prilara.api.vo.missions;

import java.io.Serializable;

public class MissionStageSpecialVO implements Serializable {

    public String id;
    public String gameName;
    public int startingLevel;
    public boolean portrait;

}
