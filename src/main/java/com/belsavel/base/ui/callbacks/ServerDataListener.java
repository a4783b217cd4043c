/*
 * Two callbacks asking a screen to reload server content.
 */
package com.belsavel.base.ui.callbacks;

public interface ServerDataListener {

    void reloadArticle();

    void reloadLeMondeEnContinu();
}
