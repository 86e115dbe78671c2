package com.symevan;

/**
 * Hands a frame DataParser2 finished to its handler, off the decoding thread.
 */
final class FrameDispatcher implements Runnable {
    private final DataParser2 parser;
    private final String hexData;

    FrameDispatcher(DataParser2 parser, String hexData) {
        this.parser = parser;
        this.hexData = hexData;
    }

    @Override
    public void run() {
        parser.callback.onDecodeResult(hexData);
    }
}
