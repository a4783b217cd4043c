package okhttp3;

import java.util.concurrent.TimeUnit;

/** Stand-in for OkHttpClient (shortened name x): wraps okhttp3.OkHttpClient, kept in real. */
public final class x {
    public final OkHttpClient real;

    private x(OkHttpClient real) {
        this.real = real;
    }

    /** Stand-in for OkHttpClient.Builder. */
    public static final class a_2 {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public a_2 a(Interceptor interceptor) {
            builder.addInterceptor(interceptor);
            return this;
        }

        public a_2 b(Hook hook) {
            builder.addNetworkInterceptor(chain -> hook.a(new Hook.Chain(chain)));
            return this;
        }

        public a_2 a(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public a_2 b(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public x a() {
            return new x(builder.build());
        }
    }
}
