/*
 * Serializable mission stage with an id, a name and total stars, plus arrays of level definitions,
 * bonuses and special levels built from the other stage classes.
 */
package com.bririlor.prilara.api.vo.missions;

import java.io.Serializable;

public class MissionStageVO implements Serializable {

    public String id;
    public String name;

    public int totalStars;

    public MissionStageLevelVO [] levels;
    public MissionStageBonusVO [] bonus;

    public MissionStageSpecialVO [] specialLevels;
}
