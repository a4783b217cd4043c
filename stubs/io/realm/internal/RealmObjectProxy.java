package io.realm.internal;

/** Stand-in for Realm's RealmObjectProxy, which the models test for (never implemented here). */
public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
