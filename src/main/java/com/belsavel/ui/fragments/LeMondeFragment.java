/*
 * A variant of the article list for the leMonde section. It swaps in its own adapter, title and
 * refresh, and turns off loading more. Its refresh always calls the server and collects
 * media-enriched articles one at a time through a listener. Once as many have arrived as the
 * adapter shows, it replaces the section's stored list and asks the adapter to redraw with images.
 * The stream's own emissions and its completion only reload the list.
 */
package com.belsavel.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsavel.R;
import com.belsavel.database.DatabaseController;
import com.belsavel.database.model.Article;
import com.belsavel.network.ResponseListener;
import com.belsavel.network.ServerUtils;
import com.belsavel.ui.adapter.LeMondeAdapter;
import com.belsavel.utils.BaseUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmModel;

import java.util.ArrayList;
import java.util.List;

public class LeMondeFragment extends ArticleFragment {

    private List<Article>  articlesWithMedia;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the parent builds the view, so openArticleDetail sends leMonde to the detail
        // screen.
        articleSection = DatabaseController.DataSource.ArticleSection.leMonde;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void resumeViews() {
        // Replaces the parent's resume step instead of extending it. It sets only a fixed title
        // and does not reload the list on resume.
        setTitle("Le Monde");
    }

    @Override
    public void pullToRefresh() {
        super.pullToRefresh();
    }

    @Override
    protected void setViews() {
        super.setViews();
        // Left true after setup; the parent's showLoading() sets it back to false after each fetch
        // outcome.
        isLoadingMore = true;
    }

    @Override
    protected void setAdapter() {
        adapter = new LeMondeAdapter(LeMondeFragment.this);
        LeMondeAdapter.shareArticle(view -> {
            if (view.getTag() != null && view.getTag() instanceof Article) {
                String link = ((Article) view.getTag()).getLink();
                BaseUtils.share(activity, link);
            }
        });
    }

    @Override
    public boolean isCanGoBack() {
        return false;
    }

    @Override
    protected void refreshArticle() {

        if (ServerUtils.isNetworkAvailable(activity)) {
            // Unlike the parent, this checks for categorized articles, and the fetch runs whether
            // or not any exist. With a cache, the swipe spinner shows instead of the full-screen
            // loader.
            boolean hasArticle = DatabaseController.hasCategorizedArticle();
            showLoading(!hasArticle);
            refreshLoading(hasArticle);
            // A fresh list on each refresh, so articles from an earlier run are not counted.
            articlesWithMedia = new ArrayList<>();

            articlesSubscription = serverManager.leMondeWithMedia(new ResponseListener() {
                @Override
                public <T extends RealmModel> void onSuccess(T response) {
                    super.onSuccess(response);
                    Log.w("mauricien_tag", "le monde success media responseListener");
                    articlesWithMedia.add((Article)response);

                    // With 20 rows in the adapter, the 20th arrival and every later one store the
                    // whole list and redraw. A null adapter stores nothing.
                    if (adapter != null && articlesWithMedia.size() >= adapter.getItemCount()) {
                        DatabaseController.DataSource
                                .instance(DatabaseController.DataSource.ArticleSection.leMonde)
                                        .refreshArticlesList(articlesWithMedia);
                        reloadArticleWithImage();
                    }
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(article -> reloadArticle(), e -> {
                        activity.showError(e.getMessage());
                        showLoading();
                    }, () -> {
                        Log.w("mauricien_tag", "load le monde with image completed");
                        reloadArticle();
                    });

        } else toast(R.string.err_no_internet_connection);
    }

    @Override
    public void reloadArticle() {
        super.reloadArticle();
    }

    public void reloadArticleWithImage () {
        if (adapter != null)
            ((LeMondeAdapter)adapter).refreshDataWithImage();
    }

    @Override
    public void loadMore() {
        // Loading more is disabled for this section.
        return;
    }
}
