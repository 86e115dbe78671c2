package com.renletro.reader;

/**
 * One decode server: host, port and a priority (lower first).
 */
public class DecodeServer {
    private String host;
    private int port;
    private int priority;

    /**
     * Setters return this, so a server can be built in one chained expression.
     */
    public DecodeServer setHost(String host) {
        this.host = host;
        return this;
    }

    public String getHost() {
        return host;
    }

    public DecodeServer setPort(int port) {
        this.port = port;
        return this;
    }

    public int getPort() {
        return port;
    }

    public int getPriority() {
        return priority;
    }

    public DecodeServer setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * "host:port", the name findServer looks for.
     */
    public String getName() {
        // An unset host shows as "null". findServer matches on this exact text.
        return host + ":" + port;
    }
}
