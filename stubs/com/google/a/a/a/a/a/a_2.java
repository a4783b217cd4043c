package com.google.a.a.a.a.a;

/** Stand-in for the throwable helper (shortened name a_2): a(Throwable) prints the stack trace. */
public final class a_2 {
    public static void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}
