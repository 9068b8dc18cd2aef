/*
 * Writes messages to the Android log under one tag, removing carriage returns and printing null as
 * "null".
 */
package com.prilara.pacman;

import android.util.Log;

public class Console {
    private String formatMessage (String message) {
        return message == null ? "null" : message.replace("\r", "");
    }

    public void log(String message) {
        Log.i("pacman-rhino", formatMessage(message));
    }

    public void error(String message) {
        Log.e("pacman-rhino", formatMessage(message));
    }
}
