/*
 * Generic list entry that holds one payload and two flags, header and ad. Both flags are false
 * until set, and the accessors only store and return values.
 */
package com.belsavel.ui.adapter.items;

public class BaseItem<E> {
    private boolean isHeader = false;
    private boolean isAds = false;
    private E item;

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public E getItem() {
        return item;
    }

    public void setItem(E item) {
        this.item = item;
    }

    public boolean isAds() {
        return isAds;
    }

    public void setAds(boolean ads) {
        isAds = ads;
    }
}
