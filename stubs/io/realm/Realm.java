package io.realm;

import android.content.Context;

import com.belsavel.database.modules.ModelStructure;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Stand-in for Realm: an in-process object store, one per configuration name.
 * It keeps deep copies of what is saved; every operation locks the instance. Like Realm, it counts
 * the instances each thread has opened and not yet closed.
 */
public class Realm {
    private static final Map<String, Realm> realms = new HashMap<>();
    private final Map<Class<?>, List<Object>> tables = new HashMap<>();
    private final ThreadLocal<int[]> opened = ThreadLocal.withInitial(() -> new int[1]);

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Realm realm = realms.computeIfAbsent(configuration.name, name -> new Realm());
        realm.opened.get()[0]++;
        return realm;
    }

    public static synchronized int getLocalInstanceCount(RealmConfiguration configuration) {
        Realm realm = realms.get(configuration.name);
        return realm == null ? 0 : realm.opened.get()[0];
    }

    /**
     * Does nothing here. Realm opens a write transaction that its writes require, while this stub
     * accepts writes outside any transaction.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void close() {
        if (opened.get()[0] > 0) {
            opened.get()[0]--;
        }
    }

    /**
     * Runs the block with no rollback. Realm cancels the transaction when the block throws, but
     * here any changes made before the exception stay.
     */
    public synchronized void executeTransaction(Transaction transaction) {
        transaction.execute(this);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public synchronized <E extends RealmModel> void copyToRealmOrUpdate(Iterable<E> objects) {
        for (E object : objects) {
            copyToRealmOrUpdate(object);
        }
    }

    /**
     * A class that is not a ModelStructure gets a new stored copy on each call. Realm instead
     * throws IllegalArgumentException for a class with no primary key.
     */
    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        List<Object> table = tables.computeIfAbsent(object.getClass(), k -> new ArrayList<>());
        if (object instanceof ModelStructure) {
            Field idField = field(object.getClass(), ((ModelStructure<?>) object).getIdFieldName());
            Object id = get(idField, object);
            for (Object stored : table) {
                if (Objects.equals(get(idField, stored), id)) {
                    return (E) copy(object, stored);
                }
            }
        }
        E stored = (E) copy(object, null);
        table.add(stored);
        return stored;
    }

    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        for (E object : objects) {
            result.add((E) copy(object, null));
        }
        return result;
    }

    public synchronized <E extends RealmModel> void delete(Class<E> clazz) {
        tables.remove(clazz);
    }

    @SuppressWarnings("unchecked")
    synchronized <E> RealmResults<E> findAll(Class<E> clazz, Predicate<Object> condition) {
        List<E> result = new ArrayList<>();
        for (Object object : tables.getOrDefault(clazz, new ArrayList<>())) {
            if (condition == null || condition.test(object)) {
                result.add((E) object);
            }
        }
        return new RealmResults<>(this, result);
    }

    synchronized boolean remove(List<?> objects) {
        boolean removed = false;
        for (Object object : objects) {
            List<Object> table = tables.get(object.getClass());
            if (table != null) {
                removed |= table.removeIf(stored -> stored == object);
            }
        }
        return removed;
    }

    /** Copies every field of source into target (a new instance when null), lists and models deeply. */
    @SuppressWarnings("unchecked")
    private static Object copy(Object source, Object target) {
        try {
            if (target == null) {
                target = source.getClass().getDeclaredConstructor().newInstance();
            }
            for (Class<?> k = source.getClass(); k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    f.setAccessible(true);
                    Object value = f.get(source);
                    if (value instanceof RealmList) {
                        RealmList<Object> list = new RealmList<>();
                        for (Object element : (RealmList<Object>) value) {
                            list.add(element instanceof RealmModel ? copy(element, null) : element);
                        }
                        value = list;
                    } else if (value instanceof RealmModel) {
                        value = copy(value, null);
                    }
                    f.set(target, value);
                }
            }
            return target;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> k = clazz; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + clazz.getName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
