/*
 * Global ranking rows, the user's own ranking numbers and own global entry.
 */
package com.bririlor.prilara.api.vo.games;

import java.io.Serializable;

public class RankingVO implements Serializable {

	public RankingEntryVO[] globalRanking;
	public int[] myRanking;
	public RankingEntryVO globalMe;
}
