/*
 * Single-method callback for code that reacts to network changes.
 */
package com.bririlor.prilara.receivers;

public interface NetworkListener {
    void onNetworkChanges();
}
