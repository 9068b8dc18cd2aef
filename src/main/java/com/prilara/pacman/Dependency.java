/*
 * Required package name with inclusive version bounds; null means unbounded.
 */
package com.prilara.pacman;

public class Dependency {
    public String name;
    public int[] minVersion;
    public int[] maxVersion;
}
