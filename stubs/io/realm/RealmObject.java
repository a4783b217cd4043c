package io.realm;

/** Stand-in for Realm's RealmObject: base class of the stored models. */
public abstract class RealmObject implements RealmModel {
}
