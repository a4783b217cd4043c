package retrofit2.b;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Retrofit's @GET (shortened name f). */
@Retention(RetentionPolicy.RUNTIME)
public @interface f {
    String a() default "";
}
