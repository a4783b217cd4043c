package io.reactivex.e;

/** Stand-in for RxJava's DisposableObserver (shortened name e.b); f_2.a(b) subscribes it. */
public abstract class b<T> {
    public abstract void a_(T item);

    public abstract void a(Throwable error);

    public abstract void c_();
}
