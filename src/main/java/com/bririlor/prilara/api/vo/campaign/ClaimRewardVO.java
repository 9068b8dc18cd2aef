/*
 * Request body naming the campaign whose reward is being claimed.
 */
package com.bririlor.prilara.api.vo.campaign;

public class ClaimRewardVO {

    public String id_campaign;

    public ClaimRewardVO(String id_campaign) {
        this.id_campaign = id_campaign;
    }
}
