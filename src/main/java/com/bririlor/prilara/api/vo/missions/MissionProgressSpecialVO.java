/*
 * Serializable pair of a special-level id and whether it was played.
 */
package com.bririlor.prilara.api.vo.missions;

import java.io.Serializable;

public class MissionProgressSpecialVO implements Serializable {

    public String id;
    public boolean played;

}
