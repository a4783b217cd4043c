/*
 * Exercises DatabaseController's static store helpers against App's Realm configuration, with two
 * categories seeded before each test. The first test takes articles through save, replace, lookup
 * by id and by category, the bookmark and missing-media queries, and category deletion. It ends
 * with the full clear, which also removes saved images and resets the page counter. The second
 * test compares Realm's open-instance count before and after calling the helpers, so they must
 * close what they open. The third covers DataSource, whose per-section lists keep one entry per
 * id, newest first.
 */
package com.belsavel.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavel.App;
import com.belsavel.Host;
import com.belsavel.database.model.Article;
import com.belsavel.database.model.Category;
import com.belsavel.database.model.MediaSize;
import com.belsavel.utils.BaseUtils;

import io.realm.RealmList;
import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The local store, through the App as Robolectric starts it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseControllerTest {

    /**
     * Two ids per category matter: deleteById takes the id (11, 12), while getCategory and
     * App.currentCategory match the object id, so Politique answers to 3 and Sport to 7.
     */
    private final Category politique = category(11L, 3L, "Politique");
    private final Category sport = category(12L, 7L, "Sport");

    @Before
    public void setUp() {
        // Reset first, then seed, so each test sees both categories even though the first test
        // deletes Sport.
        Host.reset();
        DatabaseController.saveCategories(Arrays.asList(politique, sport));
    }

    @Test
    public void savesFindsAndDeletesArticlesAndCategories() {
        // Only the older article gets a media size, which is why getArticlesWithoutMedia later
        // returns just 102; 103 is in Sport, so the query for category 3 leaves it out.
        Article older = article("101", "2026-12-10T08:00:00", politique, "http://img/101.png");
        Article newer = article("102", "2026-12-12T08:00:00", politique, null);
        // Only 102 is bookmarked, so savedArticles must emit a list holding it alone.
        newer.setBookmarked(true);
        DatabaseController.saveArticle(Arrays.asList(older, newer, article("103", "2026-12-11T08:00:00", sport, "u")));
        // Saving 101 again must replace the stored copy rather than add one, so the count stays at
        // 3.
        DatabaseController.saveArticle(article("101", "2026-12-10T08:00:00", politique, "http://img/101.png"));
        Article replaced = DatabaseController.getItemById("101", Article.class);
        assertEquals("Titre 101", replaced.getTitle());
        assertEquals(3, DatabaseController.getItemList(Article.class).size());

        assertEquals("Sport", DatabaseController.getCategory(7L).getTitle());
        App.currentCategory = 3L;
        // Newest first: 102 is dated two days after 101, so it leads, and Sport's 103 is absent.
        assertEquals(Arrays.asList("102", "101"), ids(DatabaseController.getArticleByCategory()));
        List<List<Article>> saved = new ArrayList<>();
        // The first emission is read straight after subscribe returns, so it must be delivered
        // synchronously.
        DatabaseController.savedArticles().subscribe(saved::add);
        assertEquals(Arrays.asList("102"), ids(saved.get(0)));
        assertEquals(Arrays.asList("102"), ids(DatabaseController.getArticlesWithoutMedia()));

        // Deleting by id 12 removes Sport, after which its object id 7 resolves to nothing.
        assertTrue(DatabaseController.deleteById(Category.class, 12L));
        assertNull(DatabaseController.getCategory(7L));

        // An image file is written for 101 so the clear can be seen deleting the image directory
        // as well as the rows.
        assertTrue(BaseUtils.saveArticleImage("101", new ByteArrayInputStream(new byte[] {1, 2})));
        // The page counter is moved to 3 beforehand so that clearArticles' reset to 1 is
        // observable.
        App.currentArticlePage = 3L;
        DatabaseController.clearArticles();
        assertTrue(DatabaseController.getItemList(Article.class).isEmpty());
        assertFalse(BaseUtils.articleImageDir().exists());
        assertEquals(1L, (long) App.currentArticlePage);
    }

    @Test
    public void closesEveryStoreInstanceItOpens() {
        // Counted first rather than assumed zero, and the final count must equal it.
        int open = Realm.getLocalInstanceCount(App.realmConfiguration);
        DatabaseController.saveArticle(article("101", "2026-12-10T08:00:00", politique, null));
        DatabaseController.saveArticle(Arrays.asList(article("102", "2026-12-11T08:00:00", politique, null)));
        DatabaseController.saveItems(Arrays.asList(sport), Category.class);
        DatabaseController.recreateItems(Arrays.asList(politique), Category.class);
        DatabaseController.saveItem(sport, Category.class);
        // No category has id 99, so this covers the delete path that finds nothing, which the
        // third test shows returns false.
        DatabaseController.deleteById(Category.class, 99L);
        DatabaseController.getItemList(MediaSize.class);
        // Lookup by the object_id field with value 3.
        DatabaseController.getItemList(3L, "object_id", Category.class);
        App.currentCategory = 3L;
        DatabaseController.getArticleByCategory();
        DatabaseController.getArticlesWithoutMedia();
        // The subscription is included because it is where the query's result is delivered.
        DatabaseController.savedArticles().subscribe(list -> { });
        DatabaseController.clearArticles();
        // Reseeded so the store ends as setUp left it.
        DatabaseController.saveCategories(Arrays.asList(politique, sport));
        assertEquals(open, Realm.getLocalInstanceCount(App.realmConfiguration));
    }

    @Test
    public void dataSourceKeepsOneListPerSectionNewestFirst() {
        // With currentCategory 3, the default DataSource reports Politique as its current category
        // at the end of this test.
        App.currentCategory = 3L;
        DatabaseController.DataSource feed = DatabaseController.DataSource.instance();
        Article withContent = article("101", "2026-12-10T08:00:00", politique, null);
        withContent.setContent("<p>Texte</p>");
        Article again = article("101", "2026-12-10T08:00:00", politique, null);
        // Two copies of 101 arrive, only the first carrying content; the list keeps one 101 and
        // that content survives.
        feed.refreshArticlesList(Arrays.asList(withContent, again, article("102", "2026-12-12T08:00:00", politique, null)));
        assertEquals(Arrays.asList("102", "101"), ids(feed.getArticleList()));
        assertEquals("<p>Texte</p>", feed.getArticle("101").getContent());
        // An id not in the list yields the list's size, here 2.
        assertEquals(2, feed.listPosition("999"));

        // A 102 dated before 101 replaces the existing 102 and the list re-sorts, so 101 now
        // leads.
        feed.addArticles(Arrays.asList(article("102", "2026-12-09T08:00:00", politique, null)));
        assertEquals(Arrays.asList("101", "102"), ids(feed.getArticleList()));

        // "search" names its own section, whose list is separate from the default feed's.
        DatabaseController.DataSource.instance(DatabaseController.DataSource.ArticleSection.getArticleSection("search"))
                .refreshArticlesList(new ArrayList<>(Arrays.asList(article("201", "2026-12-01T08:00:00", sport, null))));
        assertEquals(Arrays.asList("201"), ids(DatabaseController.DataSource.instance(
                DatabaseController.DataSource.ArticleSection.getArticleSection("search")).getArticleList()));
        // An unrecognised section name falls back to the default list, still holding 101 and 102.
        assertEquals(Arrays.asList("101", "102"), ids(DatabaseController.DataSource.instance(
                DatabaseController.DataSource.ArticleSection.getArticleSection("inconnue")).getArticleList()));

        // 301 is saved to the store but never added to the feed list, yet getArticle finds it, so
        // the lookup reaches the database.
        DatabaseController.saveArticle(article("301", "2026-12-01T08:00:00", sport, null));
        assertEquals("Titre 301", feed.getArticle("301").getTitle());
        assertEquals("Politique", feed.getCurrentCategory().getTitle());
        // A lookup on field "absent" with value 3 returns null instead of throwing.
        assertNull(DatabaseController.getItemById(3L, "absent", Category.class));
        assertFalse(DatabaseController.deleteById(Category.class, 99L));
    }

    /**
     * Builds an unmanaged Category from its id, object id and title.
     */
    static Category category(Long id, Long objectId, String title) {
        Category category = new Category();
        category.setId(id);
        category.setObject_id(objectId);
        category.setTitle(title);
        return category;
    }

    /**
     * Titles each article "Titre " plus its id and files it under one category. A non-null
     * imageUrl adds one media size with id plus "-large"; null leaves the media list empty, which
     * is what getArticlesWithoutMedia selects.
     */
    static Article article(String id, String date, Category category, String imageUrl) {
        Article article = new Article();
        article.setId(id);
        article.setTitle("Titre " + id);
        article.setDate(date);
        RealmList<Category> categories = new RealmList<>();
        categories.add(category);
        article.setCategories(categories);
        RealmList<MediaSize> sizes = new RealmList<>();
        if (imageUrl != null) {
            MediaSize size = new MediaSize();
            size.id = id + "-large";
            size.url = imageUrl;
            sizes.add(size);
        }
        article.setMediaSizes(sizes);
        return article;
    }

    /**
     * Keeps the list's order, so assertions on the result check ordering as well as membership.
     */
    static List<String> ids(List<Article> articles) {
        List<String> ids = new ArrayList<>();
        for (Article article : articles) ids.add(article.getId());
        return ids;
    }
}
