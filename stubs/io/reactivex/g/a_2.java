package io.reactivex.g;

import io.reactivex.RxScheduler;
import io.reactivex.schedulers.Schedulers;

/** Stand-in for RxJava's Schedulers (shortened name g.a_2): wraps io.reactivex.schedulers.Schedulers. */
public final class a_2 {
    public static RxScheduler a() {
        return new RxScheduler(Schedulers.computation());
    }

    public static RxScheduler b() {
        return new RxScheduler(Schedulers.io());
    }
}
