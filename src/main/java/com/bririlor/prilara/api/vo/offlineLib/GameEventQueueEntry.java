package com.bririlor.prilara.api.vo.offlineLib;

import java.io.Serializable;

/**
 * Single entry of a {@link GameEventQueue}.
 */
public class GameEventQueueEntry implements Serializable {

    public int id;
    /**
     * Untyped payload. Readers must cast it back to the type that was stored.
     */
    public Object contents;

}
