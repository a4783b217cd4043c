/*
 * Holds one media item as a Realm-stored object: a Long id, a date string, a URL, and integer
 * width and height. Its accessors go through realmGet$/realmSet$ pairs like the other models.
 * Unlike Article and Category, it implements no ModelStructure, so it has no clone and no key
 * field name. Article keeps a list of these.
 */
package com.belsavel.database.model;

import io.realm.MediaRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class Media extends RealmObject implements MediaRealmProxyInterface {

    private Long id;

    private String date;

    private String url;

    /**
     * Primitive int, so an unset width or height reads as 0, never null.
     */
    private int width;

    private int height;

    /**
     * Only a Realm proxy instance has its object context injected here; a Media built with new
     * skips it.
     */
    public Media() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Long getId() {
        return realmGet$id();
    }

    public void setId(Long id) {
        realmSet$id(id);
    }

    public String getDate() {
        return realmGet$date();
    }

    public void setDate(String date) {
        realmSet$date(date);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public int getWidth() {
        return realmGet$width();
    }

    public void setWidth(int width) {
        realmSet$width(width);
    }

    public int getHeight() {
        return realmGet$height();
    }

    public void setHeight(int height) {
        realmSet$height(height);
    }

    @Override
    public String realmGet$date() {
        return date;
    }

    @Override
    public int realmGet$height() {
        return height;
    }

    @Override
    public Long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public int realmGet$width() {
        return width;
    }

    @Override
    public void realmSet$date(String date) {
        this.date = date;
    }

    @Override
    public void realmSet$height(int height) {
        this.height = height;
    }

    @Override
    public void realmSet$id(Long id) {
        this.id = id;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$width(int width) {
        this.width = width;
    }
}
