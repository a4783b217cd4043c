/*
 * Shows the articles of one section in a swipeable pager, opened at the article whose id arrives
 * in the arguments. onCreate reads the id and the section name, and onCreateView picks that
 * section's data source. onActivityCreated reads the list and the start position and wires static
 * listeners. After a two-second delay it installs the adapter and jumps to that position.
 * Selecting a page tells that page's fragment to run its resume step. onDestroy drops the pending
 * set-up and both static listeners.
 */
package com.belsavel.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belsavel.R;
import com.belsavel.base.PagerFragment;
import com.belsavel.base.ui.AppFragment;
import com.belsavel.database.DatabaseController;
import com.belsavel.database.model.Article;
import com.belsavel.ui.adapter.ArticleDetailAdapter;

import java.util.List;

public class ArticleDetailFragment extends AppFragment {

    private String articleId = null;
    /**
     * Default section, used when the arguments carry no "article_section" key.
     */
    private String articleSection = DatabaseController.DataSource.ArticleSection.normal.toString();
    private ViewPager pager;
    private DatabaseController.DataSource dataSource;
    private ArticleDetailAdapter adapter;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.containsKey("articleId"))
                articleId = bundle.getString("articleId");
            if (bundle.containsKey("article_section"))
                articleSection = bundle.getString("article_section");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = (RelativeLayout) inflater.inflate(R.layout.fragment_article_details, container, false);
        pager = (ViewPager) fragmentView.findViewById(R.id.article_pager);
        // The section name is mapped back to its enum here. The list and every position lookup
        // below come from this one data source instance.
        dataSource = DatabaseController.DataSource
                .instance(DatabaseController.DataSource.ArticleSection.getArticleSection(articleSection));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<Article> articlesList = dataSource.getArticleList();
        // The position comes from the section's data source, taken with the list the pager shows
        // (a refresh during the delay would move it). A null articleId is passed through as is.
        int currentPosition = dataSource.listPosition(articleId);
        // Static field on the adapter class, so it applies to every ArticleDetailAdapter until
        // another screen sets it.
        ArticleDetailAdapter.articleSection
                = DatabaseController.DataSource.ArticleSection.getArticleSection(articleSection);
        // A click on a related-article view jumps the pager to the article whose id is the view's
        // String tag. Null tags and tags of other types are ignored.
        ArticleDetailAdapter.setMoreItemClicked(view -> {
            Object object = view.getTag();
            if (object != null && object instanceof String) {
                pager.setCurrentItem(dataSource.listPosition((String) object));
            }
        });
        // transparentAppBar gets true once the page has scrolled down from the top, and false
        // again at scrollY 0.
        PagerFragment.setScrollChangeListener((nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY)
                -> transparentAppBar(scrollY > 0));

        showLoading(true);
        handler = new Handler();
        handler.postDelayed(() -> {
            adapter = new ArticleDetailAdapter(activity, articlesList, activity.getMyFragmentManager());
            pager.setAdapter(adapter);
            // Keeps one page on each side of the current one alive.
            pager.setOffscreenPageLimit(1);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Lets the page that just became visible run its resume step with the
                    // activity.
                    adapter.getItem(position)
                            .onResumeFragment(activity);
                }

                @Override
                public void onPageScrollStateChanged(int position) {
                }
            });
            // Called after the listener is added. When ViewPager moves to a different item, for
            // example from 0 to 5, it dispatches onPageSelected, so the start page also gets its
            // resume step.
            pager.setCurrentItem(currentPosition);
        }, 2000);
    }

    @Override
    protected void setViews() {
        super.setViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void resumeViews() {
        super.resumeViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the delayed set-up when the screen is left before it ran, and the listeners that
        // hold this screen.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        ArticleDetailAdapter.setMoreItemClicked(null);
        PagerFragment.setScrollChangeListener(null);
    }
}
