/*
 * Immutable high-score record for one game, serialized by getCurrentGameHighScoreEntry; the only
 * constructor sets gameId and level 1 and leaves the ranking, count, percentile and score fields
 * null.
 */
package com.bririlor.prilara.api.local;

public final class GameHighScoreEntry {
  public final String gameId;
  public final Integer ranking;
  public final Integer totalPlayers;
  public final Float percentile;
  public final Integer level;
  public final Integer personalHighScore;

  public GameHighScoreEntry(String gameId) {
    this.gameId = gameId;
    this.ranking = null;
    this.totalPlayers = null;
    this.percentile = null;
    this.personalHighScore = null;
    this.level = 1;
  }
}
