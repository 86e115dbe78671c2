package com.renletro.reader;

import com.renletro.apdu.ApduCommand;
import com.renletro.channel.ReaderChannel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One connection to a decode server. connectSam opens it (and has it authorised when the config
 * asks for that); sendToServer exchanges one packet.
 */
class ReaderSession {

    private static final int TIMEOUT = 10000;

    private final ReaderStateListener stateListener;
    private DecodeServer server;
    private Socket socket;
    private ReaderChannel channel;

    ReaderSession(ReaderStateListener stateListener) {
        this.stateListener = stateListener;
    }

    void setServer(DecodeServer server) {
        close();
        this.server = server;
    }

    String getServerName() {
        return server == null ? "" : server.getName();
    }

    /**
     * 0 when connected, a positive code the server refused with, or -1 when it can't be reached.
     */
    int connectSam(ReaderConfig config) {
        if (server == null) {
            return -1;
        }
        try {
            if (channel == null) {
                socket = new Socket();
                socket.connect(new InetSocketAddress(server.getHost(), server.getPort()), TIMEOUT);
                socket.setSoTimeout(TIMEOUT);
                channel = ReaderChannel.create(new DataInputStream(socket.getInputStream()),
                        new DataOutputStream(socket.getOutputStream()));
                if (config.isAuthorise()) {
                    int code = new ReaderAuthCallback(config, server).authorize(channel);
                    if (code != 0) {
                        close();
                        return code;
                    }
                }
            }
            return 0;
        } catch (IOException e) {
            Log2.error("ReaderSession", "connect " + getServerName() + ": " + e.getMessage());
            close();
            return -1;
        }
    }

    /**
     * The server's answer, or null when the exchange failed.
     */
    ApduCommand sendToServer(ApduCommand pkg) {
        try {
            channel.send(pkg);
            return channel.receive();
        } catch (Exception e) {
            Log2.error("ReaderSession", "exchange with " + getServerName() + ": " + e.getMessage());
            return null;
        }
    }

    void close() {
        if (channel != null) {
            channel.setActive(false);
            channel = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
            socket = null;
        }
    }
}
