package retrofit2;

/** Stand-in for Retrofit's Callback (shortened name d). */
public interface d<T> {
    void a(b_2<T> call, l<T> response);

    void a(b_2<T> call, Throwable t);
}
