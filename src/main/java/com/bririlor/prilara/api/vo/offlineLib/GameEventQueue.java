package com.bririlor.prilara.api.vo.offlineLib;

import java.io.Serializable;
import java.util.List;

/**
 * Queue of game events, with the id to give the next entry.
 */
public class GameEventQueue implements Serializable {

    /**
     * Must stay above every id in entries so that new ids never collide.
     */
    public int nextId;
    public List<GameEventQueueEntry> entries;

}
