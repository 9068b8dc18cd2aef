package com.bririlor.prilara.utils.store;

/**
 * The outcome of an in-app billing operation, kept as a message that names the response code.
 */
public class IabResult {
    private final String mMessage;

    /**
     * The response code is added to the message, so an IabException built from this result
     * carries both.
     * @param response The IAB response code.
     * @param message The result message.
     */
    public IabResult(int response, String message) {
        mMessage = message + " (response: " + response + ")";
    }

    public String getMessage() {
        return mMessage;
    }
}
