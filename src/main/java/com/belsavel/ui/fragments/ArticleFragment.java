/*
 * Lists the articles in a RecyclerView and opens a detail screen when one is clicked. setViews
 * sets up the list and starts a server refresh. If the app was opened from a notification, it also
 * fetches that article and opens it. Fetch callbacks never touch the rows directly: each emission
 * or completion calls reloadArticle, which resets the loading indicators and asks the adapter to
 * refresh its data. Pull-to-refresh, load-more and every resume end in that same call, and onPause
 * disposes the stored refresh subscription.
 */
package com.belsavel.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsavel.R;
import com.belsavel.base.ui.BaseRecyclerAdapter;
import com.belsavel.base.ui.RecyclerFragment;
import com.belsavel.database.DatabaseController;
import com.belsavel.database.model.Article;
import com.belsavel.network.ServerUtils;
import com.belsavel.ui.adapter.ArticleAdapter;
import com.belsavel.ui.adapter.holder.ListenerItemClick;
import com.belsavel.utils.BaseUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ArticleFragment extends RecyclerFragment implements ListenerItemClick {

    /**
     * Static, so it can be set before this screen exists. setViews reads it once and resets it to
     * false, so a later setViews does not open the article again. The id field beside it is never
     * cleared.
     */
    public static boolean fromNotification = false;
    public static String articleNotificationId = null;

    protected LinearLayoutManager layoutManager;
    protected BaseRecyclerAdapter adapter;
    protected Disposable articlesSubscription;
    /**
     * The section passed on to the detail screen. Subclasses replace it before the view is
     * created.
     */
    protected DatabaseController.DataSource.ArticleSection articleSection = DatabaseController.DataSource.ArticleSection.normal;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void setViews() {
        super.setViews();
        setRecyclerView();
        initObserver();

        if (fromNotification) {
            fromNotification = false;
            // A null or empty id skips the fetch, and the flag is already cleared either way.
            if (!TextUtils.isEmpty(articleNotificationId)) {
                serverManager.singleArticle(articleNotificationId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(article -> {
                            // Opens the article by the id that the server returned. Errors are
                            // only printed.
                            openArticleDetail(article.getId());
                        }, Throwable::printStackTrace);
            }
        }
    }

    private void setRecyclerView() {
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);
        setAdapter();
        setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void openArticleDetail(String articleId) {
        appBarPresenter.setTransparentBg(true);
        Bundle bundle = new Bundle();
        bundle.putString("articleId", articleId);
        // These keys must match the ones ArticleDetailFragment.onCreate reads. The section travels
        // as its toString value and is mapped back to the enum there.
        bundle.putString("article_section", articleSection.toString());

        ArticleDetailFragment articleDetailFragment = new ArticleDetailFragment();
        articleDetailFragment.setArguments(bundle);
        activity.addFragment(articleDetailFragment, true);
    }

    protected void setAdapter () {
        adapter = new ArticleAdapter(ArticleFragment.this);
        // Set through a static method on the adapter class. Only views tagged with an Article
        // share that article's link.
        ArticleAdapter.shareArticle(view -> {
            Object object = view.getTag();
            if (object != null && object instanceof Article) {
                String link = ((Article) object).getLink();
                BaseUtils.share(activity, link);
            }
        });
    }

    @Override
    public void reloadArticle() {
        super.reloadArticle();
        // Clears the swipe spinner, hides the loader and load-more indicators and resets
        // isLoadingMore, and only then lets the adapter re-read its data. adapter is null until
        // setRecyclerView has run.
        refreshLoading(false);
        showLoading();
        if (adapter != null) adapter.refreshData();
    }

    protected void refreshArticle() {

        if (ServerUtils.isNetworkAvailable(activity)) {
            // Always reads the normal section's cache, whatever articleSection holds.
            List<Article> articlesList = DatabaseController.DataSource
                    .instance(DatabaseController.DataSource.ArticleSection.normal).getArticleList();
            // A cache of exactly one article counts as empty. In that case the full-screen loader
            // shows and a fetch runs even without a pull.
            boolean hasArticle = articlesList != null && articlesList.size() > 1;
            showLoading(!hasArticle);

            // With two or more cached articles, a fetch runs only when swipeRefreshLayout.isRefreshing()
            // returns true.
            if (!hasArticle || swipeRefreshLayout.isRefreshing()) {
                // A refresh still running is cancelled, so only the newest one calls back.
                if (articlesSubscription != null) articlesSubscription.dispose();
                // Each emitted article reloads the whole list, so rows appear as articles arrive.
                // An error shows its message and turns every indicator off.
                articlesSubscription = serverManager.articleAndImages()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(article -> reloadArticle(), e -> {
                            activity.showError(e.getMessage());
                            showLoading();
                        }, () -> {
                            reloadArticle();
                            Log.w("mauricien_tag", "load article with image completed");
                            // The completion handler calls dispose() on the same stored handle
                            // that onPause uses.
                            articlesSubscription.dispose();
                        });
            }
        } else toast(R.string.err_no_internet_connection);
    }

    /**
     * Turns every indicator off and clears isLoadingMore; each fetch outcome ends here.
     */
    protected void showLoading() {
        isLoadingMore = false;
        showLoading(false);
        showLoadMore(false);
    }

    @Override
    public void pullToRefresh() {
        super.pullToRefresh();
        refreshArticle();
    }

    @Override
    public void loadMore() {
        super.loadMore();
        // Without a network nothing happens here and no toast is shown. Each emission reloads the
        // list, as in refreshArticle.
        if (ServerUtils.isNetworkAvailable(activity)) {
            showLoadMore(true);
            serverManager.loadMore()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(article -> reloadArticle(), e -> {
                        activity.showError(e.getMessage());
                        showLoading();
                    }, () -> {
                        Log.w("mauricien_tag", "load more   article with image completed");
                        reloadArticle();
                    });
        }
    }

    @Override
    public boolean isCanGoBack() {
        return false;
    }

    protected void refreshLoading(boolean isRefreshing) {
        setRefreshing(isRefreshing);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void resumeViews() {
        super.resumeViews();
        setTitle(getCategoryName());
        // Every resume redraws the list from the adapter's data and makes no server call of its
        // own.
        reloadArticle();
    }

    protected void initObserver() {
        refreshArticle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposing here stops a running refresh from calling back after the screen has left.
        if (articlesSubscription != null)
            articlesSubscription.dispose();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The app bar is transparent only while layoutManager.findFirstVisibleItemPosition() reports 0.
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        appBarPresenter.setTransparentBg(firstVisiblePosition == 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemClick(String articleId) {
        openArticleDetail(articleId);
    }
}
