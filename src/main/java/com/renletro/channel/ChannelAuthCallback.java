package com.renletro.channel;

import com.renletro.apdu.ApduCommand;

/**
 * Authorises a decode-server connection once it is open; returns 0 when the server accepts it.
 */
public interface ChannelAuthCallback {
    /**
     * Any value other than 0 means the server refused the connection.
     */
    int authorize(ReaderChannel channel, ApduCommand response);
}
