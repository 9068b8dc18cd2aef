/*
 * Checked exception that adds no members to Exception.
 */
package com.bririlor.prilara.api.local;

public class NoRunnableGame extends Exception {
}
