/*
 * Builds a feedback body as an ordered list of title and value pairs.
 */
package com.bririlor.prilara.api.vo.feedback;

import java.util.ArrayList;

public class FeedbackBodyVO {
	ArrayList<GenericTitleValueVO> body = new ArrayList<>();

	/**
	 * Appends, keeping insertion order; duplicate titles are kept.
	 */
	public void addBody(String title, String value) {
		body.add(new GenericTitleValueVO(title, value));
	}

}
