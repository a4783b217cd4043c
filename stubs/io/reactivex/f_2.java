package io.reactivex;

import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

/** Stand-in for RxJava's Observable (shortened name f_2): wraps io.reactivex.Observable. */
public final class f_2<T> {
    final Observable<T> o;

    private f_2(Observable<T> o) {
        this.o = o;
    }

    public static <T> f_2<T> a(h<T> source) {
        return new f_2<>(Observable.create(e -> source.a(new h.RxEmitter<>(e))));
    }

    public static <T> f_2<T> a(T item) {
        return new f_2<>(Observable.just(item));
    }

    public <U> f_2<U> a(Function<? super T, ? extends Iterable<? extends U>> mapper) {
        return new f_2<>(o.flatMapIterable(mapper));
    }

    public <R> f_2<R> b(Function<? super T, ? extends f_2<? extends R>> mapper) {
        return new f_2<>(o.<R>flatMap(t -> mapper.apply(t).o));
    }

    public f_2<T> b(RxScheduler scheduler) {
        return new f_2<>(o.subscribeOn(scheduler.scheduler));
    }

    public f_2<T> a(RxScheduler scheduler) {
        return new f_2<>(o.observeOn(scheduler.scheduler));
    }

    public io.reactivex.b.b a(io.reactivex.c.d<? super T> onNext) {
        return o.subscribe(onNext)::dispose;
    }

    public io.reactivex.b.b a(io.reactivex.c.d<? super T> onNext, io.reactivex.c.d<? super Throwable> onError) {
        return o.subscribe(onNext, onError)::dispose;
    }

    public io.reactivex.b.b a(io.reactivex.c.d<? super T> onNext, io.reactivex.c.d<? super Throwable> onError,
            Action onComplete) {
        return o.subscribe(onNext, onError, onComplete)::dispose;
    }

    public void a(io.reactivex.e.b<? super T> observer) {
        o.subscribe(observer::a_, observer::a, observer::c_);
    }

    public void f() {
        o.subscribe();
    }
}
