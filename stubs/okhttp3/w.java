package okhttp3;

/** Stand-in for MultipartBody (shortened name w): e is FORM; b wraps MultipartBody.Part. */
public final class w {
    public static final v e = new v(MultipartBody.FORM);

    /** Stand-in for MultipartBody.Part, kept in real. */
    public static final class b {
        public final MultipartBody.Part real;

        private b(MultipartBody.Part real) {
            this.real = real;
        }

        public static b a(String name, String fileName, ab body) {
            return new b(MultipartBody.Part.createFormData(name, fileName, body.real));
        }
    }
}
