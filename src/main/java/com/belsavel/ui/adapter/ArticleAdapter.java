/*
 * Feeds a RecyclerView of articles from the default data source and mixes three row kinds: a
 * header at the top, ad rows and plain article rows. getItemViewType picks the kind for each
 * position, and onCreateViewHolder inflates the matching layout and holder. Header and article
 * holders get the click listener passed to the constructor; ad holders get none. Share and
 * bookmark handlers go into static fields of both holder classes.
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
import com.belsavel.ui.adapter.holder.PubHolder;

public class ArticleAdapter extends BaseRecyclerAdapter<AppViewHolder, Article> {

    /**
     * Both special types are negative, so they can never equal the plain article type, which
     * getItemViewType returns as 1.
     */
    private static final int HEADER_VIEW = -900;
    private static final int PUB_VIEW = -1000;
    private ListenerItemClick listenerItemClick;

    public ArticleAdapter(ListenerItemClick listenerItemClick) {
        this.listenerItemClick = listenerItemClick;
    }

    @Override
    public AppViewHolder<Article> onCreateViewHolder(ViewGroup parent, int viewType) {

        AppViewHolder viewHolder;
        if (viewType == HEADER_VIEW) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_article_header, parent, false);
            viewHolder = new ArticleHeaderHolder(itemView);
            ((ArticleHeaderHolder) viewHolder).setListenerItemClick(listenerItemClick);
        } else if (viewType == PUB_VIEW) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_pub, parent, false);
            viewHolder = new PubHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_article, parent, false);
            viewHolder = new ArticleHolder(itemView);
            ((ArticleHolder) viewHolder).setListenerItemClick(listenerItemClick);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Throws if items has not been assigned yet. The header and ad rows use positions within
        // this same count, so no extra rows are added for them.
        return items.size();
    }

    // First row is the header, every sixth row after it is an ad
    @Override
    public int getItemViewType(int position) {
        // Position 0 gives HEADER_VIEW, position 6 or 12 gives PUB_VIEW, and position 7 gives 1. A
        // 1 falls through to the plain article layout.
        return position == 0 ? HEADER_VIEW
                : position % 6 == 0 ? PUB_VIEW
                : 1;
    }

    @Override
    protected void populateData() {
        super.populateData();
        items = DatabaseController.DataSource.instance().getArticleList();
        notifyDataSetChanged();
    }

    @Override
    public void refreshData() {
        super.refreshData();
    }

    /**
     * Though static, this sets the share handler for every ArticleHolder and ArticleHeaderHolder,
     * including rows that belong to other adapters. saveArticle writes the bookmark fields in the
     * same way.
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
