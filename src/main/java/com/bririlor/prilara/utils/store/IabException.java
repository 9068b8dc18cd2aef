package com.bririlor.prilara.utils.store;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {
    IabResult mResult;


    /**
     * Constructs an IabException with the given IAB result.
     * @param r The IAB result.
     */
    public IabException(IabResult r) {
        this(r,null);
    }

    /**
     * Constructs an IabException with the given IAB result and exception.
     * @param r The IAB result.
     * @param cause The underlying exception.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }


    /**
     * Constructs an IabException from a response code and message.
     * @param response The IAB response code.
     * @param message The result message.
     */
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    /**
     * Constructs an IabException from a response code, message and exception.
     * @param response The IAB response code.
     * @param message The result message.
     * @param cause The underlying exception.
     */
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }


    /**
     * Returns the IAB result (error) that this exception signals.
     * @return the IAB result.
     */
    public IabResult getResult() {
        return mResult;
    }
}
