package retrofit2.b;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Retrofit's @Query (shortened name t). */
@Retention(RetentionPolicy.RUNTIME)
public @interface t {
    String a() default "";
}
