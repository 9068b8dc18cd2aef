/*
 * Item of an information screen: title, icon, content and contact or FAQ flags.
 */
package com.bririlor.prilara.api.vo.information;

import android.text.Spanned;

public class InformationVO {
	public String title;
	public int icon;
	public boolean isContact = false;
	public boolean isFaq = false;
	public Spanned contentHtml;
	public String content;
}
