package com.talbelia.fastdev.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to and from beans. HTML characters are not escaped, so URLs and '=' come out as written.
 * Unreadable JSON gives null rather than an exception.
 */
public class GsonHelper {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null for null or unreadable JSON.
     */
    public static <T> T jsonToBean(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    public static <T> T changeGsonToBean(String json, Class<T> clazz) {
        return jsonToBean(json, clazz);
    }

    /**
     * A mutable ArrayList with each element of a JSON array read as clazz. Null for null input,
     * unreadable JSON or JSON that is not an array.
     */
    public static <T> List<T> parserJsonToArrayBeans(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonArray()) {
                return null;
            }
            JsonArray array = element.getAsJsonArray();
            ArrayList<T> list = new ArrayList<>(array.size());
            for (JsonElement item : array) {
                list.add(GSON.fromJson(item, clazz));
            }
            return list;
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    public static <T> List<T> changeGsonToList(String json, Class<T> clazz) {
        return parserJsonToArrayBeans(json, clazz);
    }
}
