package com.google.gson;

/** Stand-in for Gson's JsonElement (shortened name j): wraps com.google.gson.JsonElement. */
public class j {
    final JsonElement value;

    j(JsonElement value) {
        this.value = value;
    }

    public String b() {
        return value.getAsString();
    }

    public boolean f() {
        return value.getAsBoolean();
    }

    public l k() {
        return new l(value.getAsJsonObject());
    }
}
