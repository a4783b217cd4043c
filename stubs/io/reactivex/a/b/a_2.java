package io.reactivex.a.b;

import io.reactivex.RxScheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** Stand-in for RxAndroid's AndroidSchedulers (shortened name a.b.a_2): wraps its mainThread(). */
public final class a_2 {
    public static RxScheduler a() {
        return new RxScheduler(AndroidSchedulers.mainThread());
    }
}
