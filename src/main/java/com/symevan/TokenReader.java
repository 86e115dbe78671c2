package com.symevan;

import com.google.gson.stream.JsonReader;

import java.io.Reader;

/**
 * Reads JSON tokens (Gson's reader).
 */
public class TokenReader extends JsonReader {
    /**
     * Adds nothing to JsonReader; it only gives the reader this package's name.
     */
    public TokenReader(Reader in) {
        super(in);
    }
}
