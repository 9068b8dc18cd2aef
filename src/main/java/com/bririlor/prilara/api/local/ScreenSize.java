package com.bririlor.prilara.api.local;

/**
 * A width and height pair in pixels. Gson sends the field names to the game as they are.
 */
public final class ScreenSize {
  public final int width;
  public final int height;

  public ScreenSize(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
