/*
 * Identifies a game together with the duel it belongs to.
 */
package com.bririlor.prilara.api.vo.challenge;

public class ChallengeVO {

    public String gameId;
    public String duelId;
}
