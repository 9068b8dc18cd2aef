/*
 * Unchecked exception adding no fields; only the implicit no-argument constructor exists.
 */
package com.prilara.pacman.exceptions;

public class PacmanRuntimeException extends RuntimeException {
}
