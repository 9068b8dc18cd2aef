/*
 * Serializable request holding a single bonus id, set once through the constructor.
 */
package com.bririlor.prilara.api.vo.missions;

import java.io.Serializable;

public class MissionBonusRequestVO implements Serializable {

    public String idBonus;

    public MissionBonusRequestVO(String idBonus){
        this.idBonus = idBonus;
    }

}
