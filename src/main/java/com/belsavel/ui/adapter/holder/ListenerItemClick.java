/*
 * Callback that receives the id of the article whose row was tapped.
 */
package com.belsavel.ui.adapter.holder;

public interface ListenerItemClick {
    void onItemClick(String id);
}
