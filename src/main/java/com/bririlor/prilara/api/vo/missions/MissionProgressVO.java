/*
 * Serializable mission progress holding the stage, stars, bonus flags, power-up amounts, level
 * records and special-level records. defaultProgress resets every field to a starting state in
 * place and replaces all three arrays with new ones.
 */
package com.bririlor.prilara.api.vo.missions;

import java.io.Serializable;

public class MissionProgressVO implements Serializable {

    public int stageId;
    public boolean bonusReceived;
    public int currentStars;
    public boolean bonusLevel;
    public MissionGenericTypeAmountVO[] powerUps;
    public MissionLevelVO[] levels;
    public MissionProgressSpecialVO[] specialLevels;

    /**
     * Gives stage 1, zero stars and both bonus flags false. It adds two power-ups at quantity 0
     * and one level record with level 1, difficulty 0 and the special flag left at its false
     * default. The special-levels array is set to an empty array rather than null.
     */
    public void defaultProgress() {

        this.stageId = 1;
        this.currentStars = 0;
        this.bonusLevel = false;
        this.bonusReceived = false;

        this.powerUps = new MissionGenericTypeAmountVO[2];
        this.powerUps[0] = new MissionGenericTypeAmountVO();
        this.powerUps[0].type = "extraTime";
        this.powerUps[0].quantity = 0;

        this.powerUps[1] = new MissionGenericTypeAmountVO();
        this.powerUps[1].type = "extraAttempts";
        this.powerUps[1].quantity = 0;

        this.levels = new MissionLevelVO[1];
        this.levels[0] = new MissionLevelVO();
        this.levels[0].level = 1;
        this.levels[0].difficultLevel = 0;

        this.specialLevels = new MissionProgressSpecialVO[0];
    }
}
