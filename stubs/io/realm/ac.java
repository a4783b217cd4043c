package io.realm;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Realm's RealmResults (shortened name ac): a snapshot of stored objects. */
public class ac<E> extends ArrayList<E> {
    private final r realm;

    ac(r realm, List<E> items) {
        super(items);
        this.realm = realm;
    }

    public boolean a() {
        return realm.remove(this);
    }
}
