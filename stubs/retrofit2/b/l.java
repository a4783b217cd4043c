package retrofit2.b;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Retrofit's @Multipart (shortened name l). */
@Retention(RetentionPolicy.RUNTIME)
public @interface l {
}
