/*
 * Serializable match settings: start level, end level, total time and score goal, all as integers.
 */
package com.bririlor.prilara.api.vo.missions;

import java.io.Serializable;

public class MissionGameMatch implements Serializable {

    public int startLevel;
    public int endLevel;
    public int totalTime;
    public int scoreGoal;

}
