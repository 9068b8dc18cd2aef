/*
 * Name, title and screen orientation of the game played in a challenge.
 */
package com.bririlor.prilara.api.vo.challenge;

import java.io.Serializable;

public class GameChallengeVO implements Serializable {

	public String name;
	public String title;
	public boolean portrait;
}
