/*
 * Callbacks for four swipe directions and a tap, driven by MyGestureListener.
 */
package com.belsavel.base.ui.callbacks;

public interface Swipe {

    void right();

    void left();

    void down();

    void up();

    void tap();
}
