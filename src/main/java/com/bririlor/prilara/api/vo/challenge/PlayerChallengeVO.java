/*
 * One side of a challenge. score and level are boxed, so either may be null.
 */
package com.bririlor.prilara.api.vo.challenge;

public class PlayerChallengeVO {

    public String id;
    public String name;
    public String avatar;
    public String matchStatus;
    public Integer score;
    public Integer level;
}
