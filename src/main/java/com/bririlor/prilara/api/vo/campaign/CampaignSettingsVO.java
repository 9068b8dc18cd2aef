/*
 * Pairs a localization key with the campaign content shown for it.
 */
package com.bririlor.prilara.api.vo.campaign;

public class CampaignSettingsVO {

	public String localizationKey;
	public CampaignDetailVO campaign;

}
