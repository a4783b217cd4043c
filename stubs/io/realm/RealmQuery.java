/*
 * Conditions become Java predicates over fields read by reflection, unlike Realm, which runs the
 * query inside its own database.
 */
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for Realm's RealmQuery: conditions on a field path ("categories.object_id" follows
 * links and lists), joined left to right with AND unless or() stands between them.
 */
public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private Predicate<Object> condition;
    private boolean or;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return add(field, v -> equal(v, value));
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return add(field, v -> equal(v, value));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return add(field, v -> equal(v, value));
    }

    public RealmQuery<E> isNull(String field) {
        return add(field, v -> v == null);
    }

    public RealmQuery<E> or() {
        or = true;
        return this;
    }

    /**
     * The results are a list copied once, unlike Realm's live results, which update as stored data
     * changes.
     */
    public RealmResults<E> findAll() {
        return realm.findAll(clazz, condition);
    }

    public E findFirst() {
        List<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private RealmQuery<E> add(String path, Predicate<Object> leaf) {
        String[] names = path.split("\\.");
        Field[] fields = new Field[names.length];
        Class<?> type = clazz;
        for (int i = 0; i < names.length; i++) {
            fields[i] = Realm.field(type, names[i]);
            type = fields[i].getType();
            if (List.class.isAssignableFrom(type)) {
                type = (Class<?>) ((ParameterizedType) fields[i].getGenericType()).getActualTypeArguments()[0];
            }
        }
        Predicate<Object> test = object -> matches(object, fields, 0, leaf);
        condition = condition == null ? test : or ? condition.or(test) : condition.and(test);
        or = false;
        return this;
    }

    private static boolean matches(Object object, Field[] fields, int i, Predicate<Object> leaf) {
        if (i == fields.length) {
            return leaf.test(object);
        }
        Object value = object == null ? null : Realm.get(fields[i], object);
        if (value instanceof List) {
            return ((List<?>) value).stream().anyMatch(e -> matches(e, fields, i + 1, leaf));
        }
        return matches(value, fields, i + 1, leaf);
    }

    /**
     * A null value never matches here, whereas Realm's equalTo with null matches fields that are
     * null.
     */
    private static boolean equal(Object field, Object value) {
        if (field instanceof Number && value instanceof Number) {
            return ((Number) field).longValue() == ((Number) value).longValue();
        }
        return field != null && field.equals(value);
    }
}
