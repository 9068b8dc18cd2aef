/*
 * Campaign flag plus per-localization settings, with lookups that walk from a localization key
 * down to its campaign detail and action. Every lookup starts with getSettings; only the
 * promotional price lookups also require the campaign to be active.
 */
package com.bririlor.prilara.api.vo.campaign;

public class CampaignVO  {

	public boolean active;
	public boolean _debug;
	public CampaignSettingsVO[] settings;

	/**
	 * Linear scan returning the first entry whose key equals the argument exactly, or null when
	 * settings is null or nothing matches.
	 */
	public CampaignSettingsVO getSettings(String localizationKey) {
		if (settings != null) {
			for (CampaignSettingsVO o: settings) {
				if (o.localizationKey.equals(localizationKey))
					return o;
			}
		}

		return null;
	}

	public PromotionalGamePriceVO[] getPromotionalGamePrice(String localizationKey) {
		// An inactive campaign yields no promotional prices even if its settings hold some.
		if (active) {
			CampaignSettingsVO setting = getSettings(localizationKey);

			if (setting == null || setting.campaign == null || setting.campaign.action == null)
				return null;

			return setting.campaign.action.promotionalGamesPrice;
		}

		return null;
	}

	/**
	 * Returns the price of the first entry matching the game name, or -1 when the campaign is
	 * inactive, has no prices or lists no such game.
	 */
	public int getPromotionalGamePrice(String localizationKey, String game) {

		PromotionalGamePriceVO promotionalGamePrice[] = getPromotionalGamePrice(localizationKey);

		if (promotionalGamePrice != null) {
			for (PromotionalGamePriceVO o : promotionalGamePrice) {
				// replace swaps every underscore, so "word_hunt_2" also matches an entry named
				// "word-hunt-2".
				if (o.game.equals(game) || o.game.equals(game.replace("_", "-"))) { // also match the hyphenated form of the game name
					return o.value;
				}
			}
		}

		return -1;

	}

	/**
	 * Unlike the price lookups, this ignores the active flag.
	 */
	public String getCampaignId(String localizationKey) {
		CampaignSettingsVO setting = getSettings(localizationKey);

		if (setting != null && setting.campaign != null)
			return setting.campaign.id;

		return null;
	}

	public String getCornerImageURL(String localizationKey) {
		CampaignSettingsVO setting = getSettings(localizationKey);

		if (setting != null && setting.campaign != null)
			return setting.campaign.cornerImage;

		return null;
	}

	public String getEmojiImageURL(String localizationKey) {
		CampaignSettingsVO setting = getSettings(localizationKey);

		if (setting != null && setting.campaign != null)
			return setting.campaign.iconImage;

		return null;
	}

}
