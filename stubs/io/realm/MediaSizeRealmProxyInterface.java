package io.realm;

/** Stand-in for the Realm-generated MediaSizeRealmProxyInterface: the model's field accessors. */
public interface MediaSizeRealmProxyInterface {

    String realmGet$id();

    String realmGet$mediaId();

    Integer realmGet$order();

    String realmGet$url();

    void realmSet$id(String id);

    void realmSet$mediaId(String mediaId);

    void realmSet$order(Integer order);

    void realmSet$url(String url);
}
