/*
 * Receives loaded amount and total while a download proceeds.
 */
package com.prilara.pacman;

public interface DownloadProgressCallback {
    void progress(int loaded, int total);
}
