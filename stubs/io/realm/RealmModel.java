package io.realm;

/** Stand-in for Realm's RealmModel: marks storable classes. */
public interface RealmModel {
}
