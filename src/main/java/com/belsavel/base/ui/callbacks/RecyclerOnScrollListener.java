/*
 * Scroll callbacks that RecyclerFragment forwards from its own RecyclerView scroll listener.
 */
package com.belsavel.base.ui.callbacks;

import android.support.v7.widget.RecyclerView;

public interface RecyclerOnScrollListener {

    void onScrollStateChanged(RecyclerView recyclerView, int state);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
