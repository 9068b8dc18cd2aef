/*
 * Group of games under one category, with code, display name and order.
 */
package com.bririlor.prilara.api.vo.games;

import java.util.ArrayList;
import java.util.List;

public class CategoryVO {


    public String category;
    public String code;
    public String name;
    public int order;
    public List<GameVO> games;


    /**
     * Starts games as an empty list, so it is non-null unless replaced.
     */
    public CategoryVO() {
        games = new ArrayList<>();
    }

    /**
     * Stores the given list itself, so later changes to that list show here.
     */
    public CategoryVO(String category, List<GameVO> games) {
        this.category = category;
        this.games = games;
    }

    /**
     * Replaces the current list rather than appending to it.
     */
    public void addGames(ArrayList<GameVO> gamesL) {
        this.games = gamesL;
    }
}
