/*
 * Checks the drawer's Le Monde, search and privacy entries on MainActivity as Host.startApp leaves
 * it. choose() opens the drawer, clicks an entry and waits until the fragment container holds the
 * expected screen. The Le Monde test loads the AFP list with its images and opens an item. The
 * search tests cover an empty query, matches, clearing, a failed search, a late answer after
 * leaving, and no network. The privacy test checks the page's sections and its two ways out:
 * close, which leaves the drawer open over the feed, and back.
 */
package com.belsavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavel.Host;
import com.belsavel.R;
import com.belsavel.ui.fragments.ArticleFragment;
import com.belsavel.ui.fragments.LeMondeFragment;
import com.belsavel.ui.fragments.SearchFragment;
import com.belsavel.utils.BaseUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The drawer's Le Monde, Recherche and privacy entries. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SectionsTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Host.startApp();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Matching by class means the wait ends only once the fragment transaction has run.
     */
    private void choose(int entry, Class<? extends Fragment> screen) {
        activity.openDrawer(true);
        activity.findViewById(entry).performClick();
        Host.waitFor(screen.getSimpleName(), () -> screen.isInstance(shown()));
    }

    @Test
    public void leMondeListsTheAfpFeedWithMediaAndOpensAnItem() {
        choose(R.id.menu_le_monde, LeMondeFragment.class);
        // Five AFP items, and the images of two are saved under their item ids.
        Host.waitFor("the AFP feed", () -> Host.texts(Host.list(activity, R.id.recycler_view)).toString().contains("Monde 5 :"));
        Host.waitFor("the AFP images", () -> BaseUtils.doesImageExist("newsmlmmd.20261216.0005")
                && BaseUtils.doesImageExist("newsmlmmd.20261214.0003"));
        assertEquals(5, Host.list(activity, R.id.recycler_view).getAdapter().getItemCount());

        // Row 1 is Monde 4, and its page counts as loaded once the body has more than twenty
        // characters.
        Host.list(activity, R.id.recycler_view).findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.waitFor("the item's content", () -> Host.page(activity) != null
                && Host.text(Host.page(activity), R.id.txt_html).length() > 20);
        assertTrue(Host.text(Host.page(activity), R.id.txt_article_title).startsWith("Monde 4 :"));
    }

    @Test
    public void searchListsTheMatchesAndClearEmptiesIt() {
        TextView title = activity.findViewById(R.id.txt_title);
        String feedTitle = title.getText().toString();
        choose(R.id.menu_search, SearchFragment.class);
        EditText field = activity.findViewById(R.id.edt_search);
        View placeholder = activity.findViewById(R.id.placeholder_layout);
        // Searching with an empty field sends nothing, and the placeholder stays.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, placeholder.getVisibility());

        field.setText("bretagne");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "bretagne" matches five articles and hides the placeholder.
        Host.waitFor("the results", () -> Host.list(activity, R.id.search_recycler).getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, placeholder.getVisibility());
        Host.waitFor("the result images", () -> Host.list(activity, R.id.search_recycler).getChildCount() > 0
                && BaseUtils.doesImageExist("132"));

        // Clear empties the field and the results and brings the placeholder back.
        activity.findViewById(R.id.btn_clear).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(0, Host.list(activity, R.id.search_recycler).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, placeholder.getVisibility());

        // A search with no result toasts, hides the loading indicator and shows the placeholder
        // again.
        field.setText("introuvable");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.waitFor("the failed search's message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_loading).getVisibility());
        assertEquals(View.VISIBLE, placeholder.getVisibility());

        // Leaves the screen before the answer arrives, then idles the main looper and waits for
        // the answer's image. The app-bar title must still be the feed's, so the late result
        // doesn't retitle the app bar.
        field.setText("bretagne");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        activity.findViewById(R.id.btn_back).performClick();
        Host.waitFor("the feed again", () -> shown() instanceof ArticleFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Host.waitFor("the search's late answer", () -> BaseUtils.doesImageExist("132"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(feedTitle, title.getText().toString());
    }

    @Test
    public void searchWithoutNetworkSaysSo() {
        choose(R.id.menu_search, SearchFragment.class);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed after the search screen is shown, and the toast appears at once,
        // before any request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        EditText field = activity.findViewById(R.id.edt_search);
        field.setText("bretagne");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Pas de connexion Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyListsItsSectionsAndCloseOpensTheDrawerOverTheFeed() {
        openPrivacy();
        ListView sections = activity.findViewById(R.id.list_privacy);
        // Nine rows, the one at index 1 beginning with "1. Collecte".
        assertEquals(9, sections.getAdapter().getCount());
        assertTrue(Host.texts(sections.getAdapter().getView(1, null, sections)).get(0).startsWith("1. Collecte"));

        // Close removes the page, leaves the feed behind it with the drawer open, and doesn't
        // finish the activity.
        Host.tap(activity, activity.findViewById(R.id.closemenu));
        Host.waitFor("the page removed", () -> activity.findViewById(R.id.list_privacy) == null);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer slides in as the screen is drawn.
        Host.waitFor("the drawer open", () -> {
            Host.draw(activity);
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        assertFalse(activity.isFinishing());
        assertTrue(shown() instanceof ArticleFragment);
        // Closed without animation so the app bar and the list can be checked as shown right away.
        drawer.closeDrawer(GravityCompat.START, false);
        assertTrue(activity.findViewById(R.id.app_bar).isShown());
        assertTrue(Host.list(activity, R.id.recycler_view).isShown());

        // Back removes the page as well, landing on the feed without finishing the activity.
        openPrivacy();
        activity.onBackPressed();
        Host.waitFor("the page removed by back", () -> activity.findViewById(R.id.list_privacy) == null);
        assertTrue(shown() instanceof ArticleFragment);
        assertFalse(activity.isFinishing());
    }

    /**
     * Opens the privacy page from the drawer and waits until its list is attached.
     */
    private void openPrivacy() {
        activity.openDrawer(true);
        activity.findViewById(R.id.menu_privacy).performClick();
        Host.waitFor("the privacy page", () -> activity.findViewById(R.id.list_privacy) != null);
    }
}
