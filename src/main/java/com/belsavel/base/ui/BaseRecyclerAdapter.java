package com.belsavel.base.ui;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items, filled by populateData when built and on refreshData.
 */
public abstract class BaseRecyclerAdapter<VH extends AppViewHolder, T> extends RecyclerView.Adapter<VH> {

    protected List<T> items = new ArrayList<>();

    public BaseRecyclerAdapter() {
        populateData();
    }

    protected void populateData() {
    }

    public void refreshData() {
        populateData();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.setItem(items.get(position));
    }
}
