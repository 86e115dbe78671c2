package com.symevan;

import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;

/**
 * Reads and writes JSON trees through Gson's tree adapter; malformed input is a syntax failure.
 */
final class ObjectAdapters {

    static final TypeAdapter<JsonNode> JSON_ELEMENT = new TypeAdapter<JsonNode>() {
        @Override
        public JsonNode read(JsonReader in) throws IOException {
            try {
                com.google.gson.JsonElement element = TypeAdapters.JSON_ELEMENT.read(in);
                return element.isJsonNull() ? JsonNull.INSTANCE : new JsonNode(element);
            } catch (MalformedJsonException e) {
                throw new JsonSyntaxFailure(e);
            }
        }

        @Override
        public void write(JsonWriter out, JsonNode value) throws IOException {
            TypeAdapters.JSON_ELEMENT.write(out, value == null ? com.google.gson.JsonNull.INSTANCE : value.element);
        }
    };
}
