/*
 * One page of games for a category, with totals and page index.
 */
package com.bririlor.prilara.api.vo.games;

import java.util.List;

public class PagedResultGamesVO {

	public int total;
	public int totalPerPage;
	public int currentPage;
	public int categoryId;
	public List<GameVO> games;


}
