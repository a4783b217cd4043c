/*
 * Binds an article to a plain list row that shows its title as summary text, the publish interval,
 * share and bookmark buttons and a thumbnail. Each bind stores the article id for row clicks and
 * wires the buttons. Only when the article's image is saved does it load a 700 by 700 resized copy
 * off the main thread. The share and bookmark handlers are static fields set for all rows, and
 * each tap passes the article through the button's tag.
 */
package com.belsavel.ui.adapter.holder;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;

import com.belsavel.R;
import com.belsavel.base.ui.AppViewHolder;
import com.belsavel.base.views.CustomTextView;
import com.belsavel.base.views.ServerImage;
import com.belsavel.database.model.Article;
import com.belsavel.network.ServerUtils;
import com.belsavel.utils.BaseUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

public class ArticleHolder extends AppViewHolder<Article> {

    ServerImage imgArticle;
    CustomTextView txtSummary;
    /**
     * Captured at bind time so that a row click reports the article this row was last bound to.
     */
    private String itemId;
    private ListenerItemClick listenerItemClick;

    View btnTime;
    CustomTextView txtTime;
    View btnBookmark;
    View btnShare;
    private static View.OnClickListener shareAction, bookmarkAction;

    private static Observable<Article> downloadImageObservable;

    public void setListenerItemClick(ListenerItemClick listenerItemClick) {
        this.listenerItemClick = listenerItemClick;
    }

    @SuppressLint("ClickableViewAccessibility")
    public ArticleHolder(View root) {
        super(root);

        imgArticle = (ServerImage) root.findViewById(R.id.article_img);
        txtSummary = (CustomTextView) root.findViewById(R.id.txt_summary);
        btnTime = root.findViewById(R.id.btn_time);
        btnBookmark = root.findViewById(R.id.btn_bookmark);
        btnShare = root.findViewById(R.id.btn_share);
        txtTime = (CustomTextView) root.findViewById(R.id.txt_time);

        // Each attach registers a layout listener that removes itself on its first call and asks
        // the row to lay out again.
        imgArticle.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                imgArticle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        imgArticle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        root.requestLayout();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    @Override
    public void setItem(Article item) {
        super.setItem(item);

        // A null article leaves the previous bind's text, listeners and image in place.
        if (item != null) {

            itemId = item.getId();
            txtSummary.setText(item.getTitle());
            txtTime.setText(item.getPublishInterval());

            btnShare.setOnClickListener(view -> {
                shareState();
                if (shareAction != null) {
                    // The handler finds the article on the clicked view's tag.
                    view.setTag(item);
                    shareAction.onClick(view);
                }
            });

            // listenerItemClick may be unset, and then a row tap does nothing.
            itemView.setOnClickListener(view -> {
                if (view.getId() != R.id.btn_share) {
                    if (listenerItemClick != null)
                        listenerItemClick.onItemClick(itemId);
                }
            });

            btnBookmark.setOnClickListener(view -> {
                if (bookmarkAction != null) {
                    view.setTag(item);
                    bookmarkAction.onClick(view);
                }
            });

            setImage();
        }
    }

    private void shareState() {
        btnShare.setSelected(true);
        // The share button stays selected for about one second. The reset is scheduled on the main
        // thread from the timer thread.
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

    private void setImage() {
        // Unlike the header row, this row does not download an unsaved image; the image just stays
        // blank.
        if (item.imageSaved()) {
            // Cleared first, so a recycled row does not show the previous article's image.
            imgArticle.setImageBitmap(null);
            loadImage();
        } else {
            imgArticle.setImageBitmap(null);
        }
    }

    private void loadImage() {
        // Held so that a late result for a row since rebound can be spotted by reference.
        final Article loading = item;

        // Resizing runs on the io scheduler, and the bitmap is set on the main thread.
        getResizeImage().subscribeOn(Schedulers.io())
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
                        // A null bitmap, or one for an article the row no longer shows, leaves
                        // the current image in place.
                        if (bitmap != null && loading == item) {
                            imgArticle.setImageBitmap(bitmap);
                        }
                    }
                });
    }

    public static void share(View.OnClickListener shareItemClicked) {
        // Replaces the handler for every article row, even rows already bound, because the click
        // lambdas read the static field when tapped.
        shareAction = shareItemClicked;
    }

    public static void bookmark(View.OnClickListener bookmarkItemClicked) {
        bookmarkAction = bookmarkItemClicked;
    }

    private Observable<Bitmap> getResizeImage() {
        // A fixed 700 by 700 target that does not depend on screen size.
        return BaseUtils.getResizeImageRx(item.getId(), 700, 700);
    }
}
