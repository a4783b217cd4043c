package retrofit2.b;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Retrofit's @Path (shortened name s). */
@Retention(RetentionPolicy.RUNTIME)
public @interface s {
    String a() default "";
}
