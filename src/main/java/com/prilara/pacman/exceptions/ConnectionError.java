/*
 * Checked exception whose only constructor requires a message, passed to Exception.
 */
package com.prilara.pacman.exceptions;

@SuppressWarnings("WeakerAccess")
public class ConnectionError extends Exception {
    public ConnectionError(String error) {
        super(error);
    }
}
