/*
 * Binds the top article of a list to a large header row with a title, publish interval, share and
 * bookmark buttons and an image. After each attach, the first layout sizes the header image and
 * its colour overlay. Each bind fills the text, wires the buttons and starts an image load. A
 * saved image goes through the resize path keyed by article id; otherwise it is fetched from the
 * media URL. Both loads check that the row still shows the same article before drawing.
 */
package com.belsavel.ui.adapter.holder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belsavel.R;
import com.belsavel.base.ui.AppViewHolder;
import com.belsavel.base.views.CustomTextView;
import com.belsavel.base.views.ServerImage;
import com.belsavel.database.model.Article;
import com.belsavel.network.ImageLoadingListener;
import com.belsavel.network.ServerManager;
import com.belsavel.network.ServerUtils;
import com.belsavel.utils.BaseUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class ArticleHeaderHolder extends AppViewHolder<Article> {

    private ServerImage headerImage;
    private CustomTextView headerTitle;
    /**
     * Must be set before the row is tapped, because the row click calls it without a null check.
     */
    private ListenerItemClick listenerItemClick;
    private View layoutMoreArticle;
    private boolean attemptToDownloadImage = false;

    View btnTime;
    CustomTextView txtTime;
    View btnBookmark;
    View btnShare;
    /**
     * Static, so all header holders share them; they are set through share and bookmark. While
     * they are null, taps pass no event on.
     */
    private static View.OnClickListener shareAction, bookmarkAction;

    public void setListenerItemClick(ListenerItemClick listenerItemClick) {
        this.listenerItemClick = listenerItemClick;
    }

    public ArticleHeaderHolder(View root) {
        super(root);

        headerImage = (ServerImage) root.findViewById(R.id.img_header);
        headerTitle = (CustomTextView) root.findViewById(R.id.txt_header_title);
        btnTime = root.findViewById(R.id.btn_time);
        btnBookmark = root.findViewById(R.id.btn_bookmark);
        btnShare = root.findViewById(R.id.btn_share);
        txtTime = (CustomTextView) root.findViewById(R.id.txt_time);
        layoutMoreArticle = root.findViewById(R.id.layout_plus_articles);

        // Each attach registers a layout listener that removes itself after its first run, so the
        // sizing happens once per attach.
        headerImage.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                headerImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Size the header image to the screen width and half the screen height
                        headerImage.getLayoutParams().width = BaseUtils.screenWidth(context);
                        // On a 1080 by 1920 screen, the image becomes 1080 wide and 960 high.
                        headerImage.getLayoutParams().height = BaseUtils.screenHeight(context) / 2;
                        headerImage.requestLayout();
                        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // root is cast to RelativeLayout, so the header layout's root must be one.
                        overlay((RelativeLayout) root);

                        headerImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        root.requestLayout();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    private void shareState() {
        btnShare.setSelected(true);
        // A new Timer is made per tap, and the selected state clears after about one second. The
        // reset runs on the timer's thread, so the view change is scheduled on the main thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                    btnShare.setSelected(false);
                });
                timer.cancel();
            }
        }, ServerUtils.SECOND);

    }

    private void overlay(RelativeLayout layout) {
        LinearLayout overlay = (LinearLayout) layout.findViewById(R.id.overlay);
        // The colour string resource must be in a form Color.parseColor accepts, or this throws
        // IllegalArgumentException.
        overlay.setBackgroundColor(Color.parseColor(context.getResources()
                .getString(R.string.color_overlay)));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) overlay.getLayoutParams();
        params.width = BaseUtils.screenWidth(context);
        params.height = BaseUtils.screenHeight(context) / 2;
        overlay.setLayoutParams(params);
    }

    @Override
    public void setItem(Article item) {
        super.setItem(item);

        // A null article leaves the row's text, listeners and image from its last bind.
        if (item != null) {

            headerTitle.setText(item.getTitle());
            txtTime.setText(item.getPublishInterval());

            btnShare.setOnClickListener(view -> {
                shareState();
                if (shareAction != null) {
                    // The article travels on the button's tag, which is how the shared handler
                    // learns which article to share.
                    view.setTag(item);
                    shareAction.onClick(view);
                }
            });

            itemView.setOnClickListener(view -> listenerItemClick
                    .onItemClick(item.getId()));

            btnBookmark.setOnClickListener(view -> {
                if (bookmarkAction != null) {
                    view.setTag(item);
                    bookmarkAction.onClick(view);
                }
            });

            setImage();
        }
    }

    private void setImage() {
        // The article at request time, compared by reference when the image arrives.
        final Article loading = item;
        // Clearing first keeps a recycled row from showing the previous article's image while
        // the image loads or if it fails.
        headerImage.setImageBitmap(null);
        // A saved image goes through the local resize path keyed by article id; otherwise the
        // image comes from the media URL.
        if (item.imageSaved()) {
            loadImage();
        } else {
            ServerManager.getInstance().fetchImage(item.getMediaUrl(), new ImageLoadingListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // A late image for an article the row no longer shows is dropped.
                    if (loading == item) headerImage.setImageBitmap(bitmap);
                }
            });
        }
    }

    private Observable<Bitmap> getResizeImage() {
        // Targets the full screen width and a tenth of the screen height, for example 1080 by 192
        // on a 1080 by 1920 screen.
        return BaseUtils.getResizeImageRx(item.getId(), BaseUtils.screenWidth(context),
                BaseUtils.screenHeight(context) / 10);
    }

    private void loadImage() {
        final Article loading = item;
        // Resizing runs on the io scheduler, and the result is handled on the main thread, where
        // the view may be touched.
        getResizeImage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Bitmap>() {

                    @Override
                    public void onNext(Bitmap bitmap) {
                        onImage(bitmap);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void onImage(Bitmap bitmap) {
                        // Only a non-null bitmap for the article still bound is shown.
                        if (bitmap != null && loading == item) {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                            headerImage.setImageBitmap(bitmap);
                        }
                    }
                });
    }

    public static void share(View.OnClickListener shareItemClicked) {
        // Replaces the handler for every header row at once, including rows already bound, because
        // the click lambdas read the field on each tap.
        shareAction = shareItemClicked;
    }

    public static void bookmark(View.OnClickListener bookmarkItemClicked) {
        bookmarkAction = bookmarkItemClicked;
    }
}
