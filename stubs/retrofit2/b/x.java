package retrofit2.b;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Retrofit's @Url (shortened name x). */
@Retention(RetentionPolicy.RUNTIME)
public @interface x {
}
