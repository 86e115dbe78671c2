package com.symevan;

/**
 * The JSON null, and what an empty input reads as.
 */
public final class JsonNull extends JsonNode {
    public static final JsonNull INSTANCE = new JsonNull();

    private JsonNull() {
        super(com.google.gson.JsonNull.INSTANCE);
    }
}
