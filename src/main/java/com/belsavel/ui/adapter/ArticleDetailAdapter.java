/*
 * Pages through a list of articles with one PagerFragment per article. All the fragments are built
 * in the constructor from each article's id and the static section name. getItem returns the
 * prebuilt fragment for a position. getCount falls back to zero when no list was given, so the
 * pager then asks for no pages.
 */
package com.belsavel.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belsavel.base.PagerFragment;
import com.belsavel.base.ui.AppActivity;
import com.belsavel.database.DatabaseController;
import com.belsavel.database.model.Article;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailAdapter extends FragmentStatePagerAdapter {

    private List<Article> articles;
    private List<PagerFragment> pagerFragments = new ArrayList<>();
    /**
     * Shared by every instance and read only in the constructor, so it must be set before the
     * adapter is built for it to apply.
     */
    public static DatabaseController.DataSource.ArticleSection articleSection = DatabaseController.DataSource.ArticleSection.normal;

    public ArticleDetailAdapter(AppActivity activity, List<Article> articles, FragmentManager fm) {
        super(fm);
        this.articles = articles;

        pagerFragments = new ArrayList<>();
        if (articles != null) {
            for (Article article : articles) {
                pagerFragments.add(PagerFragment.newInstance(article.getId(),
                        articleSection.toString()));
            }
        }
    }

    @Override
    public PagerFragment getItem(int position) {
        Article article = articles.get(position);
        return pagerFragments.get(position);
    }

    @Override
    public int getCount() {
        return articles == null ? 0 : articles.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * Only notifies the pager. The fragment list stays as the constructor built it.
     */
    public void refreshAdapter() {
        notifyDataSetChanged();
    }

    public static void setMoreItemClicked(View.OnClickListener moreItemClicked) {
        PagerFragment.setMoreItemClicked(moreItemClicked);
    }
}
