/*
 * Holds how much of a download has arrived and its total.
 */
package com.prilara.pacman;

public class DownloadProgress {
    public int downloadedSize;
    public int totalSize;
}
