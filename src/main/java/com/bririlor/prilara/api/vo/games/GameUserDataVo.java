/*
 * A user's high score, percentile, ranking and player count for one game.
 */
package com.bririlor.prilara.api.vo.games;

import java.io.Serializable;

public class GameUserDataVo implements Serializable {

	public int highScore;
	public float percentile;
	public int ranking;
	public int totalPlayers;

}
