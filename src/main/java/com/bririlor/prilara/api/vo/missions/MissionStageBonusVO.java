/*
 * Serializable stage bonus: an id and an array of typed reward amounts.
 */
package com.bririlor.prilara.api.vo.missions;

import java.io.Serializable;

public class MissionStageBonusVO implements Serializable {

    public String id;
    public MissionGenericTypeAmountVO[] reward;

}
