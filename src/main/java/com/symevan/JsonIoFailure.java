package com.symevan;

public class JsonIoFailure extends JsonParseFailure {
    public JsonIoFailure(Throwable cause) {
        super(cause);
    }
}
