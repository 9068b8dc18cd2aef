/*
 * Buy request naming an item, with an optional campaign id.
 */
package com.bririlor.prilara.api.vo.games;

public class BuyItemVO {

    public String itemName;
    public String id_campaign;

    public BuyItemVO() {
    }

    /**
     * For purchases not tied to a campaign.
     */
    public BuyItemVO(String itemName) {
        this.itemName = itemName;
        this.id_campaign = null;
    }

    public BuyItemVO(String itemName, String id_campaign) {
        this.itemName = itemName;
        this.id_campaign = id_campaign;
    }
}
