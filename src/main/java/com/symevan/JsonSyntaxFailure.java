package com.symevan;

public class JsonSyntaxFailure extends JsonParseFailure {
    public JsonSyntaxFailure(Throwable cause) {
        super(cause);
    }
}
