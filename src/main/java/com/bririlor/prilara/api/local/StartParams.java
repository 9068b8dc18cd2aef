/*
 * Mutable start settings that PrilaraContainerApi fills and serializes to JSON.
 */
package com.bririlor.prilara.api.local;

public final class StartParams {
  public int startingLevel;
  public MissionsParams mission;
  public String duelId;
  public int tutorialMatches;

}
