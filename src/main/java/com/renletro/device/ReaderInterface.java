package com.renletro.device;

import com.renletro.apdu.ApduCommand;

/**
 * A link to a card reader device. States: 0 idle, 1 listening, 2 connecting, 3 connected,
 * 7 waiting for a reply.
 */
public interface ReaderInterface {
    /**
     * CardReader treats 3 as connected before sending its release command.
     */
    int getState();

    /**
     * Returns 0 once connected, else an error code.
     */
    int connect(String deviceAddr);

    /**
     * Returns the reader's reply, or null when none came.
     */
    ApduCommand sendAndReceive(ApduCommand cmd);

    void disconnect();
}
