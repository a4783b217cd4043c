/*
 * Holds one category as a Realm-stored object with a Long id, a parent id, an ordering value and
 * an object_id alongside its text fields. As in the other models, every getter and setter goes
 * through a realmGet$/realmSet$ pair that a Realm proxy can override. getIdFieldName names
 * object_id as the key field, while getId returns the separate id field. clone and instance both
 * build plain, unmanaged objects.
 */
package com.belsavel.database.model;

import com.belsavel.database.modules.ModelStructure;

import io.realm.CategoryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

public class Category extends RealmObject implements ModelStructure<Long>, CategoryRealmProxyInterface {
    /**
     * Copies id, object_id, title and description; url, order and parent stay null in the copy.
     */
    @Override
    public Category clone() {
        Category clone = new Category();
        clone.setId(realmGet$id());
        clone.setObject_id(realmGet$object_id());
        clone.setTitle(realmGet$title());
        clone.setDescription(realmGet$description());

        return clone;
    }

    private Long id;

    private String title;

    private String url;

    private String description;

    private Long order;

    private Long parent;

    private Long object_id;

    /**
     * Only a proxy instance gets its object context injected here; objects built by instance() and
     * clone() skip this branch.
     */
    public Category() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public Long getId() {
        return realmGet$id();
    }

    /**
     * Same as calling the constructor; the result is not managed by any Realm.
     */
    public static Category instance(){
        return new Category();
    }

    /**
     * The reported name is object_id, while getId reads the id field; the two values are set
     * separately by setObject_id and setId.
     */
    @Override
    public String getIdFieldName() {
        return "object_id";
    }

    public void setId(Long id) {
        realmSet$id(id);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public Long getOrder() {
        return realmGet$order();
    }

    public void setOrder(Long order) {
        realmSet$order(order);
    }

    public Long getParent() {
        return realmGet$parent();
    }

    public void setParent(Long parent) {
        realmSet$parent(parent);
    }

    public Long getObject_id() {
        return realmGet$object_id();
    }

    public void setObject_id(Long object_id) {
        realmSet$object_id(object_id);
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public Long realmGet$id() {
        return id;
    }

    @Override
    public Long realmGet$object_id() {
        return object_id;
    }

    @Override
    public Long realmGet$order() {
        return order;
    }

    @Override
    public Long realmGet$parent() {
        return parent;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$id(Long id) {
        this.id = id;
    }

    @Override
    public void realmSet$object_id(Long object_id) {
        this.object_id = object_id;
    }

    @Override
    public void realmSet$order(Long order) {
        this.order = order;
    }

    @Override
    public void realmSet$parent(Long parent) {
        this.parent = parent;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}
