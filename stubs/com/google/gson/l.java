package com.google.gson;

/** Stand-in for Gson's JsonObject (shortened name l): wraps com.google.gson.JsonObject. */
public final class l extends j {
    private final JsonObject object;

    l(JsonObject object) {
        super(object);
        this.object = object;
    }

    public boolean a(String key) {
        return object.has(key);
    }

    public j b(String key) {
        JsonElement member = object.get(key);
        return member == null ? null : new j(member);
    }

    public l c(String key) {
        JsonObject member = object.getAsJsonObject(key);
        return member == null ? null : new l(member);
    }
}
