/*
 * Serializable lives state. init sets only the remaining lives to 4 and the maximum free lives to
 * 3, leaving the timestamp and both interval fields untouched.
 */
package com.bririlor.prilara.api.vo.profile;

import java.io.Serializable;
import java.util.Date;

public class LivesStatusVO implements Serializable {

    public Date timestamp;
    public int regenerationInterval;
    public float intervalNextLife;
    public int livesCurrentlyRemaining;
    public int maxFreeLives;

    public void init(){
        livesCurrentlyRemaining = 4;
        maxFreeLives = 3;
    }

}
