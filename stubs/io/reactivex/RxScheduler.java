package io.reactivex;

import java.util.concurrent.TimeUnit;

/** Stand-in for the scheduler that the shortened Schedulers / AndroidSchedulers return: wraps io.reactivex.Scheduler. */
public final class RxScheduler {
    public final Scheduler scheduler;

    public RxScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public RxWorker a() {
        return new RxWorker(scheduler.createWorker());
    }

    /** Stand-in for Scheduler.Worker: wraps it. */
    public static final class RxWorker {
        private final Scheduler.Worker w;

        RxWorker(Scheduler.Worker w) {
            this.w = w;
        }

        public void a(Runnable run) {
            w.schedule(run);
        }

        public void a(Runnable run, long delay, TimeUnit unit) {
            w.schedule(run, delay, unit);
        }
    }
}
