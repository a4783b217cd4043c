/*
 * Drives the feed-to-detail flow of MainActivity started by Host.startApp. open() waits for a
 * row's holder to exist, clicks it, then waits for Host.page to return a detail page. The first
 * test checks the page's content, media, follow-on links, share, scrolling, pager moves and the
 * way back. The second checks that a failed fetch and a missing network both end the loading
 * indicator. The third opens a Sport article and plays its video.
 */
package com.belsavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belsavel.Host;
import com.belsavel.R;
import com.belsavel.ui.fragments.ArticleFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Tapping a feed row opens the article's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArticleDetailTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Host.startApp();
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.article_pager);
    }

    /**
     * The RecyclerView binds holders only as rows lay out, and findViewHolderForAdapterPosition
     * returns null until then, so the row is waited for before it is clicked.
     */
    private void open(int position) {
        Host.waitFor("row " + position, () -> Host.list(activity, R.id.recycler_view).findViewHolderForAdapterPosition(position) != null);
        Host.list(activity, R.id.recycler_view).findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.waitFor("the detail", () -> Host.page(activity) != null);
    }

    @Test
    public void detailShowsTheArticleItsMediaAndItsFollowOnsAndGoesBack() {
        View appBarBack = activity.findViewById(R.id.btn_back);
        // The app-bar back button is hidden on the feed and shown only while a detail is open.
        assertEquals(View.GONE, appBarBack.getVisibility());
        // Feed position 2 is Politique 18, after the header (20) at 0 and 19 at 1.
        open(2);
        assertEquals(View.VISIBLE, appBarBack.getVisibility());
        View page = Host.page(activity);
        assertTrue(Host.text(page, R.id.txt_article_title).startsWith("Politique 18 :"));
        assertEquals("2j", Host.text(page, R.id.txt_time));
        assertEquals("Politique", Host.texts(page.findViewById(R.id.layout_tags)).get(0));
        Host.waitFor("the content", () -> Host.text(page, R.id.txt_html).length() > 20);
        Host.waitFor("the header image", () -> ((ImageView) page.findViewById(R.id.img_header)).getDrawable() != null);
        ViewFlipper flipper = page.findViewById(R.id.media_flipper);
        // The flipper is filled after loading, so its three children are waited for.
        Host.waitFor("the media flipper", () -> flipper.getChildCount() == 3);
        assertEquals(View.VISIBLE, page.findViewById(R.id.flipperLayout).getVisibility());
        assertEquals("Publicité", Host.text(page, R.id.publisherAdView));

        ViewGroup followOns = page.findViewById(R.id.layout_four_article);
        // Four follow-ons, the first being Politique 17, the article after the opened one.
        assertEquals(4, followOns.getChildCount());
        assertTrue(Host.text(followOns.getChildAt(0), R.id.txt_summary).startsWith("Politique 17 :"));

        page.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser wrapping a send intent whose text carries the article's dated
        // link path.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/2026/12/"));

        // Scrolling down and back to the top leaves the app-bar title visible.
        page.findViewById(R.id.detail_scrollview).scrollTo(0, 300);
        page.findViewById(R.id.detail_scrollview).scrollTo(0, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_title).getVisibility());

        // Pager index tracks feed position, with index i holding Politique 20 minus i. The second
        // follow-on is Politique 16, index 4, and one step right gives 15.
        followOns.getChildAt(1).performClick();
        assertEquals(4, pager().getCurrentItem());
        pager().arrowScroll(View.FOCUS_RIGHT);
        Host.waitFor("the next article", () -> Host.text(Host.page(activity), R.id.txt_article_title).startsWith("Politique 15 :"));

        // The page's own back control returns to the feed and hides the app-bar back button again.
        Host.tap(activity, Host.page(activity).findViewById(R.id.back_article));
        Host.waitFor("the feed again", () -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof ArticleFragment);
        assertEquals(View.GONE, appBarBack.getVisibility());
    }

    @Test
    public void aFailedFetchAndNoNetworkStopTheLoading() {
        View loading = activity.findViewById(R.id.progress_loading);
        String baseUrl = System.getProperty("belsavel.baseUrl");
        // With the base URL broken, the article fetch fails and the loading indicator must still
        // be hidden.
        System.setProperty("belsavel.baseUrl", baseUrl + "absent/");
        try {
            open(3);
            Host.waitFor("the loading to stop", () -> loading.getVisibility() == View.GONE);
        } finally {
            System.setProperty("belsavel.baseUrl", baseUrl);
        }
        activity.onBackPressed();
        Host.waitFor("the feed again", () -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof ArticleFragment);

        // A null active network makes the app see no connection: it toasts and leaves the body
        // empty.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(1);
        Host.waitFor("the loading to stop", () -> loading.getVisibility() == View.GONE);
        assertEquals("Pas de connexion Internet", ShadowToast.getTextOfLatestToast());
        assertEquals("", Host.text(Host.page(activity), R.id.txt_html));
    }

    @Test
    public void playOpensTheArticleVideo() {
        ListView menu = activity.findViewById(R.id.side_menu_list);
        // Drawer entry 2 is Sport. The loop walks bound rows while holders exist and opens the one
        // with "Sport 4 :".
        menu.performItemClick(null, 2, menu.getAdapter().getItemId(2));
        Host.waitFor("the Sport feed", () -> Host.texts(Host.list(activity, R.id.recycler_view)).toString().contains("Sport 4 :"));
        for (int position = 0; Host.list(activity, R.id.recycler_view).findViewHolderForAdapterPosition(position) != null; position++) {
            if (Host.texts(Host.list(activity, R.id.recycler_view).findViewHolderForAdapterPosition(position).itemView).toString().contains("Sport 4 :")) {
                open(position);
            }
        }
        View play = Host.page(activity).findViewById(R.id.ic_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        // Play starts an ACTION_VIEW intent whose data ends with the video's id, and the button
        // becomes selected.
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertTrue(video.getDataString().endsWith("M7lc1UVf-VE"));
        assertTrue(play.isSelected());
    }
}
