/*
 * Plain holder for an array of run script entries.
 */
package com.prilara.pacman;

public class ScriptsManifest {
    public String [] runScripts;
}
