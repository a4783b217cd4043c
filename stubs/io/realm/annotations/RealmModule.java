package io.realm.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Realm's @RealmModule annotation. */
@Retention(RetentionPolicy.RUNTIME)
public @interface RealmModule {
}
