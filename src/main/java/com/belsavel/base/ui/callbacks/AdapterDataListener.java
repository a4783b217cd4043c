/*
 * Callback reporting whether an adapter currently holds any content.
 */
package com.belsavel.base.ui.callbacks;

public interface AdapterDataListener {

    void hasContent(boolean data);
}
