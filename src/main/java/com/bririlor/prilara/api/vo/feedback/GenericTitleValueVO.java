/*
 * Title and value pair used as one feedback body entry.
 */
package com.bririlor.prilara.api.vo.feedback;

public class GenericTitleValueVO {

	public String title;
	public String value;

	public GenericTitleValueVO(String pTitle, String pValue) {
		title = pTitle;
		value = pValue;
	}

}
