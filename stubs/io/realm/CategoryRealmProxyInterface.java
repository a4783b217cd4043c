/*
 * Pairs a realmGet$ and realmSet$ accessor for seven fields.
 */
package io.realm;

/** Stand-in for the Realm-generated CategoryRealmProxyInterface: the model's field accessors. */
public interface CategoryRealmProxyInterface {

    String realmGet$description();

    Long realmGet$id();

    Long realmGet$object_id();

    Long realmGet$order();

    Long realmGet$parent();

    String realmGet$title();

    String realmGet$url();

    void realmSet$description(String description);

    void realmSet$id(Long id);

    void realmSet$object_id(Long object_id);

    void realmSet$order(Long order);

    void realmSet$parent(Long parent);

    void realmSet$title(String title);

    void realmSet$url(String url);
}
