/*
 * Per-level data: level number, game unlocked and neurons earned per duel.
 */
package com.bririlor.prilara.api.vo.challenge;

public class LevelInformationVO {

    public int level;
    public String unlockedGame;
    public int neuronsPerDuel;

}
