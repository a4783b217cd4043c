package okhttp3;

/** Stand-in for MediaType (shortened name v): wraps okhttp3.MediaType, kept in real. */
public final class v {
    public final MediaType real;

    v(MediaType real) {
        this.real = real;
    }

    public static v a(String type) {
        return new v(MediaType.parse(type));
    }
}
