/*
 * Callbacks child fragments use to make their stage refresh or shake.
 */
package com.bririlor.prilara.ui.fragments.missions;

public interface MissionStageInterface {
    public void updateProgress();
    public void shakeCurrentLevel();
}
