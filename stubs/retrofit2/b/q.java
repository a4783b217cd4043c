package retrofit2.b;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Retrofit's @Part (shortened name q). */
@Retention(RetentionPolicy.RUNTIME)
public @interface q {
}
