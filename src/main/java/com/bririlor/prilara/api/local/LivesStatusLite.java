/*
 * Immutable pair of the lives count left and an optional interval until the next life, which may
 * be null.
 */
package com.bririlor.prilara.api.local;

public final class LivesStatusLite {
  public final int livesCurrentlyRemaining;
  public final Integer intervalNextLife;

  public LivesStatusLite(int livesCurrentlyRemaining, Integer intervalNextLife) {
    this.intervalNextLife = intervalNextLife;
    this.livesCurrentlyRemaining = livesCurrentlyRemaining;
  }
}
