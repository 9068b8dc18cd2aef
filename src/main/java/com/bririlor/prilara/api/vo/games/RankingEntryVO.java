/*
 * One ranking row: user id, name, score and position.
 */
package com.bririlor.prilara.api.vo.games;

import java.io.Serializable;

public class RankingEntryVO implements Serializable {

	public String _id;
	public String username;
	public int score;
	public int position;
}
