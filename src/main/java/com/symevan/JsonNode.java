package com.symevan;

import com.google.gson.JsonElement;

/**
 * A JSON value read by ParserUtils; Gson's tree holds it.
 */
public class JsonNode {
    final JsonElement element;

    JsonNode(JsonElement element) {
        this.element = element;
    }

    public JsonElement getElement() {
        return element;
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
