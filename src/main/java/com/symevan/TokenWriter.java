package com.symevan;

import com.google.gson.stream.JsonWriter;

import java.io.Writer;

/**
 * Writes JSON tokens (Gson's writer).
 */
public class TokenWriter extends JsonWriter {
    /**
     * Adds nothing to JsonWriter; it only gives the writer this package's name.
     */
    public TokenWriter(Writer out) {
        super(out);
    }
}
