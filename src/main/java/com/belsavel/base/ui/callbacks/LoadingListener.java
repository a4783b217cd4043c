/*
 * Loading and load-more indicator hooks, each a no-op by default.
 */
package com.belsavel.base.ui.callbacks;

public abstract class LoadingListener {

    public void show() {
    }

    public void hide() {
    }

    public void showLoadMore() {
    }

    public void hideLoadMore() {
    }


}
