/*
 * Game event payload: game id, level reached and mission result.
 */
package com.bririlor.prilara.api.vo.games;

public class ContainerApiGameEventData {
    public String gameId;
    public int endLevel;
    public ContainerApiMissionEventData mission;
}
