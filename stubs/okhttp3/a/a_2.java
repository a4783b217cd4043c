package okhttp3.a;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/** Stand-in for HttpLoggingInterceptor (shortened name a_2): an Interceptor handing on to the real one. */
public final class a_2 implements Interceptor {
    private final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

    public void a(a_3 level) {
        logging.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return logging.intercept(chain);
    }

    /** Stand-in for HttpLoggingInterceptor.Level. */
    public enum a_3 { NONE, BODY }
}
