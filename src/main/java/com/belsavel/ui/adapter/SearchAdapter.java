/*
 * Shows search-section articles, newest first, as plain article rows in a RecyclerView.
 * populateData loads and sorts a copy of the section's list and leaves the change notice to its
 * caller. Each row is an ArticleHolder wired to the constructor's click listener. The share and
 * bookmark helpers set static handlers that every article and header holder shares.
 */
package com.belsavel.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsavel.R;
import com.belsavel.base.ui.AppViewHolder;
import com.belsavel.base.ui.BaseRecyclerAdapter;
import com.belsavel.database.DatabaseController;
import com.belsavel.database.model.Article;
import com.belsavel.ui.adapter.holder.ArticleHeaderHolder;
import com.belsavel.ui.adapter.holder.ArticleHolder;
import com.belsavel.ui.adapter.holder.ListenerItemClick;

import java.util.ArrayList;
import java.util.Collections;

public class SearchAdapter extends BaseRecyclerAdapter<AppViewHolder, Article> {

    private ListenerItemClick listenerItemClick;

    public SearchAdapter(ListenerItemClick listenerItemClick) {
        this.listenerItemClick = listenerItemClick;
    }

    @Override
    public AppViewHolder<Article> onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored, so position 0, which gets type 0, still uses the plain article
        // layout.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_article, parent, false);
        ArticleHolder viewHolder = new ArticleHolder(itemView);
        viewHolder.setListenerItemClick(listenerItemClick);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Throws if items has not been assigned yet.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    protected void populateData() {
        super.populateData();

        // After loading and sorting, this method itself never calls notifyDataSetChanged.
        // A copy is sorted: the section's list may be going through downloads on another thread.
        items = new ArrayList<>(DatabaseController.DataSource.instance(DatabaseController.DataSource.ArticleSection.search)
                .getArticleList());
        // Newest articles first
        Collections.sort(items, (a, b) -> {
            Long t1 = a.getCreationTimestamp();
            Long t2 = b.getCreationTimestamp();
            // Timestamps 100 and 200 put the 200 article first. A null timestamp would throw when
            // unboxed.
            return (t1.longValue() == t2.longValue()) ? 0 : (t1.longValue() < t2.longValue() ? 1 : -1);
        });
    }

    @Override
    public void refreshData() {
        super.refreshData();
    }

    /**
     * Writes the same static fields as ArticleAdapter.shareArticle, so the last caller's handler
     * applies to all rows.
     */
    public static void shareArticle(View.OnClickListener onClickListener) {
        ArticleHolder.share(onClickListener);
        ArticleHeaderHolder.share(onClickListener);
    }

    public void saveArticle(View.OnClickListener onClickListener) {
        ArticleHolder.bookmark(onClickListener);
        ArticleHeaderHolder.bookmark(onClickListener);
    }
}
