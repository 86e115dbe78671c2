package com.renletro.reader;

/**
 * The decode server chosen automatically: setServer(host, port) adds it to the reader config's
 * servers; a null host takes it out again.
 */
public class ServerConnector {
    private static final ServerConnector INSTANCE = new ServerConnector();
    private DecodeServer server;

    public static ServerConnector getInstance() {
        return INSTANCE;
    }

    public synchronized void setServer(String host, int port) {
        ReaderConfig config = ReaderManager.getInstance().getServerConfig();
        if (server != null) {
            config.removeServer(server);
            server = null;
        }
        if (host != null) {
            server = new DecodeServer().setHost(host).setPort(port);
            config.addServer(server);
        }
    }
}
