/*
 * Reward carried by a campaign: neurons, lives, free games and promotional game prices.
 */
package com.bririlor.prilara.api.vo.campaign;

public class CampaignActionVO {

	public int neurons;
	public int lives;
	public String[] freeGames;
	public PromotionalGamePriceVO[] promotionalGamesPrice;

}
