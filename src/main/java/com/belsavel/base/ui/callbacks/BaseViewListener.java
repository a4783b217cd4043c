/*
 * Callbacks RecyclerFragment invokes to load the next page or refresh.
 */
package com.belsavel.base.ui.callbacks;

public interface BaseViewListener {

    void loadMore();

    void pullToRefresh();
}
