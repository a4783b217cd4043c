package io.realm;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Realm's RealmResults: a snapshot of stored objects. */
public class RealmResults<E> extends ArrayList<E> {
    private final Realm realm;

    RealmResults(Realm realm, List<E> items) {
        super(items);
        this.realm = realm;
    }

    public boolean deleteAllFromRealm() {
        return realm.remove(this);
    }
}
