/*
 * Abstract callback that receives a flip position as an int state.
 */
package com.belsavel.base.ui.callbacks;

public abstract class BaseFlipperListener {

    public abstract void flipPosition(int state);
}
