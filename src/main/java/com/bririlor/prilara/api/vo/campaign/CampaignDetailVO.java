/*
 * Display content and reward action of one campaign for one localization.
 */
package com.bririlor.prilara.api.vo.campaign;

public class CampaignDetailVO {

	public String id;
	public String title;
	public String subtitle;
	public String buttonTitle;
	public String imageBody;
	public CampaignActionVO action;
	public String cornerImage;
	public String iconImage;

}
