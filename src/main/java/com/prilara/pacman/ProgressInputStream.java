package com.prilara.pacman;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read from a download. After every read that returns data, listeners get a
 * "bytesRead" property change whose new value is a Long with the bytes read so far.
 */
public class ProgressInputStream extends FilterInputStream {

    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private long bytesRead = 0;

    /**
     * totalSize is the length the server announced (-1 when unknown). Counting does not depend
     * on it: the caller pairs the events with its own copy.
     */
    public ProgressInputStream(InputStream in, int totalSize) {
        super(in);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b != -1) {
            count(1);
        }
        return b;
    }

    /**
     * read(byte[]) goes through this method, so it is not overridden separately.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        if (n > 0) {
            count(n);
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = super.skip(n);
        if (skipped > 0) {
            count(skipped);
        }
        return skipped;
    }

    private void count(long n) {
        long oldValue = bytesRead;
        bytesRead += n;
        propertyChangeSupport.firePropertyChange("bytesRead", Long.valueOf(oldValue), Long.valueOf(bytesRead));
    }
}
