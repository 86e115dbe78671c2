package com.symevan;

/**
 * What the audio card reader's parsers report to: each decoded byte as a bit string, the reader's
 * state and version, and each whole frame as space-separated hex.
 */
public interface SwipeHandler {
    /**
     * Asked by the parsers before they report debug detail.
     */
    boolean isDebug();

    /**
     * Called once per decoded byte; whole frames arrive through onDecodeResult instead.
     */
    void onReadData(String bits);

    void setReadable(boolean readable);

    boolean isWritable();

    void setWritable(boolean writable);

    void setReaderVersion(String version);

    void setNewVersion(boolean newVersion);

    /**
     * A complete frame, such as a card swipe, as hex bytes separated by spaces.
     */
    void onDecodeResult(String hexData);
}
