/*
 * Turns fling and tap gestures into calls on a Swipe callback. A fling counts only if it travels
 * more than 50 px and its speed on that axis exceeds 700 px/s. Horizontal directions are tested
 * before vertical ones, so a diagonal fling that passes both reports a horizontal swipe. A tap is
 * forwarded only when a callback is set.
 */
package com.belsavel.base.ui.callbacks;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class MyGestureListener extends GestureDetector.SimpleOnGestureListener{

    private static final float SWIPE_MIN_DISTANCE = 50;
    private static final float SWIPE_THRESHOLD_VELOCITY = 700;

    private Swipe swipe;


    public MyGestureListener(Swipe swipe) {
        this.swipe = swipe;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A leftward fling calls right(). For example, start x 300, end x 200 and velocityX -900
        // give 100 > 50 and 900 > 700.
        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            swipe.right();
        } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            swipe.left();
        } else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
            swipe.up();
        } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
            swipe.down();
        } else {
            return false;
        }
        return true;
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (swipe != null) {
            swipe.tap();
        }
        return super.onSingleTapUp(e);
    }
}
