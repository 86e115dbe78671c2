package com.symevan;

/**
 * Hands a frame DataParser finished to its handler, off the decoding thread.
 */
final class DecodeResultTask implements Runnable {
    private final DataParser parser;
    private final String result;

    DecodeResultTask(DataParser parser, String result) {
        this.parser = parser;
        this.result = result;
    }

    @Override
    public void run() {
        parser.handler.onDecodeResult(result);
    }
}
