package io.reactivex.c;

/** Stand-in for RxJava's Consumer (shortened name c.d): io.reactivex.functions.Consumer itself. */
public interface d<T> extends io.reactivex.functions.Consumer<T> {
}
