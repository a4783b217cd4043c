package com.belsavel.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.e;
import com.google.gson.j;
import com.belsavel.App;
import com.belsavel.BuildConfig;
import com.belsavel.R;
import com.belsavel.base.ui.callbacks.LoadingListener;
import com.belsavel.base.ui.callbacks.ServerDataListener;
import com.belsavel.database.DatabaseController;
import com.belsavel.database.model.Article;
import com.belsavel.database.model.Category;
import com.belsavel.database.model.MediaSize;
import com.belsavel.network.receipts.ArticleData;
import com.belsavel.network.receipts.LeMondeMedia;
import com.belsavel.network.receipts.MenuReceipt;
import com.belsavel.network.receipts.Rendered;
import com.belsavel.utils.BaseUtils;

import io.reactivex.e.b;
import io.reactivex.f_2;
import io.reactivex.h;
import io.realm.RealmList;
import io.realm.y;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.a.a_2;
import okhttp3.ab;
import okhttp3.ad;
import okhttp3.w;
import okhttp3.x;

import retrofit2.adapter.rxjava2.g;
import retrofit2.b_2;
import retrofit2.d;
import retrofit2.l;
import retrofit2.m;

/**
 * Network entry point: builds a fresh Retrofit service for every request and maps JSON responses
 * into Realm models. Results go out through Rx streams or listener callbacks, which are run
 * through the RxAndroid scheduler.
 */
public class ServerManager {
    public static final String TAG = "mauricien_tag";
    private static Context context;
    private static ServerManager serverManager;
    private static LoadingListener loadingListener;
    private static ServerDataListener serverDataListener;
    private e gson = new e();
    /**
     * Shared by every ServerManager instance; the article feed list is refreshed and extended
     * through it.
     */
    public static DatabaseController.DataSource dataSource = DatabaseController.DataSource.instance();

    private App app;

    private ServerManager() {
        app = App.getInstance();
    }

    /**
     * Builds a new ServerManager on every call and replaces the static reference, so only the
     * static listeners and dataSource carry state between callers.
     */
    public static ServerManager getInstance() {
        context = FunNetwork.netWorkContext();
        serverManager = new ServerManager();
        return serverManager;
    }

    private static x requestInterceptor(){
        x.a_2 httpClient = new x.a_2();

        // Full request and response bodies are logged only in debug builds.
        a_2.a_3 level = BuildConfig.debugMode ? a_2.a_3.BODY : a_2.a_3.NONE;

        a_2 logging = new a_2();
        logging.a(level);
        // rebuilds each request unchanged before proceeding
        httpClient.a(logging).b(chain -> chain.a(chain.a().e().a()))
                .a(1, TimeUnit.MINUTES).b(1, TimeUnit.MINUTES);

        return httpClient.a();
    }

    /**
     * A new client and Retrofit instance is built for each call. Rx-returning endpoints are
     * subscribed on the io.reactivex.g.a_2.b() scheduler by the adapter.
     */
    private static ServerInterface apiService(){
        final g rxAdapter = g.a(io.reactivex.g.a_2.b());
        return new m.a_2()
                .a(ServerUrl.getBaseUrl())
                .a(requestInterceptor())
                .a(retrofit2.a.a.a_2.a())
                .a(rxAdapter)
                .a()
                .a(ServerInterface.class);
    }

    /**
     * Decodes the image in memory without saving it. A missing body is reported as a decode error.
     */
    public void fetchImage(String url, ImageLoadingListener imageLoadingListener){
        apiService().fetchImage(url).a(new d<ad>() {
            @Override
            public void a(b_2<ad> call, l<ad> response) {
                ad responseBody = response.d();

                if (responseBody != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(responseBody.c());

                    if(bitmap != null){
                        // The listener runs through the scheduler with zero delay, not on the
                        // network callback thread.
                        io.reactivex.a.b.a_2.a().a().a(() -> {
                            if(imageLoadingListener != null) imageLoadingListener.onSuccess(bitmap);
                        }, 0, TimeUnit.MILLISECONDS);
                    }else{
                        error(imageLoadingListener, new Exception("Unable to decode image."));
                    }
                }else{
                    error(imageLoadingListener, new Exception("Unable to decode image."));
                }
            }

            @Override
            public void a(b_2<ad> call, Throwable t) {
                error(imageLoadingListener, t);
            }
        });
    }

    /**
     * Saves the body under the article id and reports success only when BaseUtils.saveArticleImage
     * returns true. A missing body is reported as a decode error.
     */
    public void fetchImage(Long articleId, String url, ImageLoadingListener imageLoadingListener){

        apiService().fetchImage(url).a(new d<ad>() {
            @Override
            public void a(b_2<ad> call, l<ad> response) {
                ad responseBody = response.d();

                if (responseBody != null) {
                    if(BaseUtils.saveArticleImage(articleId, responseBody.c())){
                        io.reactivex.a.b.a_2.a().a().a(() -> {
                            if(imageLoadingListener != null) imageLoadingListener.onSuccess();
                        }, 0, TimeUnit.MILLISECONDS);
                    }else{
                        error(imageLoadingListener, new Exception("Image cannot be saved"));
                    }
                }else{
                    error(imageLoadingListener, new Exception("Unable to decode image."));
                }
            }

            @Override
            public void a(b_2<ad> call, Throwable t) {
                error(imageLoadingListener, t);
            }
        });
    }

    /**
     * Same as the article-id overload, but the file name is supplied by the caller.
     */
    public void fetchImage(String imageName, String url, ImageLoadingListener imageLoadingListener){

        apiService().fetchImage(url).a(new d<ad>() {
            @Override
            public void a(b_2<ad> call, l<ad> response) {
                ad responseBody = response.d();

                if (responseBody != null) {
                    if(BaseUtils.saveArticleImage(imageName, responseBody.c())){
                        io.reactivex.a.b.a_2.a().a().a(() -> {
                            if(imageLoadingListener != null) imageLoadingListener.onSuccess();
                        }, 0, TimeUnit.MILLISECONDS);
                    }else{
                        error(imageLoadingListener, new Exception("Image cannot be saved"));
                    }
                }else{
                    error(imageLoadingListener, new Exception("Unable to decode image."));
                }
            }

            @Override
            public void a(b_2<ad> call, Throwable t) {
                error(imageLoadingListener, t);
            }
        });
    }

    private void fetchBase64Image(String url, ImageLoadingListener imageLoadingListener){
        apiService().fetchImage(url).a(new d<ad>() {
            @Override
            public void a(b_2<ad> call, l<ad> response) {
                ad responseBody = response.d();

                if (responseBody != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(responseBody.c());

                    if(bitmap != null){
                        io.reactivex.a.b.a_2.a().a().a(() -> {
                            if(imageLoadingListener != null) imageLoadingListener.onSuccess(bitmap);
                        }, 0, TimeUnit.MILLISECONDS);
                    }else{
                        error(imageLoadingListener, new Exception("Unable to decode image."));
                    }
                }else{
                    error(imageLoadingListener, new Exception("Unable to decode image."));
                }
            }

            @Override
            public void a(b_2<ad> call, Throwable t) {
                error(imageLoadingListener, t);
            }
        });
    }

    /**
     * Emits every MediaSize whether or not its download worked. IO errors are only printed, so one
     * failed image never stops the rest.
     */
    public f_2<MediaSize> downloadMediaImages(RealmList<MediaSize> mediaSizes){
        return f_2.a(mediaSizes).a(list -> list).b(mediaSize -> {

            String id = mediaSize.realmGet$id();
            // Media images are stored by id, e.g. id "42" becomes "media_42", which is also the
            // name the existence check uses.
            String imageName = String.format("media_%s", id);
            // Already-stored images are skipped, so running this again only fetches the missing
            // ones.
            boolean imageExist = BaseUtils.doesImageExist(imageName);
            if(!imageExist){
                b_2<ad> singleRequest = apiService().fetchImage(mediaSize.realmGet$url());

                try {
                    // Blocking call: this flatMap has to run on a background scheduler, as
                    // downloadArticleAdditionalMedia arranges.
                    ad responseBody = singleRequest.a().d();
                    if(responseBody != null){
                        InputStream inputStream = responseBody.c();
                        boolean imageSaved = BaseUtils.saveArticleImage(imageName, inputStream);
                        if(imageSaved){
                            Log.d("media_download", "image saved wit name " + imageName);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            return f_2.a(mediaSize);
        });
    }

    public f_2<MediaSize> downloadArticleAdditionalMedia(List<Article> articles){

        return f_2.a(articles).a(list -> list)
                .b(io.reactivex.g.a_2.b())
                .b(article -> {
                    RealmList<MediaSize> mediaSizes = article.getMediaSizes();
                    // Articles without media sizes contribute an empty list and emit nothing.
                    if(mediaSizes == null) mediaSizes = new RealmList<>();
                    return downloadMediaImages(mediaSizes);
        });
    }

    /**
     * Emits the raw response stream; the subscriber reads it. A missing body or stream becomes an
     * error.
     */
    private f_2<InputStream> downloadedImageResponse(String url){
        f_2<InputStream> observable = f_2.a((h<InputStream>) emitter -> {
            apiService().fetchImage(url).a(new d<ad>() {
                @Override
                public void a(b_2<ad> call, l<ad> response) {
                    ad responseBody = response.d();
                    if (responseBody != null) {
                        InputStream inputStream = responseBody.c();
                        if (inputStream != null) {
                            emitter.a(inputStream);
                        } else {
                            emitter.a(new Exception("Failed to process Response. Please try again later"));
                        }
                    } else {
                        emitter.a(new Exception("Failed to process Response. Please try again later"));
                    }
                }

                @Override
                public void a(b_2<ad> call, Throwable t) {
                    emitter.a(t);
                }
            });
        });

        return observable;
    }

    /**
     * Sends the bytes as an application/octet-stream part. The request observable is created when
     * this method runs, but it is only subscribed when the returned stream is.
     */
    public f_2<j> upload(String url, String name, String fileName, byte[] bytes, HashMap<String, ab> requestMap){
        w.b filePart = w.b.a(name, fileName, ab.a(okhttp3.v.a("application/octet-stream"), bytes));
        f_2<j> observable = apiService().upload(url, requestMap, filePart);

        return f_2.a((h<j>) emitter -> {
            try{
                // Each subscription to the outer stream subscribes the inner request again; items,
                // errors and completion pass through unchanged.
                observable.b(io.reactivex.g.a_2.b()).a(io.reactivex.g.a_2.b()).a(new b<j>(){

                    @Override
                    public void a_(j ob) {
                        onItem(ob);
                    }

                    public void onItem(j ob) {
                        emitter.a(ob);
                    }

                    @Override
                    public void a(Throwable e) {
                        emitter.a(e);
                    }

                    @Override
                    public void c_() {
                        emitter.f_();
                    }
                });
            }catch(Exception e){
                emitter.a(e);
            }
        });

    }

    /**
     * File variant: the part is labelled multipart/form-data. It is otherwise identical to the
     * byte-array upload.
     */
    public f_2<j> upload(String url, String name, String fileName, File file, HashMap<String, ab> requestMap){
        w.b filePart = w.b.a(name, fileName, ab.a(okhttp3.v.a("multipart/form-data"), file));
        f_2<j> observable = apiService().upload(url, requestMap, filePart);

        return f_2.a((h<j>) emitter -> {
            try{
                observable.b(io.reactivex.g.a_2.b()).a(io.reactivex.g.a_2.b()).a(new b<j>(){
                    @Override
                    public void a_(j ob) {
                        onItem(ob);
                    }

                    public void onItem(j ob) {
                        emitter.a(ob);
                    }

                    @Override
                    public void a(Throwable e) {
                        emitter.a(e);
                    }

                    @Override
                    public void c_() {
                        emitter.f_();
                    }
                });
            }catch(Exception e){
                emitter.a(e);
            }
        });
    }

    /**
     * The request is built inside the emitter, so any exception while creating it reaches the
     * subscriber as an error.
     */
    public f_2<j> post(String url, com.google.gson.l  data){

        return f_2.a((h<j>) emitter -> {
            try{
                f_2<j> observable = apiService().post(url, data);
                observable.b(io.reactivex.g.a_2.b()).a(io.reactivex.g.a_2.b()).a(new b<j>(){
                    @Override
                    public void a_(j ob) {
                        onItem(ob);
                    }

                    public void onItem(j ob) {
                        emitter.a(ob);
                    }

                    @Override
                    public void a(Throwable e) {
                        emitter.a(e);
                    }

                    @Override
                    public void c_() {
                        emitter.f_();
                    }
                });
            }catch(Exception e){
                emitter.a(e);
            }
        });

    }

    /**
     * Loads the menu set by the R.integer.menuId resource and stores its categories before
     * emitting them.
     */
    public f_2<List<Category>> menus(){

        return f_2.a((h<List<Category>>) emitter -> {
            // The resource int is widened to long for the endpoint.
            final b_2<ad> menusCall = apiService().menus((long) app.getInt(R.integer.menuId).intValue());
            menusCall.a(new d<ad>() {
                @Override
                public void a(b_2<ad> call, l<ad> response) {

                    ad responseBody = response.d();

                    if(responseBody != null){
                        try {
                            String json = responseBody.f();
                            MenuReceipt menusData = gson.a(json, MenuReceipt.class);

                            // An empty or missing items list counts as a failure, so subscribers
                            // never receive an empty category list.
                            if(menusData != null && menusData.items != null && menusData.items.size() > 0){
                                // Categories have to be saved before articles are converted,
                                // because convertFromArticleData looks up each category id in the
                                // database.
                                dataSource.setCategories(menusData.items);

                                DatabaseController.saveItems(menusData.items, Category.class);

                                emitter.a(menusData.items);

                                emitter.f_();
                            }else{
                                emitter.a(new Exception("Failed to process menus response. Please try again later."));
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            emitter.a(e);
                        }
                    }else{
                        emitter.a(new Exception("Failed to process menus response. Please try again later."));
                    }
                }

                @Override
                public void a(b_2<ad> call, Throwable t) {
                    Log.e(TAG, "menus error", t);
                    emitter.a(t);
                }
            });
        }).b(io.reactivex.g.a_2.b());
    }

    /**
     * Uses the category in App.currentCategory at the time of the call.
     */
    private f_2<List<Article>> articles(Long page){
        return articles(App.currentCategory, page);
    }

    private f_2<List<Article>> articles(Long categoryId, Long page){

        f_2<List<Article>> listf_2 = f_2.a((h<List<Article>>) emitter -> {
            apiService().articles(categoryId, page).a(new d<ad>() {

                @Override
                public void a(b_2<ad> call, l<ad> response) {
                    ad responseBody = response.d();
                    if (responseBody != null) {
                        try {
                            String jsonString = responseBody.f();

                            // The anonymous subclass keeps the generic List<ArticleData> type for
                            // Gson.
                            Type articlesType = new com.google.gson.c.a_2<List<ArticleData>>() {}.b();
                            List<ArticleData> articlesData = gson.a(jsonString, articlesType);

                            // An empty page is reported as an error, so a feed that has run out of
                            // articles reaches subscribers as a failure, not as an empty list.
                            if(articlesData != null && articlesData.size() > 0){
                                Log.i("NOVA SERVER", gson.a(articlesData));

                                List<Article> articles = convertFromArticleData(articlesData);

                                // Only page 1 replaces the in-memory feed; later pages are
                                // persisted here and appended by loadMore.
                                if(page == 1) dataSource.refreshArticlesList(articles);

                                // Saved after the list refresh, so the database also holds every
                                // page fetched.
                                DatabaseController.saveItems(articles, Article.class);

                                emitter.a(articles);

                                emitter.f_();
                            }else{
                                emitter.a(new Exception("Failed to process Response. Please try again later"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.a(e);
                        }
                    }else{
                        emitter.a(new Exception("Failed to process Response. Please try again later"));
                    }
                }

                @Override
                public void a(b_2<ad> call, Throwable t) {
                    Log.e(TAG, "menus error", t);
                    emitter.a(t);
                }
            });
        });

        return listf_2;
    }

    /// MEDIA

    private f_2<List<Article>> leMondeArticle(){

        // Fetches the continuous feed, then replaces the leMonde section list and saves the
        // articles before emitting them.
        f_2<List<Article>>  listf_2 = f_2.a((h<List<Article>>) emitter -> {
            apiService().mondeEnContinu().a(new d<ad>() {

                @Override
                public void a(b_2<ad> call, l<ad> response) {
                    ad responseBody = response.d();
                    if (responseBody != null) {

                        try {
                            String jsonString = responseBody.f();

                            Type articlesType = new com.google.gson.c.a_2<List<ArticleData>>() {}.b();
                            List<ArticleData> articlesData = gson.a(jsonString, articlesType);

                            if(articlesData != null && articlesData.size() > 0){

                                List<Article> articles = convertFromArticleData(articlesData);

                                articles.get(0).getId();
                                DatabaseController.DataSource.instance(DatabaseController.DataSource.ArticleSection.leMonde).refreshArticlesList(articles);

                                DatabaseController.saveItems(articles, Article.class);

                                emitter.a(articles);

                                emitter.f_();
                            }else{
                                emitter.a(new Exception("Failed to process Response. Please try again later"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.a(e);
                        }
                    }else{
                        emitter.a(new Exception("Failed to process Response. Please try again later"));
                    }
                }

                @Override
                public void a(b_2<ad> call, Throwable t) {
                    Log.e(TAG, "menus error", t);
                    emitter.a(t);
                }
            });
        }).b(io.reactivex.g.a_2.b());

        return listf_2;
    }

    /**
     * Emits each article at once. The media lookup runs asynchronously afterwards, so an emitted
     * article may not have its sizes yet.
     */
    private f_2<Article> getLeMondeMedia(ResponseListener responseListener, List<Article> articles) {

        return f_2.a(articles).a(list -> list)
                .b(article -> {
                    String mediaId = article.getMediaId();
                    try{
                        // Articles with no media id are emitted without any lookup.
                        if(!TextUtils.isEmpty(mediaId)){
                            apiService().get(mediaId).a(new d<ad>() {
                                @Override
                                public void a(b_2<ad> call, l<ad> response) {
                                    ad responseBody = response.d();
                                    if (responseBody != null) {
                                        try {

                                            String jsonString = responseBody.f();
                                            LeMondeMedia leMondeMedia = gson.a(jsonString, LeMondeMedia.class);
                                            // Responses with no media details are ignored without
                                            // notice; the listener is called only when sizes were
                                            // stored.
                                            if(leMondeMedia != null && leMondeMedia.mediaDetails != null && leMondeMedia.mediaDetails.size()  > 0){
                                                RealmList<MediaSize> mediaSizes = leMondeMedia.media();

                                                if(mediaSizes != null){
                                                    article.setMediaSizes(mediaSizes);
                                                    // A clone is saved after the sizes are attached, and
                                                    // the listener receives the original object.
                                                    DatabaseController.saveItem(article.clone(), Article.class);
                                                    Log.d(TAG, "le monde media for: " + article.getTitle());
                                                    if(responseListener != null) success(article, responseListener);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void a(b_2<ad> call, Throwable t) {
                                    t.printStackTrace();
                                }
                            });
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    return f_2.a(article);
                });
    }

    /**
     * The listener fires once for each article whose media was found, which can happen after the
     * returned stream has emitted that article.
     */
    public f_2<Article> leMondeWithMedia(ResponseListener responseListener){

        f_2<Article> listf_2 = leMondeArticle()
                .b(io.reactivex.g.a_2.b())
                .b(articles -> getLeMondeMedia(responseListener, articles));

        return listf_2;
    }

    /// END MEDIA

    public f_2<Article> articleAndImages(){

        // Always requests page 1, which resets the feed list before images are requested.
        f_2<Article> listf_2 = articles(1L)
                .b(io.reactivex.g.a_2.b())
                .b(this::getArticleImage);

        return listf_2;
    }

    public f_2<Article> loadMore(){

        // Example: with currentArticlePage at 3 this requests page 4. The counter moves to 4 only
        // after that page arrives.
        f_2<Article> listf_2 = articles(App.currentArticlePage + 1)
                .b(io.reactivex.g.a_2.b())
                .b(articles -> {
                    App.currentArticlePage += 1;

                    // Appends to the shared feed list, since pages after 1 never refresh it.
                    dataSource.addArticles(articles);
                    return getArticleImage(articles);
                });

        return listf_2;
    }

    /**
     * Fetches one article by id, converts it and updates the stored copy before emitting it once.
     */
    public f_2<Article> singleArticle(String id){

        f_2<Article> listf_2 = f_2.a((h<Article>) emitter -> {
            apiService().singleArticle(id).a(new d<ad>() {
                @Override
                public void a(b_2<ad> call, l<ad> response) {
                    ad responseBody = response.d();
                    if (responseBody != null) {
                        try {
                            ArticleData articleData = gson.a(responseBody.f(), ArticleData.class);
                            if(articleData != null){
                                Article article = convertFromArticleData(articleData);
                                DatabaseController.DataSource.updateArticle(article);

                                emitter.a(article);
                                emitter.f_();

                                Log.d("media_download", "load single article content");
                            }else{
                                emitter.a(new Exception("Failed to process Response. Please try again later"));
                            }

                        } catch (Exception e) {
                            emitter.a(e);
                        }
                    }else{
                        emitter.a(new Exception("Failed to process Response. Please try again later"));
                    }
                }

                @Override
                public void a(b_2<ad> call, Throwable t) {
                    emitter.a(t);
                }
            });
        }).b(io.reactivex.g.a_2.b());

        return listf_2;
    }

    /**
     * Same flow as singleArticle, using the mondeArticle endpoint.
     */
    public f_2<Article> mondeArticle(String id){

        f_2<Article> listf_2 = f_2.a((h<Article>) emitter -> {
            apiService().mondeArticle(id).a(new d<ad>() {
                @Override
                public void a(b_2<ad> call, l<ad> response) {
                    ad responseBody = response.d();
                    if (responseBody != null) {
                        try {
                            ArticleData articleData = gson.a(responseBody.f(), ArticleData.class);
                            if(articleData != null){
                                Article article = convertFromArticleData(articleData);
                                DatabaseController.DataSource.updateArticle(article);

                                emitter.a(article);
                                emitter.f_();

                                Log.d("media_download", "load single article content");
                            }else{
                                emitter.a(new Exception("Failed to process Response. Please try again later"));
                            }

                        } catch (Exception e) {
                            emitter.a(e);
                        }
                    }else{
                        emitter.a(new Exception("Failed to process Response. Please try again later"));
                    }
                }

                @Override
                public void a(b_2<ad> call, Throwable t) {
                    emitter.a(t);
                }
            });
        }).b(io.reactivex.g.a_2.b());

        return listf_2;
    }

    /**
     * isListEmpty returns true for a non-null, non-empty list, so downloads start only when there
     * are articles. The stream is subscribed without an observer, so results are discarded.
     */
    public void downloadArticleImage(List<Article> articles){
        if(isListEmpty(articles)){
            getArticleImage(articles)
                    .b(io.reactivex.g.a_2.b())
                    .f();
        }
    }

    /**
     * Emits each article at once while its image downloads in the background; an emission does not
     * mean the image was saved.
     */
    public f_2<Article> getArticleImage(List<Article> articles) {

        return f_2.a(articles).a(list -> list)
                .b(article -> {
                    try{
                        // Only articles with a media URL and no saved image are fetched, so repeat
                        // calls do not download twice.
                        if (!article.imageSaved() && article.hasMediaUrl()) {
                            apiService().fetchImage(article.getMediaUrl()).a(new d<ad>() {

                                @Override
                                public void a(b_2<ad> call, l<ad> response) {
                                    ad responseBody = response.d();

                                    Log.i("NV SAVE", article.getId());
                                    // A missing body counts as not downloaded; the save is not
                                    // attempted.
                                    boolean imageSaved = responseBody != null
                                            && BaseUtils.saveArticleImage(article.getId(), responseBody.c());

                                    Log.i(TAG, String.format("Image %s for '%s'",
                                            imageSaved ? "DOWNLOADED" : "NOT DOWNLOADED",
                                            article.getTitle()
                                    ));
                                }

                                @Override
                                public void a(b_2<ad> call, Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return f_2.a(article);
                });
    }

    /**
     * Image downloads for search results use the same rules as the feed.
     */
    public f_2<Article> searchWithImage(String query){
        f_2<Article> listf_2 = search(query).b(io.reactivex.g.a_2.b())
                .b(this::getArticleImage);

        return  listf_2;
    }

    /**
     * Results replace the search section list only; unlike the feed, they are not saved to the
     * database here.
     */
    public f_2<List<Article>> search(String query){

        f_2<List<Article>> listf_2 = f_2.a((h<List<Article>>) emitter -> {
            apiService().search(query).a(new d<ad>() {

                @Override
                public void a(b_2<ad> call, l<ad> response) {
                    ad responseBody = response.d();
                    if (responseBody != null) {
                        try {
                            String jsonString = responseBody.f();
                            Log.i("NV JSON", jsonString);

                            Type articlesType = new com.google.gson.c.a_2<List<ArticleData>>() {}.b();
                            List<ArticleData> articlesData = gson.a(jsonString, articlesType);

                            // No hits arrive as an error, not as an empty list.
                            if(articlesData != null && articlesData.size() > 0){
                                List<Article> articles = convertFromArticleData(articlesData);
                                DatabaseController.DataSource.instance(DatabaseController.DataSource.ArticleSection.search).refreshArticlesList(articles);
                                emitter.a(articles);
                                emitter.f_();
                            }else{
                                emitter.a(new Exception("Failed to process Response. Please try again later"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.a(e);
                        }
                    }else{
                        emitter.a(new Exception("Failed to process Response. Please try again later"));
                    }
                }

                @Override
                public void a(b_2<ad> call, Throwable t) {
                    Log.e(TAG, "menus error", t);
                    emitter.a(t);
                }
            });
        });

        return listf_2;
    }

    /**
     * Passes the JSON object through unchanged; errors and completion are forwarded as well.
     */
    public f_2<com.google.gson.l> media(Long id){
        return f_2.a((h<com.google.gson.l>) emitter -> {
            try{
                f_2<com.google.gson.l> observable = apiService().media(id);
                observable.b(io.reactivex.g.a_2.b()).a(io.reactivex.g.a_2.b()).a(new b<com.google.gson.l>(){
                    @Override
                    public void a_(com.google.gson.l ob) {
                        onItem(ob);
                    }

                    public void onItem(com.google.gson.l ob) {
                        emitter.a(ob);
                    }

                    @Override
                    public void a(Throwable e) {
                        emitter.a(e);
                    }

                    @Override
                    public void c_() {
                        emitter.f_();
                    }
                });
            }catch(Exception e){
                emitter.a(e);
            }
        });
    }

    public static void setLoadingListener(LoadingListener loadingListener) {
        ServerManager.loadingListener = loadingListener;
    }

    public static void setServerDataListener(ServerDataListener serverDataListener){
        ServerManager.serverDataListener = serverDataListener;
    }

    /**
     * Listener calls go through the scheduler; a null listener is ignored.
     */
    private static void showLoading(boolean show){
        io.reactivex.a.b.a_2.a().a().a(() -> {
            if(loadingListener != null){
                if(show){
                    loadingListener.show();
                }else{
                    loadingListener.hide();
                }
            }
        });
    }

    private static void showLoadMore(boolean show){
        io.reactivex.a.b.a_2.a().a().a(() -> {
            if(loadingListener != null){
                if(show){
                    loadingListener.showLoadMore();
                }else{
                    loadingListener.hideLoadMore();
                }
            }
        });
    }

    /**
     * Returns true only for a non-null list with at least one element.
     */
    private <T> boolean isListEmpty(List<T> ts){
        return ts != null && ts.size() > 0;
    }

    /**
     * Builds a new, unsaved Article. A null title object throws here, and the callers' catch
     * blocks turn that into a stream error.
     */
    private Article convertFromArticleData(ArticleData articleData){
        Article article = new Article();
        article.setId(articleData.id);
        article.setTitle(articleData.title.rendered);
        article.setDate(articleData.date);
        article.setLink(articleData.link);
        article.setFeatured_video_url(articleData.videoUrl);
        article.setMediaId(articleData.mediaId);
        article.setMediaSizes(articleData.sizes());

        List<Long> categoryIds = articleData.categories;

        Rendered articleContent = articleData.content;
        // Null or empty rendered content leaves the article's content unset.
        if(articleContent != null && !TextUtils.isEmpty(articleContent.rendered)){
            article.setContent(articleContent.rendered);
        }

        // Category links are built only when ids are present. Ids with no stored Category are
        // dropped, so categories must be loaded first.
        if(categoryIds != null && categoryIds.size() > 0){
            article.setCategories(new RealmList<>());
            for(Long categoryId : categoryIds){
                Category category = DatabaseController.getItemById(categoryId, Category.instance().getIdFieldName(),Category.class);
                if(category != null){
                    article.getCategories().a(category);
                }
            }
        }

        return article;
    }

    private List<Article> convertFromArticleData(List<ArticleData> articlesData){
        List<Article> articles = new ArrayList<>();
        for (ArticleData articleData : articlesData){
            articles.add(convertFromArticleData(articleData));
        }

        return articles;
    }


    private void success(ResponseListener responseListener){
        if(responseListener != null){
            io.reactivex.a.b.a_2.a().a().a(responseListener::onSuccess, 0, TimeUnit.MILLISECONDS);
        }
    }

    private <T extends y> void success(T ob, ResponseListener responseListener){
        if(responseListener != null){
            io.reactivex.a.b.a_2.a().a().a(() -> responseListener.onSuccess(ob), 0, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Both onSuccess overloads run, the no-argument one first.
     */
    private void success(BaseListener baseListener, boolean completed){
        if(baseListener != null){
            io.reactivex.a.b.a_2.a().a().a(() -> {
                baseListener.onSuccess();
                baseListener.onSuccess(completed);
            }, 0, TimeUnit.MILLISECONDS);
        }
    }

    private void success(String message, MessageResponseListener messageResponseListener){
        if(messageResponseListener != null){
            io.reactivex.a.b.a_2.a().a().a(() -> {
                messageResponseListener.onSuccess(message);
            }, 0, TimeUnit.MILLISECONDS);
        }
    }

    private void processResponseEror(){
    }

    /**
     * A null meta is replaced by a generic parse-error message, so onError always receives a
     * message.
     */
    private void errorMeta(ResponseListener responseListener, Meta errorMeta){
        io.reactivex.a.b.a_2.a().a().a(() -> {
            Meta meta = errorMeta;
            if(errorMeta == null){
                meta = new Meta();
                meta.errorMessage = "Unable to parse response. Please try again later";
            }

            if(responseListener != null) responseListener.onError(meta);
        }, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * The throwable is passed on unchanged; a null listener makes this a no-op.
     */
    private void error(ResponseListener responseListener, Throwable throwable){
        io.reactivex.a.b.a_2.a().a().a(() -> {
            if(responseListener != null) responseListener.onError(throwable);
        }, 0, TimeUnit.MILLISECONDS);
    }

    private void errorMeta(MessageResponseListener messageResponseListener, Meta errorMeta){
        io.reactivex.a.b.a_2.a().a().a(() -> {
            Meta meta = errorMeta;
            if(errorMeta == null){
                meta = new Meta();
                meta.errorMessage = "Unable to parse response. Please try again later";
            }

            if(messageResponseListener != null) messageResponseListener.onError(meta);
        }, 0, TimeUnit.MILLISECONDS);
    }
}
