package com.belsavel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.belsavel.App;
import com.belsavel.R;
import com.belsavel.base.ui.AppActivity;
import com.belsavel.base.ui.AppFragment;
import com.belsavel.network.ServerManager;
import com.belsavel.ui.adapter.SideMenuAdapter;
import com.belsavel.ui.fragments.ArticleFragment;
import com.belsavel.ui.fragments.LeMondeFragment;
import com.belsavel.ui.fragments.PrivacyFragment;
import com.belsavel.ui.fragments.SearchFragment;
import com.belsavel.ui.presenters.AppBarPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Launcher: loads the menu, lists its categories in the drawer and shows the first one's articles.
 */
public class MainActivity extends AppActivity {

    private DrawerLayout drawerLayout;
    private SideMenuAdapter sideMenuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        appBarPresenter = new AppBarPresenter(findViewById(R.id.app_bar), drawerLayout);
        appBarPresenter.rightIconClick(view -> openDrawer(true));
        appBarPresenter.setBack(view -> onBackPressed());
        // The back button shows while the screen shown says one can go back from it.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                if (f.getId() == R.id.fragment_container && f instanceof AppFragment) {
                    findViewById(R.id.btn_back).setVisibility(((AppFragment) f).isCanGoBack() ? View.VISIBLE : View.GONE);
                }
            }
        }, false);

        sideMenuAdapter = new SideMenuAdapter(this);
        ListView menu = (ListView) findViewById(R.id.side_menu_list);
        menu.setAdapter(sideMenuAdapter);
        menu.setOnItemClickListener((parent, view, position, id) -> openCategory(id));

        findViewById(R.id.menu_le_monde).setOnClickListener(view -> openSection(new LeMondeFragment(), true));
        findViewById(R.id.menu_search).setOnClickListener(view -> openSection(new SearchFragment(), true));
        findViewById(R.id.menu_privacy).setOnClickListener(view -> {
            PrivacyFragment privacyFragment = new PrivacyFragment();
            privacyFragment.setAppBarPresenter(appBarPresenter);
            // Above the app bar and the screen the user was on, which shows again once it closes.
            getSupportFragmentManager().beginTransaction().add(R.id.privacy_container, privacyFragment).commit();
            openDrawer(false);
        });

        ServerManager.getInstance().menus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categories -> {
                    sideMenuAdapter.refreshData();
                    openCategory(categories.get(0).getObject_id());
                }, e -> showError(e.getMessage()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification opened while the app runs: the article list opens the notified article.
        if (App.currentCategory != null) addFragment(new ArticleFragment(), false);
    }

    private void openCategory(long categoryId) {
        App.currentCategory = categoryId;
        App.resetCurrentArticlePage();
        // A category starts the screens anew: back from it leaves the app.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        openSection(new ArticleFragment(), false);
    }

    /** Drawer sections are opened above the feed, so back returns to it. */
    private void openSection(Fragment fragment, boolean addToBackStack) {
        addFragment(fragment, addToBackStack);
        openDrawer(false);
    }

    @Override
    public void onBackPressed() {
        Fragment privacy = getSupportFragmentManager().findFragmentById(R.id.privacy_container);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (privacy != null) {
            getSupportFragmentManager().beginTransaction().remove(privacy).commit();
        } else {
            super.onBackPressed();
        }
    }
}
