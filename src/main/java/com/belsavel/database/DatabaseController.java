/*
 * Wraps a Realm database in static helpers: generic save, replace, delete and lookup methods for
 * any Realm model, article and category queries, RxJava Observables that run some of those queries
 * off the main thread, and a nested static cache. Most helpers open their own Realm through
 * App.realmConfiguration, write inside a transaction, copy results out with copyFromRealm and
 * close the instance, so callers get objects that outlive it. Article lists follow
 * App.currentCategory and are sorted newest first by creation timestamp. DataSource keeps
 * per-section article lists and a map from category id to articles by id, and falls back to the
 * database when its cache is empty.
 */
package com.belsavel.database;

import com.belsavel.App;
import com.belsavel.database.model.Article;
import com.belsavel.database.model.Category;
import com.belsavel.database.modules.ModelStructure;
import com.belsavel.utils.BaseUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmResults;
import io.realm.Realm;
import io.realm.RealmModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class DatabaseController {

    /**
     * Opens a Realm for the app-wide configuration; the caller is expected to close what it opens.
     */
    private static Realm realm() {
        return Realm.getInstance(App.realmConfiguration);
    }

    /**
     * Replaces the whole table: deleteAll clears it and commits in its own transaction, then the
     * list is upserted in a second one, so a failure in the second step leaves the table empty.
     */
    public static <T extends RealmModel> void recreateItems(List<T> obj, Class<T> objType) {
        deleteAll(objType);
        final Realm realm = realm();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(obj);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Upserts by primary key and leaves rows absent from the list untouched; copyToRealmOrUpdate
     * needs the model to have a primary key.
     */
    public static <T extends RealmModel> void saveItems(List<T> obj, Class<T> objType) {
        final Realm realm = realm();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(obj);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Keeps obj as the only stored row of its type: every existing row is deleted first, then obj
     * is upserted.
     */
    public static <T extends RealmModel> void saveItem(T obj, Class<T> objType) {
        deleteAll(objType);
        final Realm realm = realm();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(obj);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Returns true only when rows existed and were removed; on an empty table the transaction is
     * still begun and committed and false is returned.
     */
    public static <T extends RealmModel> boolean deleteAll(Class<T> objectType) {
        boolean result = false;
        final Realm realm = realm();
        RealmResults<T> results = realm.where(objectType).findAll();
        realm.beginTransaction();
        if (results != null && results.size() > 0) {
            result = results.deleteAllFromRealm();
        }
        realm.commitTransaction();
        realm.close();
        return result;
    }

    /**
     * getDeclaredField looks only at fields declared by objectType itself, so a model without its
     * own field named id returns false before any Realm is opened. The write transaction opens
     * only when at least one row matches.
     */
    public static <T extends RealmModel & ModelStructure> boolean deleteById(Class<T> objectType, Long id) {
        boolean result = false;
        try {
            objectType.getDeclaredField("id");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        final Realm realm = realm();
        RealmResults<T> results = realm.where(objectType).equalTo("id", id).findAll();
        if (results != null && results.size() > 0) {
            realm.beginTransaction();
            result = results.deleteAllFromRealm();
            realm.commitTransaction();
        }
        realm.close();
        return result;
    }

    /**
     * Returns detached copies so the list stays usable after close; an empty table gives a new
     * empty list, never null.
     */
    public static <T extends RealmModel> List<T> getItemList(Class<T> objectType) {
        List<T> result;
        final Realm realm = realm();
        RealmResults<T> results = realm.where(objectType).findAll();
        if (results != null && results.size() > 0) {
            result = realm.copyFromRealm(results);
        } else {
            result = new ArrayList<>();
        }
        realm.close();
        return result;
    }

    /**
     * Filters with equalTo on the Long-valued column named by parentColumn, which may be a dotted
     * link path; otherwise works like the unfiltered variant.
     */
    public static <T extends RealmModel> List<T> getItemList(Long parentId, String parentColumn, Class<T> objectType) {
        List<T> result;
        final Realm realm = realm();
        RealmResults<T> results = realm.where(objectType).equalTo(parentColumn, parentId).findAll();
        if (results != null && results.size() > 0) {
            result = realm.copyFromRealm(results);
        } else {
            result = new ArrayList<>();
        }
        realm.close();
        return result;
    }

    /**
     * Answers by copying the whole table out, so the cost grows with the table size.
     */
    public static <T extends RealmModel> boolean hasItems(Class<T> objectType) {
        return (getItemList(objectType).size() > 0);
    }

    public static <T extends RealmModel> boolean hasItems(Long parentId, String parentColumn, Class<T> objectType) {
        return (getItemList(parentId, parentColumn, objectType).size() > 0);
    }

    /**
     * Collects getId() from every row, cast to M without a runtime check because of erasure, so a
     * wrong M only fails where the caller reads an element. A model without its own id field, or
     * an empty table, yields an empty list; hasItems and getItemList each copy the table, so it is
     * read twice.
     */
    public static <T extends RealmModel & ModelStructure, M> List<M> getAllIds(Class<T> objectType) {
        List<M> idList;
        try {
            objectType.getDeclaredField("id");
            if (hasItems(objectType)) {
                idList = new ArrayList<>();
                List<T> modelItems = getItemList(objectType);
                for (T modelItem : modelItems) {
                    final M id = (M) modelItem.getId();
                    idList.add(id);
                }
            } else {
                idList = new ArrayList<>();
            }
        } catch (NoSuchFieldException ex) {
            idList = new ArrayList<>();
        }
        return idList;
    }

    /**
     * Returns the first row whose id equals the Long, as the managed object findFirst gives, or
     * null when nothing matches or the class declares no id field.
     */
    public static <T extends RealmModel & ModelStructure> T getItemById(Long id, Class<T> objectType) {
        try {
            objectType.getDeclaredField("id");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        T result = realm().where(objectType).equalTo("id", id).findFirst();
        realm().close();
        return result;
    }

    /**
     * String-keyed form of the lookup above, used by DataSource.getArticle for article ids.
     */
    public static <T extends RealmModel & ModelStructure> T getItemById(String id, Class<T> objectType) {
        try {
            objectType.getDeclaredField("id");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        T result = realm().where(objectType).equalTo("id", id).findFirst();
        realm().close();
        return result;
    }

    /**
     * Same lookup on any column, after checking that objectType itself declares a field with that
     * name.
     */
    public static <T extends RealmModel> T getItemById(Long id, String parentColumn, Class<T> objectType) {
        try {
            objectType.getDeclaredField(parentColumn);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        T result = realm().where(objectType).equalTo(parentColumn, id).findFirst();
        realm().close();
        return result;
    }

    /**
     * Null and empty lists count alike as empty.
     */
    public static <T> boolean isListEmpty(List<T> items) {
        return (items == null || items.size() <= 0);
    }

    /**
     * ARTICLES
     **/
    public static void saveArticle(final Article article) {
        // Upserts one article; any exception from opening Realm or from the write is printed and
        // not rethrown, so callers get no signal of failure.
        try {
            final Realm realm = Realm.getInstance(App.realmConfiguration);
            realm.executeTransaction(realm12 -> {
                final Article realmObj = realm12.copyToRealmOrUpdate(article);
            });
            realm.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * List form of saveArticle, with the same printing of exceptions instead of rethrowing them.
     */
    public static void saveArticle(final List<Article> articles) {
        try {
            final Realm realm = realm();
            realm.executeTransaction(realm12 -> {
                realm12.copyToRealmOrUpdate(articles);
            });
            realm.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static List<Article> getArticles() {
        final Realm realm = realm();
        final List<Article> result = realm.copyFromRealm(realm.where(Article.class).findAll());
        realm.close();
        return result;
    }

    /**
     * Returns the object from findFirst as is, not a detached copy, or null when no article has
     * that id.
     */
    public static Article getArticle(Long id) {
        final Article result = realm().where(Article.class).equalTo("id", id).findFirst();
        realm().close();
        return result;
    }

    /**
     * Matches through the linked category's name with the path category.name and returns only the
     * first hit.
     */
    private static Article getArticle(String name) {
        final Article result = realm().where(Article.class).equalTo("category.name", name).findFirst();
        realm().close();
        return result;
    }

    /**
     * The article from getArticle(id) is a managed object, so setContent has to run between
     * beginTransaction and commitTransaction, as Realm accepts writes to managed objects only
     * inside a transaction.
     */
    public static void setArticleContent(String content, Long id) {
        final Article article = getArticle(id);
        if (article != null) {
            final Realm realm = Realm.getInstance(App.realmConfiguration);
            realm.beginTransaction();
            article.setContent(content);
            realm.commitTransaction();
            realm.close();
        }
    }

    /**
     * Matches articles whose linked categories include one with object_id equal to
     * App.currentCategory; results are copied out and sorted newest first, or a new empty list is
     * returned.
     */
    public static List<Article> getArticleByCategory() {
        List<Article> result;
        final Realm realm = realm();
        RealmResults<Article> dbResults = realm.where(Article.class)
                .equalTo("categories.object_id", App.currentCategory)
                .findAll();
        if (dbResults != null && dbResults.size() > 0) {
            result = realm.copyFromRealm(dbResults);
            sortArticles(result);
        } else {
            result = new ArrayList<>();
        }
        realm.close();
        return result;
    }

    /**
     * Both null and the empty string are accepted for mediaUrl, so an article counts as lacking
     * media in either case.
     */
    public static List<Article> getArticlesWithoutMedia() {
        final List<Article> result;
        final Realm realm = Realm.getInstance(App.realmConfiguration);
        RealmResults<Article> dbResults = realm.where(Article.class)
                .isNull("mediaUrl")
                .or()
                .equalTo("mediaUrl", "")
                .findAll();
        if (dbResults != null && dbResults.size() > 0) {
            result = realm.copyFromRealm(dbResults);
            sortArticles(result);
        } else {
            result = new ArrayList<>();
        }
        realm.close();
        return result;
    }

    public static boolean hasCategorizedArticle() {
        return getArticleByCategory().size() > 0;
    }

    /**
     * Runs on the computation scheduler and emits the current category's articles once, with
     * isHeaderView set only on the first. When there are no articles, neither onNext nor
     * onComplete is called, so the stream emits nothing and does not complete.
     */
    public static Observable<List<Article>> articles() {
        return Observable.<List<Article>>create(emitter -> {
            try {
                List<Article> articles = getArticleByCategory();
                if (articles.size() > 0) {
                    sortArticles(articles);
                    int countArticles = 0;
                    for (Article split : articles) {
                        // After sorting, e.g. three articles get true, false, false, so only the
                        // newest is marked as header.
                        split.isHeaderView = (countArticles == 0);
                        countArticles++;
                    }
                    emitter.onNext(articles);
                    emitter.onComplete();
                }
            } catch (Exception ex) {
                emitter.onError(ex);
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Sorts by creation timestamp descending: comparing timestamps 5 and 9 returns 1, so the
     * article at 9 comes first. A null timestamp throws NullPointerException when unboxed.
     */
    private static void sortArticles(List<Article> list) {
        Collections.sort(list, (model, t1) -> {
            Long m1Val = ((Article) model).getCreationTimestamp();
            Long t1Val = ((Article) t1).getCreationTimestamp();
            if (m1Val.longValue() == t1Val.longValue()) {
                return 0;
            } else if (m1Val.longValue() < t1Val.longValue()) {
                return 1;
            } else {
                return -1;
            }
        });
    }

    /**
     * Subscribes on the io scheduler and delivers on the main thread; a missing article ends the
     * stream with onError naming the id.
     */
    public static Observable<Article> article(Long parentKey) {
        return Observable.<Article>create(emitter -> {
            try {
                final Article article = getArticle(parentKey);
                if (article != null) {
                    // Hands on a detached copy, as the stored object belongs to this thread.
                    final Realm realm = realm();
                    emitter.onNext(realm.copyFromRealm(Collections.singletonList(article)).get(0));
                    realm.close();
                    emitter.onComplete();
                } else emitter.onError(new Exception("Cannot retrieve article with id " + parentKey));
            } catch (Exception ex) {
                emitter.onError(ex);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Finds an article by its category name and emits the object from findFirst itself, without
     * copying it; a miss ends with onError naming the category.
     */
    public static Observable<Article> article(String parentKey) {
        return Observable.<Article>create(emitter -> {
            try {
                final Article article = getArticle(parentKey);
                if (article != null) {
                    emitter.onNext(article);
                    emitter.onComplete();
                } else emitter.onError(new Exception("Cannot retrieve article of category " + parentKey));
            } catch (Exception ex) {
                emitter.onError(ex);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No scheduler is set, so the query runs on the subscribing thread. It always emits exactly
     * one list, empty when nothing is bookmarked, then completes.
     */
    public static Observable<List<Article>> savedArticles() {
        return Observable.create(emitter -> {
            try {
                final Realm realm = realm();
                RealmResults<Article> results = realm.where(Article.class)
                        .equalTo("isBookmarked", true)
                        .findAll();

                List<Article> items = new ArrayList<>();
                if (results != null && results.size() > 0) {
                    items = realm.copyFromRealm(results);
                }
                realm.close();
                emitter.onNext(items);
                emitter.onComplete();
            } catch (Exception ex) {
                emitter.onError(ex);
            }
        });
    }

    /**
     * Deletes every stored article, then the cached image directory, and resets
     * App.currentArticlePage to 1 so paging starts over.
     */
    public static void clearArticles() {
        final Realm realm = realm();
        realm.beginTransaction();
        realm.delete(Article.class);
        realm.commitTransaction();
        realm.close();
        clearArticleImages();
        App.currentArticlePage = 1L;
    }

    private static void clearArticleImages() {
        // Deletion runs only when the directory exists.
        final File dir = BaseUtils.articleImageDir();
        if (dir.exists()) {
            BaseUtils.deleteFile(dir);
        }
    }

    /**
     * CATEGORY
     **/
    public static void saveCategories(List<Category> categories) {
        // Replaces the category table: it is cleared and committed first, then the new list is
        // upserted in a separate transaction.
        clearCategoryTable();
        final Realm realm = realm();
        realm.executeTransaction(r -> {
            r.copyToRealmOrUpdate(categories);
        });
        realm.close();
    }

    /**
     * Returns live RealmResults from an instance that is not closed here, so the list stays bound
     * to that instance.
     */
    private static List<Category> getCategories() {
        return realm().where(Category.class).findAll();
    }

    /**
     * Looks up by object_id and returns the managed object, or null when no category matches.
     */
    public static Category getCategory(Long parentId) {
        return realm().where(Category.class).equalTo("object_id", parentId).findFirst();
    }

    /**
     * True when the category table has at least one row.
     */
    public static boolean hasCategories() {
        return (getCategories() != null && getCategories().size() > 0);
    }

    private static void clearCategoryTable() {
        final Realm realm = realm();
        realm.beginTransaction();
        realm.delete(Category.class);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Observable.just evaluates getCategories() right away on the calling thread; the schedulers
     * only affect delivery of the list already fetched.
     */
    public static Observable<List<Category>> categories() {
        return Observable.just(getCategories())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns getId() of the first category in query order, or null when the table is empty.
     */
    public static Long getFirstCategoryId() {
        if (hasCategories()) {
            return getCategories().get(0).getId();
        } else return null;
    }

    /**
     * A process-wide cache: every field is static, so each DataSource shares the same lists, and
     * instance() only picks the section and makes sure the containers exist.
     */
    public static class DataSource {
        private static DataSource dataSource;
        private static List<Article> searchList, leMondeList, articlesList;
        /**
         * Selects which list getArticleList and refreshArticlesList work on; instance() without an
         * argument resets it to normal.
         */
        private static ArticleSection articleSection = ArticleSection.normal;
        private static List<Category> categories;
        /**
         * Maps a category id to that category's articles keyed by article id.
         */
        private static HashMap<Long, HashMap<String, Article>> categoriesMap;

        public enum ArticleSection {
            normal,
            leMonde,
            search;

            /**
             * Unknown strings map to normal; a null argument throws NullPointerException, as a
             * switch on a String calls hashCode.
             */
            public static ArticleSection getArticleSection(String articleSection) {
                switch (articleSection) {
                    case "leMonde":
                        return leMonde;
                    case "search":
                        return search;
                    default:
                        return normal;
                }
            }
        }

        private DataSource() {
        }

        /**
         * Each call resets the section to normal, so a caller wanting search or leMonde has to
         * pass it on every call.
         */
        public static DataSource instance() {
            articleSection = ArticleSection.normal;
            setup();
            return dataSource;
        }

        public static DataSource instance(ArticleSection section) {
            articleSection = section;
            setup();
            return dataSource;
        }

        /**
         * Creates each container on first use and makes sure App.currentCategory has an entry, so
         * getArticleList can read its values without a null check.
         */
        private static void setup() {
            if (dataSource == null) {
                dataSource = new DataSource();
            }
            if (searchList == null) {
                searchList = new ArrayList<>();
            }
            if (leMondeList == null) {
                leMondeList = new ArrayList<>();
            }
            if (articlesList == null) {
                articlesList = new ArrayList<>();
            }
            if (categories == null) {
                categories = new ArrayList<>();
            }
            if (categoriesMap == null) {
                categoriesMap = new HashMap<>();
            }
            if (categoriesMap.get(App.currentCategory) == null) {
                categoriesMap.put(App.currentCategory, new HashMap<>());
            }
        }

        /**
         * For the normal section the list is rebuilt from the current category's map, whose
         * HashMap order is arbitrary, so it is sorted each time. An empty map falls back to
         * database clones, which are not put into the map, so the next call queries again.
         */
        public List<Article> getArticleList() {
            List<Article> result;
            if (articleSection == ArticleSection.search) {
                result = searchList;
            } else if (articleSection == ArticleSection.leMonde) {
                result = leMondeList;
            } else {
                articlesList = new ArrayList<>(categoriesMap.get(App.currentCategory).values());
                if (articlesList == null || articlesList.size() <= 0) {
                    articlesList = getArticlesFromDb();
                }
                sortArticles(articlesList);
                result = articlesList;
            }
            return result;
        }

        /**
         * Returns the position of itemId in the current list; when absent it returns the list
         * size, e.g. 4 for four articles. Each call rebuilds the list through getArticleList.
         */
        public int listPosition(String itemId) {
            int result = 0;
            for (Article article : getArticleList()) {
                if (itemId.equals(article.getId())) {
                    break;
                }
                result++;
            }
            return result;
        }

        /**
         * Searches the current list first and falls back to the database lookup by string id,
         * which returns the stored object rather than a copy.
         */
        public Article getArticle(String itemId) {
            Article result = null;
            for (Article article : getArticleList()) {
                if (article.getId().equals(itemId)) {
                    result = article;
                    break;
                }
            }
            if (result == null) {
                result = DatabaseController.getItemById(itemId, Article.class);
            }
            return result;
        }

        /**
         * For the normal section the whole categoriesMap is replaced, so cached articles of other
         * categories are dropped. Within the new list, a later entry with a repeated id takes the
         * content of an earlier entry that has content and then replaces it: two entries with id
         * a, the first with content, leave the second in the map carrying that content.
         */
        public void refreshArticlesList(List<Article> articles) {
            if (articleSection == ArticleSection.search) {
                searchList = articles;
            } else if (articleSection == ArticleSection.leMonde) {
                leMondeList = articles;
            } else {
                categoriesMap = new HashMap<>();
                HashMap<String, Article> articlesMap = new HashMap<>();
                Article tmpArticle;
                for (Article article : articles) {
                    tmpArticle = articlesMap.get(article.getId());
                    if (tmpArticle != null && tmpArticle.hasContent()) {
                        article.setContent(tmpArticle.getContent());
                    }
                    articlesMap.put(article.getId(), article);
                }
                categoriesMap.put(App.currentCategory, articlesMap);
                articlesList = new ArrayList<>(categoriesMap.get(App.currentCategory).values());
            }
        }

        /**
         * Merges into the current category's map, so an incoming article replaces a cached one
         * with the same id; articlesList is rebuilt unsorted and getArticleList sorts it when
         * read.
         */
        public void addArticles(List<Article> articles) {
            HashMap<String, Article> articlesMap = categoriesMap.get(App.currentCategory);
            if (articlesMap == null) {
                articlesMap = new HashMap<>();
                categoriesMap.put(App.currentCategory, articlesMap);
            }
            for (Article article : articles) {
                articlesMap.put(article.getId(), article);
            }
            articlesList = new ArrayList<>(articlesMap.values());
        }

        /**
         * Replaces the cached article with the same id, but only when the current category already
         * has a map; nothing happens otherwise.
         */
        public static void updateArticle(Article article) {
            HashMap<String, Article> articlesMap = categoriesMap.get(App.currentCategory);
            if (articlesMap != null) {
                articlesMap.put(article.getId(), article);
                categoriesMap.put(App.currentCategory, articlesMap);
            }
        }

        /**
         * Adds a clone of each article so the cache holds objects of its own rather than those
         * returned by the query.
         */
        private List<Article> getArticlesFromDb() {
            List<Article> result = new ArrayList<>();
            List<Article> items = DatabaseController.getArticleByCategory();
            for (Article article : items) {
                result.add(article.clone());
            }
            return result;
        }

        /**
         * Clones every category from the live results getCategories returns, or returns an empty
         * list when the table is empty.
         */
        private List<Category> getCategoriesFromDb() {
            List<Category> result = new ArrayList<>();
            if (DatabaseController.hasItems(Category.class)) {
                final List<Category> items = DatabaseController.getCategories();
                for (Category category : items) {
                    result.add(category.clone());
                }
            }
            return result;
        }

        /**
         * Reloads from the database only when the cache is null or empty, so setting an empty list
         * makes the next call reload.
         */
        public List<Category> getCategories() {
            if (DatabaseController.isListEmpty(categories)) {
                categories = getCategoriesFromDb();
            }
            return categories;
        }

        /**
         * Compares each object_id with App.currentCategory; no match gives null, and any
         * exception, such as a null id or a null current category, also gives null.
         */
        public Category getCurrentCategory() {
            try {
                for (Category category : getCategories()) {
                    if (category.getObject_id().longValue() == App.currentCategory.longValue()) {
                        return category;
                    }
                }
                return null;
            } catch (Exception ex) {
                return null;
            }
        }

        /**
         * Returns object_id of the first cached category, whereas the outer getFirstCategoryId
         * returns getId; null when no categories are known.
         */
        public Long getFirstCategoryId() {
            final List<Category> items = getCategories();
            return (!DatabaseController.isListEmpty(items)) ? items.get(0).getObject_id() : null;
        }


        /**
         * Stores the given list reference as the shared cache without copying it.
         */
        public void setCategories(List<Category> categories) {
            DataSource.categories = categories;
        }
    }

}
