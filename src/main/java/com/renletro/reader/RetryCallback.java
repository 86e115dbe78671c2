package com.renletro.reader;

/**
 * Asked after a failed decode attempt whether to try again; count is the next attempt's number.
 */
public interface RetryCallback {
    boolean tryAgain(int count);
}
