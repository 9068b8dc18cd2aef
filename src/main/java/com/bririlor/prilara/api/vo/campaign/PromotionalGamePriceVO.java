/*
 * Price of one game by name within a campaign.
 */
package com.bririlor.prilara.api.vo.campaign;

public class PromotionalGamePriceVO {

	public String game;
	public int value;

}
