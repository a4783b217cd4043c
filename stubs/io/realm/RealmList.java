package io.realm;

import java.util.ArrayList;

/** Stand-in for Realm's RealmList (also named v in the sources): a plain list. */
public class RealmList<E> extends ArrayList<E> {

    public boolean a(E object) {
        return add(object);
    }
}
