/*
 * Serializable difficulty entry holding a description, a mission id, an integer type, match
 * settings and one typed reward.
 */
package com.bririlor.prilara.api.vo.missions;

import java.io.Serializable;

public class MissionStageDifficultyVO implements Serializable {

    public String description;
    public String missionId;
    public int type;
    public MissionGameMatch match;
    public MissionGenericTypeAmountVO reward;

}
