/*
 * Runs MainActivity as Host.startApp leaves it, on Politique's first page, and checks the drawer,
 * the feed and its paging. The feed's data comes from DataSource.instance(), so editing that list
 * and calling reloadArticle changes what the adapter shows. Other tests cover pull-to-refresh and
 * rebinding a row while its image is still loading. Scrolling past the end loads the next page
 * until the server has none, and choosing a drawer entry switches category.
 */
package com.belsavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavel.App;
import com.belsavel.Host;
import com.belsavel.R;
import com.belsavel.database.DatabaseController;
import com.belsavel.database.model.Article;
import com.belsavel.database.model.MediaSize;
import com.belsavel.ui.adapter.holder.ArticleHeaderHolder;
import com.belsavel.ui.adapter.holder.ArticleHolder;
import com.belsavel.ui.fragments.ArticleFragment;
import com.belsavel.utils.BaseUtils;

import io.realm.RealmList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The launcher activity against the news server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Host.startApp();
    }

    /**
     * Position 0 is the header row, which uses its own title view; other rows show their title in
     * the summary view.
     */
    private String title(int position) {
        RecyclerView.ViewHolder holder = Host.list(activity, R.id.recycler_view).findViewHolderForAdapterPosition(position);
        TextView title = holder.itemView.findViewById(position == 0 ? R.id.txt_header_title : R.id.txt_summary);
        return title.getText().toString();
    }

    @Test
    public void sideMenuListsTheServerCategoriesAndOpensTheFirst() {
        ListView menu = activity.findViewById(R.id.side_menu_list);
        // Four categories come from the server; the first, Politique, opens at start with object
        // id 3.
        assertEquals(4, menu.getAdapter().getCount());
        assertEquals("Politique", ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.txt_row_label)).getText().toString());
        assertEquals(3L, (long) App.currentCategory);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ArticleFragment);
    }

    @Test
    public void feedShowsHeaderArticlesAndAdAndRefreshesPageOne() {
        assertTrue(title(0).startsWith("Politique 20 :"));
        assertTrue(title(1).startsWith("Politique 19 :"));
        RecyclerView.Adapter adapter = Host.list(activity, R.id.recycler_view).getAdapter();
        // Page one fills ten adapter items, with the ad row at position 6 once scrolled into view.
        assertEquals(10, adapter.getItemCount());
        Host.list(activity, R.id.recycler_view).scrollToPosition(6);
        Host.waitFor("the ad row", () -> Host.list(activity, R.id.recycler_view).findViewHolderForAdapterPosition(6) != null);
        assertTrue(Host.texts(Host.list(activity, R.id.recycler_view).findViewHolderForAdapterPosition(6).itemView).contains("Publicité"));
        // Both images must be saved before the list is cut, so no load is still pending.
        Host.waitFor("the images saved", () -> BaseUtils.doesImageExist("132") && BaseUtils.doesImageExist("131"));

        // Cutting DataSource's list to two and reloading shows the adapter reads from it;
        // onRefresh then fetches page one again, back to ten.
        DatabaseController.DataSource.instance().refreshArticlesList(DatabaseController.DataSource.instance().getArticleList().subList(0, 2));
        ArticleFragment feed = (ArticleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        feed.reloadArticle();
        assertEquals(2, adapter.getItemCount());
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_layout);
        swipe.setRefreshing(true);
        feed.onRefresh();
        Host.waitFor("page 1 again", () -> adapter.getItemCount() == 10);
    }

    @Test
    public void aRowReboundBeforeItsImageLoadsKeepsToItsNewArticle() {
        List<Article> articles = DatabaseController.DataSource.instance().getArticleList();
        // Waits for the images to be saved so the first bindings can load theirs quickly.
        Host.waitFor("the images saved", () -> articles.get(0).imageSaved() && articles.get(1).imageSaved());
        RecyclerView list = Host.list(activity, R.id.recycler_view);
        ArticleHeaderHolder header = (ArticleHeaderHolder) list.findViewHolderForAdapterPosition(0);
        ArticleHolder row = (ArticleHolder) list.findViewHolderForAdapterPosition(1);
        // Each holder is bound to a real article, then at once rebound to one whose image can't
        // load: a missing file, or no media at all. After the wait neither view may show a bitmap,
        // so a late load for the first article must not land in the rebound row.
        header.setItem(articles.get(0));
        header.setItem(withoutImage("998", Host.server().baseUrl().replace("wp-json/", "wp-content/uploads/absente.png")));
        row.setItem(articles.get(1));
        row.setItem(withoutImage("999", null));
        // Two seconds of wall time let any load started for the first binding finish.
        long end = System.currentTimeMillis() + 2000;
        Host.waitFor("the late loads", () -> System.currentTimeMillis() > end);
        assertNull(bitmap(header.itemView.findViewById(R.id.img_header)));
        assertNull(bitmap(row.itemView.findViewById(R.id.article_img)));
    }

    /**
     * Null when the view holds no drawable; otherwise the drawable is taken to be a
     * BitmapDrawable.
     */
    private static Bitmap bitmap(ImageView image) {
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /**
     * Builds an article in no category; a null URL leaves it with no media sizes at all.
     */
    private static Article withoutImage(String id, String mediaUrl) {
        Article article = new Article();
        article.setId(id);
        article.setTitle("Sans image " + id);
        article.setDate("2026-12-16T08:30:00");
        RealmList<MediaSize> sizes = new RealmList<>();
        if (mediaUrl != null) {
            MediaSize size = new MediaSize();
            size.url = mediaUrl;
            sizes.add(size);
        }
        article.setMediaSizes(sizes);
        return article;
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilThereIsNone() {
        // The first scroll to the end loads page 2, taking the list to twenty items and the
        // counter to 2. The second finds no further page: a toast shows and the counter stays at
        // 2.
        Host.list(activity, R.id.recycler_view).scrollBy(0, 100000);
        Host.waitFor("page 2", () -> Host.list(activity, R.id.recycler_view).getAdapter().getItemCount() == 20);
        assertEquals(2L, (long) App.currentArticlePage);
        Host.list(activity, R.id.recycler_view).scrollBy(0, 100000);
        Host.waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed to process Response. Please try again later", ShadowToast.getTextOfLatestToast());
        assertEquals(2L, (long) App.currentArticlePage);
    }

    @Test
    public void choosingAnotherCategoryShowsItsArticlesAndName() {
        ListView menu = activity.findViewById(R.id.side_menu_list);
        // Drawer entry 1 is Économie, object id 5, whose name also becomes the app-bar title.
        menu.performItemClick(null, 1, menu.getAdapter().getItemId(1));
        Host.waitFor("the Économie feed", () -> Host.list(activity, R.id.recycler_view).getChildCount() > 1 && title(0).startsWith("Économie"));
        assertEquals(5L, (long) App.currentCategory);
        assertEquals("Économie", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
    }
}
