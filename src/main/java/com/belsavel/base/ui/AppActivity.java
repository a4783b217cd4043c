/*
 * Base activity that shows one fragment at a time in R.id.fragment_container, opens and closes the
 * start-side drawer, shows errors as long toasts and opens video ids as web URLs. onCreate stores
 * the newest instance in a static field, which getStaticActivity returns. appBarPresenter stays
 * null unless a subclass creates it, and fragments read it when they attach.
 */
package com.belsavel.base.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.belsavel.R;
import com.belsavel.ui.presenters.AppBarPresenter;

/**
 * Activity base: one fragment container, the side drawer and the app bar.
 */
public class AppActivity extends AppCompatActivity {

    /**
     * Each onCreate overwrites this, so it points to the last activity created. Nothing here
     * clears it when that activity is destroyed.
     */
    private static AppActivity staticActivity;
    protected AppBarPresenter appBarPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        staticActivity = this;
    }

    public static AppActivity getStaticActivity() {
        return staticActivity;
    }

    public AppBarPresenter getAppBarPresenter() {
        return appBarPresenter;
    }

    public FragmentManager getMyFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * replace removes the fragment already in the container. With addToBackStack, back reverses
     * the replace and brings the previous fragment back.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
    }

    public void openDrawer(boolean open) {
        // Looked up on every call. The subclass's content view must contain R.id.drawer_layout, or
        // findViewById returns null and the next line throws.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (open) {
            drawer.openDrawer(GravityCompat.START);
        } else {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    public void showError(String message) {
        // String.valueOf turns a null message into the text "null" instead of throwing.
        Toast.makeText(this, String.valueOf(message), Toast.LENGTH_LONG).show();
    }

    public void playVideo(String videoId) {
        // Opens the watch page for the id through whichever app handles ACTION_VIEW. startActivity
        // throws ActivityNotFoundException if no app does.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId)));
    }
}
