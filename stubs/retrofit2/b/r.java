package retrofit2.b;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Retrofit's @PartMap (shortened name r). */
@Retention(RetentionPolicy.RUNTIME)
public @interface r {
}
