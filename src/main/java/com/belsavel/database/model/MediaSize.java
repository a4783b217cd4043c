/*
 * Holds one size entry of an article's media as a Realm-stored object, with public fields and no
 * plain getters or setters. Article reads realmGet$url on the first entry of its list to get its
 * image URL.
 */
package com.belsavel.database.model;

import io.realm.MediaSizeRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class MediaSize extends RealmObject implements MediaSizeRealmProxyInterface {

    public String id;

    public String mediaId;
    /**
     * Boxed, so it may be null; Article takes element 0 of its list without looking at this value.
     */
    public Integer order;

    public String url;

    public MediaSize() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$mediaId() {
        return mediaId;
    }

    @Override
    public Integer realmGet$order() {
        return order;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$mediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public void realmSet$order(Integer order) {
        this.order = order;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}
