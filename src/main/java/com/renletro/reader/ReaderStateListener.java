package com.renletro.reader;

/**
 * Reader states: 0 idle, 2 connecting, 3 connected, 4 configured, 10 reading, 11 sent to the
 * decode server, 12 authenticating the card, 14 reading its data, 16 decoded.
 */
public interface ReaderStateListener {
    void stateChanged(int state);
}
