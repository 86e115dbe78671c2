package com.renletro.reader;

import com.renletro.channel.ChannelAuthCallback;
import com.renletro.channel.ReaderChannel;
import com.renletro.apdu.ApduCommand;

public class ReaderAuthCallback implements ChannelAuthCallback {
	private ReaderConfig settings = null;
	private DecodeServer server;

	public ReaderAuthCallback(ReaderConfig settings, DecodeServer server) {
		this.settings = settings;
		this.server = server;
	}

	/**
	 * Any exception from the auth client is logged and mapped to -10009.
	 */
	public int authorize(ReaderChannel channel) {

		try {
			return AuthServerClient.INSTANCE.authenticateOverChannel(channel, settings);
		}catch (Exception e) {
			Log2.error("authorize",e.getMessage());
		}
		return -10009;
	}

	/**
	 * The response is ignored; authorization depends on the channel alone.
	 */
	@Override
	public int authorize(ReaderChannel channel, ApduCommand response) {
		return authorize(channel);
	}

}
