/*
 * An image view that downloads a bitmap for a URL through ServerManager, shows it and reports the
 * outcome to an optional ImageCallback. setUrl records the requested url in a field and starts a
 * background thread that calls fetchImage. The listener compares its own url with that field, so a
 * result is shown or reported only when it belongs to the latest request. The last shown bitmap is
 * kept for getBitmap.
 */
package com.belsavel.base.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belsavel.network.ImageLoadingListener;
import com.belsavel.network.ServerManager;

public class ServerImage extends AppCompatImageView {

    Context    context;


    private Bitmap bitmap;

    private String url;

    private ImageCallback imageCallback;

    public ServerImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ServerImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ServerImage(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // The second call overrides the first, so adjustViewBounds ends up false.
        this.setAdjustViewBounds(true);
        this.setAdjustViewBounds(false);
        // The image is scaled to fill the view and cropped at the edges to keep its aspect ratio.
        this.setScaleType(ImageView.ScaleType.CENTER_CROP);

    }

    public void setUrl(String url) {
        // Each call starts its own thread, so overlapping calls may finish in any order; only the
        // last url's result is shown.
        this.url = url;
        new Thread(() -> loadImage(url)).start();
    }

    public void setImageCallback(ImageCallback imageCallback) {
        this.imageCallback = imageCallback;
    }

    private void loadImage(String url){
        // onComplete runs after the bitmap has been set, onError when the fetch fails.
        ServerManager.getInstance().fetchImage(url, new ImageLoadingListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (!url.equals(ServerImage.this.url)) return;
                // Kept so getBitmap can return it; it stays null until the first successful load.
                ServerImage.this.bitmap = bitmap;
                setImageBitmap(bitmap);

                if(imageCallback != null){
                    imageCallback.onComplete();
                }
            }

            @Override
            public void onError(Throwable t) {
                if (url.equals(ServerImage.this.url) && imageCallback != null) {
                    // Throwables that are not Exceptions are wrapped, so the callback always
                    // receives an Exception.
                    imageCallback.onError(t instanceof Exception ? (Exception) t : new Exception(t));
                }
            }
        });

    }

    public interface ImageCallback{
        void onComplete();
        void onError(final Exception e);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
