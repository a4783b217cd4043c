package io.reactivex.b;

/** Stand-in for RxJava's Disposable (shortened name b.b). */
public interface b {
    void a();
}
