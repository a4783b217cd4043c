/*
 * Adapter with empty loadMore and pullToRefresh, so subclasses override only what they need.
 */
package com.belsavel.base.ui.callbacks;

public abstract class ViewListener implements BaseViewListener {

    @Override
    public void loadMore() {
    }

    @Override
    public void pullToRefresh() {
    }
}
