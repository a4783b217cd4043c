package com.google.gson;

import java.lang.reflect.Type;

/** Stand-in for Gson (shortened name e): wraps com.google.gson.Gson; j and l values serialise as their JSON. */
public final class e {
    private final Gson gson = new GsonBuilder()
            .registerTypeHierarchyAdapter(j.class, (JsonSerializer<j>) (src, type, context) -> src.value)
            .create();

    public <T> T a(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T a(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T a(j json, Class<T> type) {
        return gson.fromJson(json == null ? null : json.value, type);
    }

    public String a(Object src) {
        return gson.toJson(src);
    }
}
