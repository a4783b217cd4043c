package okhttp3;

import java.io.File;

/** Stand-in for RequestBody (shortened name ab): wraps okhttp3.RequestBody, kept in real. */
public final class ab {
    public final RequestBody real;

    private ab(RequestBody real) {
        this.real = real;
    }

    public static ab a(v type, String content) {
        return new ab(RequestBody.create(type.real, content));
    }

    public static ab a(v type, byte[] content) {
        return new ab(RequestBody.create(type.real, content));
    }

    public static ab a(v type, File file) {
        return new ab(RequestBody.create(type.real, file));
    }
}
