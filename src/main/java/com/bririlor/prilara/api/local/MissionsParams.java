/*
 * Serializable mission settings, held in StartParams.mission and serialized to the game by
 * getStartParams.
 */
package com.bririlor.prilara.api.local;

import java.io.Serializable;

public final class MissionsParams implements Serializable {
  public String missionId;
  public int missionLevel;
  public int endLevel;
  public String[] powerups;
  public int totalTime;
  public int difficulty;
  public int scoreGoal;
}
