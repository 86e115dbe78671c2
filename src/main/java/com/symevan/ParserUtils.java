package com.symevan;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;

public class ParserUtils {

    public ParserUtils(Field field) {
        nonNull(field);
    }

    /**
     * Reads one JSON value. A peek that hits end of input returns JsonNull, while end of input
     * after reading has begun is a parse error.
     */
    public static JsonNode read(TokenReader reader) {
        boolean start = true;
        try {
            reader.peek();
            start = false;
            return (JsonNode) ObjectAdapters.JSON_ELEMENT.read(reader);
        } catch (EOFException e) {
            // An empty input yields a null node; running out of input later is an error.
            if (start == false) {
                throw new JsonParseFailure(e);
            } else {
                return JsonNull.INSTANCE;
            }
        } catch (JsonSyntaxFailure e) {
            throw new JsonParseFailure(e);
        } catch (IOException e) {
            throw new JsonIoFailure(e);
        } catch (NumberFormatException e) {
            throw new JsonParseFailure(e);
        }
    }

    /**
     * A Writer is returned as is; any other Appendable is wrapped.
     */
    public static Writer asWriter(Appendable appendable) {
        return (Writer)(appendable instanceof Writer?(Writer)appendable:new WriterAdapter(appendable, (byte)0));
    }

    public static Object nonNull(Object obj) {
        if(obj == null) {
            throw new NullPointerException();
        } else {
            return obj;
        }
    }

    public static void write(JsonNode jsonNode, TokenWriter tokenWriter) throws IOException {
        ObjectAdapters.JSON_ELEMENT.write(tokenWriter, jsonNode);
    }

    public static void checkArg(boolean condition) {
        if(!condition) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Case-insensitive match against a fixed list of model names. A null model matches nothing and
     * returns false.
     */
    public static boolean isKnownDevice(String deviceModel) {
        String[] models = new String[]{"GT-I9505", "G530H", "G360H", "G316HU", "GT-I9508", "GT-I9158", "SM-G7102", "SM-G313H"};

        for (String model : models) {
            if(model.equalsIgnoreCase(deviceModel)) {
                return true;
            }
        }

        return false;
    }
}
