/*
 * Holds one shared Gson that turns JSON text into objects or lists and turns objects back into
 * JSON. getInstance creates the wrapper lazily, and the constructor builds the Gson only if none
 * exists yet.
 */
package com.jaldania.lyygbuyer.im.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GsonUtil {

    private static GsonUtil instance;
    /**
     * Static, so every instance shares the one Gson made by the first constructor call, including
     * instances made with new.
     */
    private static Gson gson;

    public GsonUtil() {
        if (gson == null)
            gson = new Gson();
    }

    public static GsonUtil getInstance() {
        if (instance == null)
            instance = new GsonUtil();
        return instance;
    }

    public <T> T resolveJSONObject(String json, Class<T> cls) {
        T t = gson.fromJson(json, cls);
        return t;
    }

    public <T> List<T> resolveJSONArray(String json, Class<T> cls) {
        JsonParser parser = new JsonParser();
        // The top-level JSON must be an array. Each element is converted on its own into cls and
        // added in order, so "[{..},{..}]" gives a two-item list, and an empty array gives an
        // empty list.
        JsonArray jsonArray = parser.parse(json).getAsJsonArray();
        List<T> list = new ArrayList<>();
        Iterator<JsonElement> iterator = jsonArray.iterator();
        while (iterator.hasNext()) {
            JsonElement next = iterator.next();
            T t = gson.fromJson(next, cls);
            list.add(t);
        }
        return list;
    }

    public <T> String toJson(T t) {
        return gson.toJson(t);
    }
}
