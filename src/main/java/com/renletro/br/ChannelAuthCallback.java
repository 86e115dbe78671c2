package com.renletro.br;

import com.renletro.apdu.ApduCommand;
import com.renletro.channel.ReaderChannel;

/**
 * Authorises a decode-server connection once it is open; returns 0 when the server accepts it.
 */
public interface ChannelAuthCallback {
    int authorize(ReaderChannel channel, ApduCommand response);
}
