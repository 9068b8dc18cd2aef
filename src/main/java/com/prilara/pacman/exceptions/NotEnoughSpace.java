/*
 * Checked exception without a message, so throwers must declare or catch it.
 */
package com.prilara.pacman.exceptions;

public class NotEnoughSpace extends Exception {
}
