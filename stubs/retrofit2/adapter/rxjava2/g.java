package retrofit2.adapter.rxjava2;

import io.reactivex.RxScheduler;

/** Stand-in for RxJava2CallAdapterFactory (shortened name g): holds the scheduler Observables subscribe on. */
public final class g {
    public final RxScheduler scheduler;

    private g(RxScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public static g a(RxScheduler scheduler) {
        return new g(scheduler);
    }
}
