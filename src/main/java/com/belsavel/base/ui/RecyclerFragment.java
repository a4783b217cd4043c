/*
 * Base list screen with pull-to-refresh and load-more paging. onCreateView inflates the swipe
 * layout, finds the list, the refresh widget and the footer progress bar, and registers the
 * fragment itself as refresh, paging and scroll listener. Subclasses can replace those listeners
 * through the setters. onActivityCreated then attaches a scroll listener that adds up vertical
 * scroll, forwards scroll events and checks whether the end of the list is reached. Subclasses
 * must pass a LinearLayoutManager to setLayoutManager before the first downward scroll.
 */
package com.belsavel.base.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belsavel.R;
import com.belsavel.base.ui.callbacks.BaseViewListener;
import com.belsavel.base.ui.callbacks.RecyclerOnScrollListener;

public class RecyclerFragment extends AppFragment implements
        SwipeRefreshLayout.OnRefreshListener, BaseViewListener, RecyclerOnScrollListener {

    /**
     * Static, so every instance shares it. It is overwritten with the first visible position on
     * each downward scroll.
     */
    private static int recyclerPastVisibleTop = 0;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected LinearLayoutManager layoutManager;
    protected ProgressBar loadMoreProgress;
    protected int visibleItemCount;
    protected int totalItemCount;
    protected int pastVisiblesItems;
    /**
     * Set when a page request goes out. Nothing in this class clears it, so a subclass must reset
     * it before load-more can fire again.
     */
    protected boolean isLoadingMore = false;
    /**
     * Keeps onRefresh from starting overlapping refreshes; setRefreshing(false) clears it.
     */
    protected boolean isRefreshingData = false;
    /**
     * Sum of every dy since setView attached its listener, which is the list's net vertical scroll
     * in pixels.
     */
    protected int overallYScroll = 0;
    private BaseViewListener baseViewListener;
    private RecyclerOnScrollListener recyclerOnScrollListener;


    public RecyclerFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppActivity) getActivity();
        fragmentView = (RelativeLayout) inflater.inflate(R.layout.fragment_swipe_to_refresh, container, false);
        // Setup views
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_layout);
        loadMoreProgress = (ProgressBar) fragmentView.findViewById(R.id.load_more_progress);
        setRecyclerOnScrollListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        setBaseViewListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each call adds another scroll listener, so this must run only once per created view.
        setView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void setView() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (recyclerOnScrollListener != null)
                    recyclerOnScrollListener.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                overallYScroll = overallYScroll + dy;

                if (recyclerOnScrollListener != null)
                    recyclerOnScrollListener.onScrolled(recyclerView, dx, dy);

                // Runs after the events are forwarded, so subclass scroll handlers see each event
                // before paging is checked.
                loadmore(dy);
            }
        });
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forces a new layout pass after a configuration change that this fragment handles itself.
        fragmentView.requestLayout();
    }

    protected void enableSwipeToRefresh(boolean enabled) {
        if (swipeRefreshLayout != null) {
            // true allows the pull gesture; false hides the spinner and blocks the gesture.
            if (!enabled) swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(enabled);
        }
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    private void loadmore(int dy) {
        // Only downward scrolls (positive dy) can trigger paging. Upward or zero scrolls skip
        // every check, including the layout manager check.
        if (dy > 0) {
            if (layoutManager == null) {
                throw new RuntimeException("need to call setLayoutManager from parent superclass");
            }

            visibleItemCount = layoutManager.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
            recyclerPastVisibleTop = pastVisiblesItems;

            // Fires once the last visible item is the last item. For example, 5 visible children
            // starting at position 15 of 20 items give 5 + 15 >= 20.
            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                // The flag blocks repeat calls while scrolling continues, and nothing is requested
                // without a connection.
                if (!isLoadingMore && hasInternet()) {
                    isLoadingMore = true;
                    baseViewListener.loadMore();
                }
            }
        }
    }


    protected void setRefreshing(boolean isRefreshingData) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(isRefreshingData);
        }
        // The flag is stored even when the widget is null, so onRefresh stays consistent.
        this.isRefreshingData = isRefreshingData;
    }


    @Override
    public void onRefresh() {
        // A second pull during a refresh, or any pull without a connection, goes to else. That
        // branch hides the spinner and clears the flag.
        if (!isRefreshingData && hasInternet()) {
            isRefreshingData = true;
            baseViewListener.pullToRefresh();
        } else {
            setRefreshing(false);
        }
    }

    public void setBaseViewListener(BaseViewListener listener) {
        baseViewListener = listener;
    }

    public void setRecyclerOnScrollListener(RecyclerOnScrollListener onScrollListener) {
        recyclerOnScrollListener = onScrollListener;
    }

    /**
     * Empty defaults. The fragment registers itself as the listener, so subclasses override these
     * to react.
     */
    @Override
    public void loadMore() {
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

}
