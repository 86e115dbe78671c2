package com.symevan;

import com.google.gson.JsonParseException;

public class JsonParseFailure extends JsonParseException {
    public JsonParseFailure(Throwable cause) {
        super(cause);
    }
}
