/*
 * Base for screen fragments. onAttach takes the shared ServerManager and the activity's app bar
 * presenter. onCreateView returns fragmentView, so a subclass must build that view before the view
 * is created; setViews runs later, and if fragmentView is still null the fragment has no view. The
 * helpers toggle progress indicators in the activity's layout, set the bar's title and background,
 * and read the current category's title. The listener callbacks and onBackPressed do nothing here,
 * and isCanGoBack answers true unless a subclass overrides it.
 */
package com.belsavel.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belsavel.R;
import com.belsavel.base.ui.callbacks.ServerDataListener;
import com.belsavel.database.DatabaseController;
import com.belsavel.database.model.Category;
import com.belsavel.network.ServerManager;
import com.belsavel.network.ServerUtils;
import com.belsavel.ui.presenters.AppBarPresenter;

/**
 * Screen fragment: subclasses inflate fragmentView, which onCreateView returns, and reach the
 * server, the app bar and the activity's loading indicators from here.
 */
public class AppFragment extends BaseFragment implements ServerDataListener {

    protected ViewGroup fragmentView;
    protected ServerManager serverManager;
    protected AppBarPresenter appBarPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        serverManager = ServerManager.getInstance();
        // Needs activity, which BaseFragment.onAttach sets in the super call above. The presenter
        // is copied once, so this holds whatever the activity had at attach time.
        appBarPresenter = activity.getAppBarPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return fragmentView;
    }

    protected void showLoading(boolean show) {
        showProgress(R.id.progress_loading, show);
    }

    protected void showLoadMore(boolean show) {
        showProgress(R.id.progress_load_more, show);
    }

    private void showProgress(int id, boolean show) {
        // The progress views belong to the activity's layout, not to fragmentView. If the current
        // layout lacks the id, findViewById returns null and this throws.
        activity.findViewById(id).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void toast(int message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    protected void setTitle(String title) {
        appBarPresenter.setTitle(title);
    }

    protected void transparentAppBar(boolean transparent) {
        appBarPresenter.setTransparentBg(transparent);
    }

    protected String getCategoryName() {
        Category category = DatabaseController.DataSource.instance().getCurrentCategory();
        // When no category is current, this returns an empty string instead of null.
        return category != null ? category.getTitle() : "";
    }

    protected boolean hasInternet() {
        return ServerUtils.isNetworkAvailable(activity);
    }

    /**
     * MainActivity reads this each time the fragment in the container resumes, to show or hide its
     * back button.
     */
    public boolean isCanGoBack() {
        return true;
    }

    public void onBackPressed() {
    }

    @Override
    public void reloadArticle() {
    }

    @Override
    public void reloadLeMondeEnContinu() {
    }
}
