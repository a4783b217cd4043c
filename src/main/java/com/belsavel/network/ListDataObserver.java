/*
 * Callbacks telling whether a list has data; both do nothing by default.
 */
package com.belsavel.network;

public abstract class ListDataObserver {

    public void hasData() {

    }


    public void noData() {

    }
}
