/*
 * Shows one article's detail page inside a pager, identified by the id and section passed in its
 * arguments. setArticleView looks the article up in the DatabaseController.DataSource for that
 * section, then fills the title, time, share button, video button, tags, square header image, HTML
 * body, a strip of up to four following articles and an image flipper of extra media. When the
 * body is not stored locally, ServerManager fetches it on an IO thread, the result is handled on
 * the main thread, and its media are downloaded before the flipper is rebuilt. The scroll and
 * related-article click listeners are static, so one host setting serves every page. Content is
 * filled from initArticleView on resume, or from onResumeFragment when it has not been filled yet.
 */
package com.belsavel.base;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.gson.Gson;
import com.belsavel.R;
import com.belsavel.base.ui.AppActivity;
import com.belsavel.base.ui.AppFragment;
import com.belsavel.base.ui.callbacks.FragmentLifeCycle;
import com.belsavel.base.views.CustomHtmlTextView;
import com.belsavel.base.views.CustomTextView;
import com.belsavel.base.views.ServerImage;
import com.belsavel.base.views.TagView;
import com.belsavel.database.DatabaseController;
import com.belsavel.database.model.Article;
import com.belsavel.database.model.Category;
import com.belsavel.database.model.MediaSize;
import com.belsavel.network.ServerManager;
import com.belsavel.network.ServerUtils;
import com.belsavel.utils.BaseUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apmem.tools.layouts.FlowLayout;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;

public class PagerFragment extends AppFragment implements SwipeRefreshLayout.OnRefreshListener, FragmentLifeCycle {

    private String articleId;
    private Article article;
    private ImageView headerImage;

    private CustomHtmlTextView title;
    private CustomHtmlTextView summary;
    private CustomHtmlTextView content;
    private FlowLayout tagsLayout;
    private View back;
    private View share;
    private View icShare;
    private View next;
    private View prev;
    private ViewFlipper imageFlipper;
    private CustomTextView time;
    private ScrollView scrollView;

    private int imageHeight;
    private LinearLayout layout4Article;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView btnPlay;
    private PublisherAdView mPublisherAdView;
    private View flipperLayout;
    private PublisherAdRequest adRequest;
    private AdSize customAdSize;

    /**
     * Static, so every page forwards its scroll events to the single listener the host registered.
     */
    private static NestedScrollView.OnScrollChangeListener scrollChangeListener;

    Animation animationFlipIn;
    Animation animationFlipOut;

    private DatabaseController.DataSource dataSource;

    /**
     * Shared by all pages; tapping a related-article row does nothing while it is null.
     */
    private static View.OnClickListener moreItemClicked;

    /**
     * Stays normal when the arguments carry no section.
     */
    private DatabaseController.DataSource.ArticleSection articleSection = DatabaseController.DataSource.ArticleSection.normal;

    /**
     * Set at the start of setArticleView and never cleared, so onResumeFragment fills the page
     * only if setArticleView has not yet run on this instance.
     */
    private boolean contentHasBeenSet = false;

    /**
     * The keys written here are the ones onCreate reads back.
     */
    public static PagerFragment newInstance(String articleId, String articleSection) {

        PagerFragment mFragment = new PagerFragment();

        Bundle args = new Bundle();
        args.putString("articleId", articleId);
        args.putString("article_section", articleSection);
        mFragment.setArguments(args);

        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves the default: a null id, or the normal section.
            if (bundle.containsKey("articleId"))
                articleId = bundle.getString("articleId");
            if (bundle.containsKey("article_section"))
                articleSection = DatabaseController.DataSource.ArticleSection.getArticleSection(bundle.getString("article_section"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is stored in fragmentView before super.onCreateView, whose return value is
        // the view that is handed back.
        fragmentView = (RelativeLayout)inflater.inflate(R.layout.row_article_details, container, false);
        title = (CustomHtmlTextView) fragmentView.findViewById(R.id.txt_article_title);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume puts the page back at the top, which needs scrollView to have been bound by
        // initArticleView.
        scrollView.scrollTo(0, 0);
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    protected void resumeViews() {
        super.resumeViews();
        initArticleView();
    }

    @Override
    public void onResumeFragment(AppActivity activity) {
        this.activity = getMyActivity();
        if (!contentHasBeenSet) setArticleView();
    }

    @Override
    public void onPauseFragment() {
    }

    @Override
    public void onRefresh() {
    }

    private void initArticleView() {
        scrollView = (ScrollView)fragmentView.findViewById(R.id.detail_scrollview);
        // Hands the page's scrolling on to the listener the detail screen set.
        scrollView.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The view argument is null because the source is a plain ScrollView, not the
            // NestedScrollView the listener type expects.
            if (scrollChangeListener != null) scrollChangeListener.onScrollChange(null, scrollX, scrollY, oldScrollX, oldScrollY);
        });
        headerImage = (ImageView)fragmentView.findViewById(R.id.img_header);
        btnPlay = (ImageView)fragmentView.findViewById(R.id.ic_play);
        title = (CustomHtmlTextView) fragmentView.findViewById(R.id.txt_article_title);
        summary = (CustomHtmlTextView) fragmentView.findViewById(R.id.txt_article_summary);
        content = (CustomHtmlTextView) fragmentView.findViewById(R.id.txt_html);
        tagsLayout = (FlowLayout) fragmentView.findViewById(R.id.layout_tags);
        back = (View)fragmentView.findViewById(R.id.back_article);
        back.setOnClickListener(view -> getMyActivity().onBackPressed());
        share = (View) fragmentView.findViewById(R.id.btn_share);
        icShare = (View) fragmentView.findViewById(R.id.ic_share);
        time = (CustomTextView)fragmentView.findViewById(R.id.txt_time);

        layout4Article = (LinearLayout)fragmentView.findViewById(R.id.layout_four_article);

        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_layout);
        imageFlipper = (ViewFlipper) fragmentView.findViewById(R.id.media_flipper);
        swipeRefreshLayout.setOnRefreshListener(this);

        next = fragmentView.findViewById(R.id.next);
        prev = fragmentView.findViewById(R.id.prev);
        flipperLayout = fragmentView.findViewById(R.id.flipperLayout);

        mPublisherAdView = (PublisherAdView)fragmentView.findViewById(R.id.publisherAdView);
        adRequest = new PublisherAdRequest.Builder().build();
        // Fixed 300 by 250 ad slot; a new request is loaded each time the views are bound.
        customAdSize = new AdSize(300, 250);
        mPublisherAdView.setAdSizes(customAdSize);
        mPublisherAdView.loadAd(adRequest);

        // Fills the content right after the views are bound and marks it as set.
        setArticleView();
    }

    private void shareState() {
        icShare.setSelected(true);
        // Timer runs its task on its own background thread, which ends once the task has run. The
        // reset below is not done directly on the view. The icon stays selected for 1000 ms.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Views may only be touched on the Android main thread, so the reset is posted
                // there.
                AndroidSchedulers.mainThread().createWorker().schedule(() -> icShare.setSelected(false));
                // Cancelling after the single run lets the timer's thread end.
                timer.cancel();

            }
        }, ServerUtils.SECOND);
    }

    private void setArticleView() {
        contentHasBeenSet = true;
        // The section picks the data source; when the id is not found, nothing is filled, although
        // contentHasBeenSet stays true.
        dataSource = DatabaseController.DataSource.instance(articleSection);
        article = dataSource.getArticle(articleId);
        if (article != null) {
            title.setHtml(article.getTitle());
            time.setText(article.getPublishInterval());

            share.setOnClickListener(v -> {
                shareState();
                // The link is read when the button is clicked, so it reflects any article fetched
                // from the server later.
                String link = article.getLink();
                BaseUtils.share(getMyActivity(), link);
            });

            videoSetUp();

            // Runs in order: header, body, related rows, flipper. An exception stops the remaining
            // steps, and its stack trace is printed.
            try {
                setHeaderImage();
                setArticleContent();
                set4ArticleLayout();
                showMediaFlipper();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setTextContent(String articleContent) {
        // Hides the loading indicator even when the content is empty and nothing is rendered.
        showLoading(false);
        if (!TextUtils.isEmpty(articleContent)) {
            content.setHtml(articleContent, new HtmlHttpImageGetter(content));
        }
    }

    private void setHeaderImage() {
        activity = getMyActivity();
        // Dividing by 1.0 keeps the full width, so the header is square: a 1080 px wide screen
        // gives 1080 by 1080.
        imageHeight = (int) (BaseUtils.screenWidth(activity) / 1.0);
        headerImage.getLayoutParams().width = BaseUtils.screenWidth(activity);
        headerImage.getLayoutParams().height = imageHeight;

        headerImage.requestLayout();
        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        List<Category> categories = article.getCategories();
        // Shown here; hidden again by setTextContent or by the error and offline branches of
        // setArticleContent.
        showLoading(true);

        if (categories != null) {
            // Cleared first so that a second call does not duplicate the tags.
            tagsLayout.removeAllViews();
            for (Category category: categories) {
                String catTitle = category.getTitle();
                TagView tView = new TagView(activity);
                tView.setLabel(catTitle);
                tagsLayout.addView(tView);
            }
        }

        // The header bitmap is loaded only when the article reports its image as saved.
        if (article.imageSaved()) loadImage();
    }

    private void videoSetUp() {
        // Only articles with video get the play button and a clickable header; otherwise both keep
        // their layout defaults.
        if (article.hasVideo()) {
            btnPlay.setVisibility(View.VISIBLE);
            btnPlay.setSelected(false);
            btnPlay.setOnClickListener(view -> playVideo(article));

            headerImage.setOnClickListener(view -> playVideo(article));
        }
    }

    private void setArticleContent() {
        if (article.hasContent()) {
            setTextContent(article.getContent());
        } else {
            // Without stored content the body can only come from the server, so the network is
            // checked first.
            if (ServerUtils.isNetworkAvailable(AppActivity.getStaticActivity())) {

                showLoading(true);

                // Ids containing this substring are fetched with mondeArticle, all others with
                // singleArticle; both results are handled the same way.
                if (articleId.contains("newsmlmmd")) {
                    ServerManager.getInstance().mondeArticle(articleId).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(article -> {
                        showLoading(false);
                        // Replaces the field, so sharing and the flipper use the fetched article.
                        this.article = article;
                        setTextContent(article.getContent());
                        // Media download starts only after the body is shown; the flipper is
                        // rebuilt in onComplete, which never runs if the download stream fails,
                        // and per-item results are only logged.
                        ServerManager.getInstance().downloadMediaImages(article.getMediaSizes()).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(size -> {
                            // on next
                            Log.w("media_download", "Download additional media on next media size");
                        }, error -> {
                            // on error
                            Log.e("media_download", "on error media size", error);
                        }, () -> {
                            Log.w("media_download", "Download additional media completed");
                            showMediaFlipper();
                        });
                    }, error -> {
                        // On a fetch error, loading is hidden and the page keeps whatever was
                        // already set.
                        showLoading(false);
                        error.printStackTrace();
                    });
                }
                else {
                    ServerManager.getInstance().singleArticle(articleId).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(article -> {
                        showLoading(false);
                        this.article = article;
                        setTextContent(article.getContent());
                        ServerManager.getInstance().downloadMediaImages(article.getMediaSizes()).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(size -> {
                            // on next
                            Log.w("media_download", "Download additional media on next media size");

                        }, error -> {
                            // on error
                            Log.e("media_download", "on error media size", error);
                        }, () -> {
                            Log.w("media_download", "Download additional media completed");
                            showMediaFlipper();
                        });
                    }, error -> {
                        showLoading(false);
                        error.printStackTrace();
                    });
                }
            } else {
                // Offline with no stored body, the user gets a toast and the body stays empty.
                showLoading(false);
                toast(R.string.err_no_internet_connection);
            }
        }

    }

    private void playVideo(Article article) {
        // Marks the button as pressed before the activity plays the video by id.
        btnPlay.setSelected(true);
        String videoID = article.getVideoId();
        getMyActivity().playVideo(videoID);
    }


    private AppActivity getMyActivity() {

        // Falls back to the static activity while the field is null, for example before
        // onResumeFragment has set it.
        if (activity == null) activity = AppActivity.getStaticActivity();

        return activity;
    }

    private void loadImage() {
        // Decodes on an IO thread and sets the bitmap on the main thread; null bitmaps and errors
        // leave the header unchanged.
        getResizeImage().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DisposableObserver<Bitmap>() {
                @Override
                public void onNext(Bitmap bitmap) {
                    showBitmap(bitmap);
                }

                void showBitmap(Bitmap bitmap) {
                    if (bitmap != null) {
                        headerImage.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showMediaFlipper() {

        animationFlipIn = AnimationUtils.loadAnimation(getMyActivity(),
            R.anim.enter_from_right);

        animationFlipOut = AnimationUtils.loadAnimation(getMyActivity(),
            R.anim.exit_to_left);

        boolean hasMedia = article.hasAdditionalMedia();
        // The flipper area is hidden entirely when there is no extra media.
        int visibleMode = hasMedia? View.VISIBLE : View.GONE;

        // Old images are removed before any reload, so a rebuild never stacks duplicates.
        imageFlipper.removeAllViews();

        next.setOnClickListener(view -> imageFlipper.showNext());
        // ViewFlipper wraps a negative index to the last child, so prev on the first image shows
        // the last one.
        prev.setOnClickListener(view -> imageFlipper.setDisplayedChild(imageFlipper.getDisplayedChild() - 1));

        flipperLayout.setVisibility(visibleMode);
        if (hasMedia) {

            RealmList<MediaSize> mediaSizes = article.getMediaSizes();
            Log.i("29/08/2018", String.valueOf(mediaSizes.size()) + " " + new Gson().toJson(mediaSizes));
            List<Bitmap> list = new ArrayList<>();
            // Each MediaSize becomes a bitmap read under the key media_<id> at 500 by 450;
            // non-null results are collected on the main thread, and the flipper is rebuilt only
            // when the stream completes.
            Observable.just(mediaSizes).subscribeOn(Schedulers.io())
                .flatMapIterable(s -> s)
                .flatMap(size -> BaseUtils.getResizeImageRx(String.format("media_%s", size.realmGet$id()), 500, 450))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    if (bitmap != null) {
                        list.add(bitmap);
                    }
                }, error -> error.printStackTrace(), () -> {
                    // If no bitmap loaded, the flipper stays empty from the earlier clear.
                    if (list != null && list.size() > 0) {
                        imageFlipper.removeAllViews();
                        for (Bitmap bitmap : list) {
                            if (bitmap != null) {
                                ImageView imageView = new ImageView(getMyActivity());
                                imageFlipper.addView(imageView);
                                // Layout params exist only after addView, so the size is set after
                                // adding.
                                imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                                imageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                                imageView.requestLayout();
                                imageView.setImageBitmap(bitmap);
                            }
                        }

                        loadFlipperAnimation();
                    }
                });

            // Starts cycling at once; it starts again on completion, once the bitmaps have been
            // added.
            loadFlipperAnimation();

        } // if media exists
    }

    private void loadFlipperAnimation() {

        Runnable r = () -> {
            // Advances only when there is more than one image to flip between.
            if (imageFlipper.getChildCount() > 1) {
                imageFlipper.showNext();
            }
        };

        // The Handler binds to the calling thread's looper, the main thread here, so the runnable
        // can touch the flipper.
        final Handler handler = new Handler();
        imageFlipper.setClickable(true);
        imageFlipper.setFocusable(true);
        imageFlipper.setInAnimation(animationFlipIn);
        imageFlipper.setOutAnimation(animationFlipOut);
        imageFlipper.setFlipInterval(2000);
        imageFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the pending runnable before reposting keeps one advance queued, so each
                // in-animation end schedules the next flip 3000 ms later.
                handler.removeCallbacks(r);
                handler.postDelayed(r, 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Triggers the first flip now; later flips are chained through onAnimationEnd.
        handler.post(r);

    }

    private void set4ArticleLayout() {
        // Cleared first so that re-filling does not append a second set of rows.
        layout4Article.removeAllViews();
        List<Article> articleList = dataSource.getArticleList();
        int listPosition = dataSource.listPosition(articleId);
        // An id not found in the list counts as position 0, so the rows start at index 1.
        if (listPosition < 0) listPosition = 0;

        // Builds rows for the next four positions. With 6 articles at position 4, i runs 5 to 8,
        // giving indexes 5, 0, 1 and 2.
        for (int i = listPosition + 1; i < listPosition + 5; i++) {

            int index = i;

            // wrap around to the start of the list
            if (i >= articleList.size()) {
                // Subtracts the size only once, so with 3 articles at position 2 the indexes are
                // 0, 1, 2 and 3; the last raises an exception, which the catch turns into a
                // skipped row.
                index = i - articleList.size();
            }

            try {
                Article article = articleList.get(index);

                View row = LayoutInflater.from(getMyActivity()).inflate(R.layout.row_article, fragmentView,
                    false);

                ServerImage articleImage = (ServerImage) row.findViewById(R.id.article_img);
                CustomTextView txtSummary = (CustomTextView) row.findViewById(R.id.txt_summary);
                row.findViewById(R.id.btn_time);
                View btnShare = row.findViewById(R.id.btn_share);

                CustomTextView txttime = (CustomTextView) row.findViewById(R.id.txt_time);
                // The tag carries the article id on the row that is passed to the shared click
                // listener.
                row.setTag(article.getId());

                articleImage.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        articleImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removes itself so that the row re-layout runs once, after the
                                // image's first layout following attachment.
                                articleImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                row.requestLayout();
                            }
                        });
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {

                    }
                });

                if (article != null) {
                    txtSummary.setText(article.getTitle());
                    txttime.setText(article.getPublishInterval());
                    btnShare.setOnClickListener(view -> {
                        String link = article.getLink();
                        BaseUtils.share(getMyActivity(), link);
                    });


                    row.setOnClickListener(view -> {
                        if (view.getId() != R.id.btn_share && moreItemClicked != null) {
                            // Shows loading before handing the row to the shared listener, which
                            // is expected to open that article.
                            showLoading(true);
                            moreItemClicked.onClick(view);
                        }
                    });

                    // Related thumbnails are decoded at 700 by 700, and only for articles whose
                    // image is saved.
                    if (article.imageSaved()) setMoreImage(article, articleImage);

                    layout4Article.addView(row);
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Static, so one registration applies to every page.
     */
    public static void setMoreItemClicked(View.OnClickListener moreItemClicked) {
        PagerFragment.moreItemClicked = moreItemClicked;
    }

    private Observable<Bitmap> getMoreResizeImage(Article article){
        return BaseUtils.getResizeImageRx(article.getId(), 700, 700);
    }

    private void setMoreImage(Article article, ImageView imageView) {
        getMoreResizeImage(article).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DisposableObserver<Bitmap>() {
                @Override
                public void onNext(Bitmap bitmap) {
                    showBitmap(bitmap);
                }

                void showBitmap(Bitmap bitmap) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Static, so one registration applies to every page.
     */
    public static void setScrollChangeListener(NestedScrollView.OnScrollChangeListener scrollChangeListener) {
        PagerFragment.scrollChangeListener = scrollChangeListener;
    }

    @Override
    public boolean isCanGoBack() {
        return true;
    }

    /**
     * Sized to the screen width and a quarter of its height: 1080 by 1920 gives a 1080 by 480
     * bitmap.
     */
    private Observable<Bitmap> getResizeImage() {
        return BaseUtils.getResizeImageRx(
            article.getId(),
            BaseUtils.screenWidth(getMyActivity()),
            BaseUtils.screenHeight(getMyActivity()) / 4);
    }

    private Observable<List<Bitmap>> getListResizeImage(List<String> mediaSizes) {
        return BaseUtils.getResizeImageRx(mediaSizes, BaseUtils.screenWidth(getMyActivity()),
            BaseUtils.screenHeight(getMyActivity()) / 4);
    }
}
