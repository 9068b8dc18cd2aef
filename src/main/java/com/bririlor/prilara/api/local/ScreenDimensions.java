/*
 * Immutable screen description for the game page, holding frame and screen sizes as ScreenSize
 * pairs plus densities; getScreenDimensions serializes it with Gson.
 */
package com.bririlor.prilara.api.local;

public final class ScreenDimensions {
  public final ScreenSize frameSize;
  public final ScreenSize screenResolution;
  public final int screenDensity;
  public final Integer realScreenDensity;

  public ScreenDimensions(
      int frameWidth,
      int frameHeight,
      int screenWidth,
      int screenHeight,
      int screenDensity,
      Integer realScreenDensity) {
    this.frameSize = new ScreenSize(frameWidth, frameHeight);
    this.screenResolution = new ScreenSize(screenWidth, screenHeight);
    this.screenDensity = screenDensity;
    this.realScreenDensity = realScreenDensity;
  }

  /**
   * Leaves realScreenDensity null, so Gson omits it from the serialized JSON.
   */
  public ScreenDimensions(
      int frameWidth,
      int frameHeight,
      int screenWidth,
      int screenHeight,
      int screenDensity) {
    this.frameSize = new ScreenSize(frameWidth, frameHeight);
    this.screenResolution = new ScreenSize(screenWidth, screenHeight);
    this.screenDensity = screenDensity;
    this.realScreenDensity = null;
  }
}
