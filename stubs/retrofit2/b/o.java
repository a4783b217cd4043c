package retrofit2.b;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Retrofit's @POST (shortened name o). */
@Retention(RetentionPolicy.RUNTIME)
public @interface o {
}
