package io.realm;

/** Stand-in for the Realm-generated MediaRealmProxyInterface: the model's field accessors. */
public interface MediaRealmProxyInterface {

    String realmGet$date();

    int realmGet$height();

    Long realmGet$id();

    String realmGet$url();

    int realmGet$width();

    void realmSet$date(String date);

    void realmSet$height(int height);

    void realmSet$id(Long id);

    void realmSet$url(String url);

    void realmSet$width(int width);
}
