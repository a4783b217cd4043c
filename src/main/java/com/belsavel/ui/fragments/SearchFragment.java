/*
 * Runs a search screen where the user types a term and submits it with the keyboard's search
 * action. The results are read back from the search section of DatabaseController and shown in a
 * RecyclerView, with a placeholder when there are none. onCreateView looks up the views, setViews
 * builds the layout manager and the list, and resumeViews wires the back, clear, text-change and
 * search-action listeners. The server request started by the search action rebuilds the list
 * through setList on every outcome, and onDestroy disposes it and empties the stored results.
 * Tapping a result opens ArticleDetailFragment for that article id.
 */
package com.belsavel.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import com.belsavel.R;
import com.belsavel.base.ui.AppFragment;
import com.belsavel.base.ui.callbacks.CustomTextWatcher;
import com.belsavel.base.views.CustomEditText;
import com.belsavel.database.DatabaseController;
import com.belsavel.database.model.Article;
import com.belsavel.network.ServerManager;
import com.belsavel.ui.adapter.SearchAdapter;
import com.belsavel.ui.adapter.holder.ListenerItemClick;
import com.belsavel.utils.BaseUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends AppFragment implements ListenerItemClick {
    /**
     * Static, so one list is shared by every SearchFragment instance; setList overwrites it from
     * the database each time it runs.
     */
    private static List<Article> articles = new ArrayList<>();

    private View btnBack;
    private View btnClose;
    private View placeholder;
    private CustomEditText searchBar;
    private SearchAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Holds only the most recent search request, which is the one onDestroy disposes.
     */
    private Disposable searchSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views found below are used by setViews and resumeViews, so those depend on this
        // method having run first.
        fragmentView = (RelativeLayout) inflater.inflate(R.layout.fragment_search, container, false);

        btnBack = fragmentView.findViewById(R.id.btn_back);
        btnClose = fragmentView.findViewById(R.id.btn_clear);
        searchBar = (CustomEditText) fragmentView.findViewById(R.id.edt_search);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.search_recycler);
        placeholder = fragmentView.findViewById(R.id.placeholder_layout);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void setViews() {
        super.setViews();
        // Built before setList runs, because setList attaches it to the RecyclerView.
        layoutManager = new LinearLayoutManager(activity);
        setList();
    }

    private void setList() {
        // The placeholder shows whenever the search results, which the adapter lists, are null or empty.
        articles = DatabaseController.DataSource.instance(DatabaseController.DataSource.ArticleSection.search).getArticleList();
        showPlaceholder(articles == null || articles.size() <= 0);
        showLoading(false);

        // A new adapter is created on every call, so clearing or finishing a search replaces the
        // previous one.
        adapter = new SearchAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Registers the share action statically on SearchAdapter. The tapped view's tag must hold
        // the Article, whose link goes to the system share sheet, and other tags are ignored.
        SearchAdapter.shareArticle(view -> {
            if (view.getTag() != null && view.getTag() instanceof  Article) {
                String link = ((Article) view.getTag()).getLink();
                BaseUtils.share(activity, link);
            }
        });

        // The screen has its own back and clear buttons, so the shared app bar is hidden; its
        // title is still set while hidden.
        appBarPresenter.hide();
        appBarPresenter.setTitle("Recherche");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void resumeViews() {
        super.resumeViews();
        // Hidden again on every resume, because onItemClick shows the bar through setTransparentBg
        // before opening the detail screen.
        appBarPresenter.hide();
        btnBack.setOnClickListener(view -> activity.onBackPressed());
        // The clear button follows the current text, so text still present when the screen resumes
        // keeps it visible.
        showClearButton(!TextUtils.isEmpty(searchBar.getText()));
        BaseUtils.showKeyboardFrom(activity, searchBar);

        btnClose.setOnClickListener(view -> {
            searchBar.setText("");
            // Stores an empty result list, so the setList call that follows shows the placeholder.
            DatabaseController.DataSource.instance(DatabaseController.DataSource.ArticleSection.search).refreshArticlesList(new ArrayList<>());
            setList();
            BaseUtils.showKeyboardFrom(activity, searchBar);
        });

        searchBar.setTextWatcher(new CustomTextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
                super.afterTextChanged(text);
                String edtText = text.toString();
                // Example: typing "a" shows the clear button, and deleting back to "" hides it.
                showClearButton(edtText.length() > 0);
            }
        });

        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;

            // Only the search key is handled; any other editor action returns false and falls to
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                String tag = searchBar.getText().toString();

                // With no connection the keyboard is hidden, a toast is shown and handled stays
                // false.
                if (!BaseUtils.isNetworkAvailable()) {
                    BaseUtils.hideKeyboardFrom(activity, searchBar);
                    toast(R.string.err_no_internet_connection);
                } else if (!TextUtils.isEmpty(tag)) {
                    // An empty term does nothing. Otherwise the placeholder is hidden and the
                    // loading indicator shown until setList turns it off.
                    showPlaceholder(false);
                    showLoading(true);

                    BaseUtils.hideKeyboardFrom(activity, searchBar);

                    // Each result, an error and completion rebuild the list through setList, which
                    // also turns loading off.
                    searchSubscription = ServerManager.getInstance().searchWithImage(tag)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(s -> setList(), throwable -> {
                                setList();
                                activity.showError(throwable.getMessage());
                            }, () -> setList());

                    // Returning true tells the editor the action was consumed.
                    handled = true;
                }

            }
            return handled;
        });
    }

    private void showPlaceholder(boolean isLoading) {
        // true shows the empty-results placeholder; false sets it to GONE so it takes no layout
        // space.
        placeholder.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private void showClearButton(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        btnClose.setVisibility(visibility);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen pauses, so it does not stay open over whatever
        // comes next.
        BaseUtils.hideKeyboardFrom(activity, searchBar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the subscription's handlers from calling setList on views that are being
        // destroyed.
        if (searchSubscription != null) searchSubscription.dispose();
        // Resets the results so the next SearchFragment starts empty.
        DatabaseController.DataSource.instance(DatabaseController.DataSource.ArticleSection.search).refreshArticlesList(new ArrayList<>());
    }

    @Override
    public void onItemClick(String articleId) {
        // Shows the app bar with a transparent background before the detail fragment is added;
        // resumeViews hides it again on return.
        appBarPresenter.setTransparentBg(true);

        Bundle bundle = new Bundle();
        bundle.putString("articleId", articleId);
        bundle.putString("article_section", DatabaseController.DataSource.ArticleSection.search.toString());

        ArticleDetailFragment fragment = new ArticleDetailFragment();
        fragment.setArguments(bundle);

        activity.addFragment(fragment, true);
    }
}
