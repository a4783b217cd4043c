package com.google.gson.c;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Stand-in for Gson's TypeToken (shortened name c.a_2): an anonymous subclass captures its type argument. */
public abstract class a_2<T> {
    public Type b() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
