package okhttp3;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for ResponseBody (shortened name ad): wraps okhttp3.ResponseBody. */
public final class ad {
    private final ResponseBody body;

    public ad(ResponseBody body) {
        this.body = body;
    }

    public InputStream c() {
        return body.byteStream();
    }

    public String f() throws IOException {
        return body.string();
    }
}
