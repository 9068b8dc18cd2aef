/*
 * Download and on-disk sizes of one package from list.json.
 */
package com.prilara.pacman;

public class Size {
    public int download;
    public int disk;
}
