package com.google.gson;

/** Stand-in for Gson's JsonParser (shortened name m): hands on to com.google.gson.JsonParser. */
public final class m {
    public j a(String json) {
        return new j(JsonParser.parseString(json));
    }
}
