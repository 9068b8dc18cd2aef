/*
 * Whether the mission tied to a game event was completed.
 */
package com.bririlor.prilara.api.vo.games;

public class ContainerApiMissionEventData {
    public boolean missionComplete;
}
