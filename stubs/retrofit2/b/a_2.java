package retrofit2.b;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Retrofit's @Body (shortened name a_2). */
@Retention(RetentionPolicy.RUNTIME)
public @interface a_2 {
}
