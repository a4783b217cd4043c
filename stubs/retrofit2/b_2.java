package retrofit2;

import java.io.IOException;
import java.util.function.Supplier;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Stand-in for Retrofit's Call (shortened name b_2): an OkHttp call answered as an l. */
public final class b_2<T> {
    private final Supplier<Call> call;

    b_2(Supplier<Call> call) {
        this.call = call;
    }

    public l<T> a() throws IOException {
        return l.of(call.get().execute());
    }

    public void a(d<T> callback) {
        Call okCall;
        try {
            okCall = call.get();
        } catch (RuntimeException e) {
            callback.a(this, e);
            return;
        }
        okCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.a(b_2.this, e);
            }

            @Override
            public void onResponse(Call c, Response raw) {
                l<T> response;
                try {
                    response = l.of(raw);
                } catch (IOException e) {
                    onFailure(c, e);
                    return;
                }
                callback.a(b_2.this, response);
            }
        });
    }
}
