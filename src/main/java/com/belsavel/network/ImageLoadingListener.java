package com.belsavel.network;

import android.graphics.Bitmap;

/**
 * Adds a Bitmap success overload; the no-argument success callback stays a no-op.
 */
public abstract class ImageLoadingListener extends BaseListener {

    public void onSuccess(Bitmap image) {}

    @Override
    public void onSuccess() {
         //not needed for image loading listener
    }
}
