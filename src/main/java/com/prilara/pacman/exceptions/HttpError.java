/*
 * Unchecked exception with only the implicit no-argument constructor, carrying no message.
 */
package com.prilara.pacman.exceptions;

public class HttpError extends RuntimeException {
}
