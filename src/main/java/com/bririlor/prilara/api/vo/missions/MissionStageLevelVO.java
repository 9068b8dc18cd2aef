/*
 * Serializable stage level: its number, its game, an array of difficulty entries and an array of
 * power-up amounts.
 */
package com.bririlor.prilara.api.vo.missions;

import java.io.Serializable;

public class MissionStageLevelVO implements Serializable {

    public int level;
    public MissionStageGameVO game;
    public MissionStageDifficultyVO [] difficult;
    public MissionGenericTypeAmountVO [] powerUp;
}
