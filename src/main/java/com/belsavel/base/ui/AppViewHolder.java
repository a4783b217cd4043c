/*
 * Holder that keeps the bound item and the row's context for subclasses;
 * BaseRecyclerAdapter.onBindViewHolder passes the item in through setItem.
 */
package com.belsavel.base.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder that keeps the item it shows.
 */
public class AppViewHolder<T> extends RecyclerView.ViewHolder {

    protected T item;
    protected Context context;

    public AppViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    public void setItem(T item) {
        this.item = item;
    }
}
