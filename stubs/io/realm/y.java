package io.realm;

/** Stand-in for Realm's RealmModel (shortened name y): marks storable classes. */
public interface y {
}
