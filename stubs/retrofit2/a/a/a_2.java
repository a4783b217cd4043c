package retrofit2.a.a;

/** Stand-in for GsonConverterFactory (shortened name a_2): a marker; the Retrofit stand-in converts with Gson. */
public final class a_2 {
    private a_2() {
    }

    public static a_2 a() {
        return new a_2();
    }
}
