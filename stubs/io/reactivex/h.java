package io.reactivex;

/**
 * Stand-in for RxJava's ObservableOnSubscribe (shortened name h); its emitter wraps ObservableEmitter.
 * It is a c.d of its emitter only so that f_2.a(emitter -> {...}) picks create over subscribe.
 */
public interface h<T> extends io.reactivex.c.d<Object> {
    void a(RxEmitter<T> emitter) throws Exception;

    @SuppressWarnings("unchecked")
    default void accept(Object emitter) throws Exception {
        a((RxEmitter<T>) emitter);
    }

    final class RxEmitter<T> {
        private final ObservableEmitter<T> e;

        RxEmitter(ObservableEmitter<T> e) {
            this.e = e;
        }

        public void a(T item) {
            e.onNext(item);
        }

        public void a(Throwable error) {
            e.onError(error);
        }

        public void f_() {
            e.onComplete();
        }
    }
}
