package retrofit2;

/** Stand-in for Retrofit's HttpException: a non-2xx answer; a() gives the response. */
public class HttpException extends RuntimeException {
    private final l<?> response;

    HttpException(l<?> response) {
        super("HTTP " + response.raw.code() + " " + response.raw.message());
        this.response = response;
    }

    public l<?> a() {
        return response;
    }
}
