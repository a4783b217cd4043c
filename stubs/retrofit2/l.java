package retrofit2;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.ad;

/** Stand-in for Retrofit's Response (shortened name l): the buffered body when 2xx, else the error body. */
public final class l<T> {
    final Response raw;
    private final T body;
    private final ad errorBody;

    private l(Response raw, T body, ad errorBody) {
        this.raw = raw;
        this.body = body;
        this.errorBody = errorBody;
    }

    @SuppressWarnings("unchecked")
    static <T> l<T> of(Response raw) throws IOException {
        ad buffered;
        try (ResponseBody b = raw.body()) {
            buffered = new ad(ResponseBody.create(b.contentType(), b.bytes()));
        }
        return raw.isSuccessful() ? new l<>(raw, (T) buffered, null) : new l<>(raw, null, buffered);
    }

    public T d() {
        return body;
    }

    public ad e() {
        return errorBody;
    }
}
