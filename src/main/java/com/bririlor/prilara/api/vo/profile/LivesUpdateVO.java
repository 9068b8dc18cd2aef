/*
 * Serializable update carrying only the number of lives currently remaining.
 */
package com.bririlor.prilara.api.vo.profile;

import java.io.Serializable;

public class LivesUpdateVO implements Serializable {

    public int livesCurrentlyRemaining;

}
