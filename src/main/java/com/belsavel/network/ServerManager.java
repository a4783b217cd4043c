/*
 * Wraps the app's Retrofit ServerInterface to download menus, article pages, single articles,
 * search results, media metadata and images, and to send JSON posts and multipart uploads.
 * Response bodies are read as strings and parsed with Gson into ArticleData or MenuReceipt. The
 * results are converted to Realm Article and Category models, written through DatabaseController
 * and a DataSource list, and then emitted through an RxJava Observable or handed to a listener on
 * the Android main thread. Every request goes through apiService(), which builds a fresh
 * OkHttpClient and Retrofit each time, and list streams are flattened into one Article per
 * emission and chained into background image or media downloads while each article is emitted
 * straight away. Shared state lives in static fields and in App.currentCategory and
 * App.currentArticlePage, and menus should finish before article requests because article
 * conversion links only categories already stored in the database.
 */
package com.belsavel.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmList;
import io.realm.RealmModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServerManager {
    public static final String TAG = "mauricien_tag";
    /**
     * Replaced on every getInstance call with the context from FunNetwork.netWorkContext(), so all
     * instances share the most recent value.
     */
    private static Context context;
    private static ServerManager serverManager;
    /**
     * Static, so a listener set through setLoadingListener is shared by every ServerManager
     * instance until another call replaces it.
     */
    private static LoadingListener loadingListener;
    private static ServerDataListener serverDataListener;
    /**
     * Parses every body this class reads by hand as a string; the Retrofit converter built in
     * apiService() has its own Gson.
     */
    private Gson gson = new Gson();
    /**
     * The default-section list: menus() stores categories in it, a first article page replaces its
     * article list, and loadMore() appends later pages. The leMonde and search sections are
     * reached through DataSource.instance(section) instead.
     */
    public static DatabaseController.DataSource dataSource = DatabaseController.DataSource.instance();

    private App app;

    /**
     * Private, so instances come only from getInstance(); it captures the App singleton, whose
     * getInt supplies the menu id in menus().
     */
    private ServerManager() {
        app = App.getInstance();
    }

    /**
     * Builds and returns a new ServerManager on every call, overwriting the static field rather
     * than reusing it. No per-instance network state exists, since each request creates its client
     * in apiService().
     */
    public static ServerManager getInstance() {
        context = FunNetwork.netWorkContext();
        serverManager = new ServerManager();
        return serverManager;
    }

    /**
     * Logs full request and response bodies when BuildConfig.debugMode is true and nothing
     * otherwise. Connect and read each time out after one minute, so a stalled server ends in
     * onFailure or onError once a timeout elapses.
     */
    private static OkHttpClient requestInterceptor(){
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        HttpLoggingInterceptor.Level level = BuildConfig.debugMode ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(level);
        // rebuilds each request unchanged before proceeding
        httpClient.addInterceptor(logging).addNetworkInterceptor(chain -> chain.proceed(chain.request().newBuilder().build()))
                .connectTimeout(1, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES);

        return httpClient.build();
    }

    /**
     * A new client and Retrofit instance is built for each call. Rx-returning endpoints are
     * subscribed on the Schedulers.io() scheduler by the adapter.
     */
    private static ServerInterface apiService(){
        final RxJava2CallAdapterFactory rxAdapter = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());
        // Endpoints declared as returning ResponseBody bypass the Gson converter and are parsed
        // manually with the gson field. The converter applies to typed endpoints such as post,
        // upload and media, which return JsonElement or JsonObject.
        return new Retrofit.Builder()
                .baseUrl(ServerUrl.getBaseUrl())
                .client(requestInterceptor())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(rxAdapter)
                .build()
                .create(ServerInterface.class);
    }

    /**
     * Decodes the image in memory without saving it. A missing body is reported as a decode error.
     */
    public void fetchImage(String url, ImageLoadingListener imageLoadingListener){
        // The body is decoded in the callback. Success is posted to the Android main thread as a
        // zero-delay task, and the listener null check is done when that task runs.
        apiService().fetchImage(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit returns a null body for non-2xx statuses. An HTTP error such as 404
                // therefore ends in the same "Unable to decode image." error as an undecodable
                // body, not in onFailure.
                ResponseBody responseBody = response.body();

                if (responseBody != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(responseBody.byteStream());

                    // decodeStream yields null when the bytes are not a supported image format.
                    if(bitmap != null){
                        AndroidSchedulers.mainThread().createWorker().schedule(() -> {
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
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as no connection or a timeout are passed through
                // unchanged.
                error(imageLoadingListener, t);
            }
        });
    }

    /**
     * Saves the image to storage keyed by the article id instead of decoding it, and signals
     * success with the no-argument onSuccess, so the caller must load the file itself. A call with
     * a bare null first argument is ambiguous against the String-named overload and needs a cast.
     */
    public void fetchImage(Long articleId, String url, ImageLoadingListener imageLoadingListener){

        apiService().fetchImage(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();

                if (responseBody != null) {
                    // A false return from saveArticleImage gives "Image cannot be saved"; a null
                    // body still reports the decode message.
                    if(BaseUtils.saveArticleImage(articleId, responseBody.byteStream())){
                        AndroidSchedulers.mainThread().createWorker().schedule(() -> {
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
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                error(imageLoadingListener, t);
            }
        });
    }

    /**
     * Same save-to-storage flow as the article-id overload, but the file key is any caller-chosen
     * name, such as the "media_<id>" names that downloadMediaImages checks for.
     */
    public void fetchImage(String imageName, String url, ImageLoadingListener imageLoadingListener){

        apiService().fetchImage(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();

                if (responseBody != null) {
                    if(BaseUtils.saveArticleImage(imageName, responseBody.byteStream())){
                        AndroidSchedulers.mainThread().createWorker().schedule(() -> {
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
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                error(imageLoadingListener, t);
            }
        });
    }

    private void fetchBase64Image(String url, ImageLoadingListener imageLoadingListener){
        apiService().fetchImage(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();

                if (responseBody != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(responseBody.byteStream());

                    if(bitmap != null){
                        AndroidSchedulers.mainThread().createWorker().schedule(() -> {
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
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                error(imageLoadingListener, t);
            }
        });
    }

    /**
     * For each MediaSize, downloads its url into a file named from its id unless that file already
     * exists, then emits the MediaSize whatever happened. The request uses blocking execute(), so
     * this must be subscribed off the main thread; downloadArticleAdditionalMedia subscribes it on
     * Schedulers.io(). An empty list completes without emitting.
     */
    public Observable<MediaSize> downloadMediaImages(RealmList<MediaSize> mediaSizes){
        // The inner Observable.just emits synchronously, so MediaSize values come out in list
        // order even though flatMap is used.
        return Observable.just(mediaSizes).flatMapIterable(list -> list).flatMap(mediaSize -> {

            String id = mediaSize.realmGet$id();
            // For id "42" the file name is "media_42", and doesImageExist checks that same name,
            // so the download is skipped on later runs while the file exists.
            String imageName = String.format("media_%s", id);
            boolean imageExist = BaseUtils.doesImageExist(imageName);
            if(!imageExist){
                Call<ResponseBody> singleRequest = apiService().fetchImage(mediaSize.realmGet$url());

                try {
                    // A non-2xx response yields a null body and is skipped silently. IOExceptions
                    // from the request are printed rather than sent to onError, so the stream
                    // keeps going with the next size.
                    ResponseBody responseBody = singleRequest.execute().body();
                    if(responseBody != null){
                        InputStream inputStream = responseBody.byteStream();
                        boolean imageSaved = BaseUtils.saveArticleImage(imageName, inputStream);
                        if(imageSaved){
                            Log.d("media_download", "image saved wit name " + imageName);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            return Observable.just(mediaSize);
        });
    }

    /**
     * Turns each article's media sizes into one flat stream of MediaSize values across all
     * articles; an article whose sizes are null contributes nothing. subscribeOn(Schedulers.io())
     * keeps the blocking downloads in downloadMediaImages off the caller's thread.
     */
    public Observable<MediaSize> downloadArticleAdditionalMedia(List<Article> articles){

        return Observable.just(articles).flatMapIterable(list -> list)
                .subscribeOn(Schedulers.io())
                .flatMap(article -> {
                    RealmList<MediaSize> mediaSizes = article.getMediaSizes();
                    if(mediaSizes == null) mediaSizes = new RealmList<>();
                    return downloadMediaImages(mediaSizes);
        });
    }

    private Observable<InputStream> downloadedImageResponse(String url){
        Observable<InputStream> observable = Observable.create(emitter -> {
            apiService().fetchImage(url).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        InputStream inputStream = responseBody.byteStream();
                        if (inputStream != null) {
                            emitter.onNext(inputStream);
                        } else {
                            emitter.onError(new Exception("Failed to process Response. Please try again later"));
                        }
                    } else {
                        emitter.onError(new Exception("Failed to process Response. Please try again later"));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    emitter.onError(t);
                }
            });
        });

        return observable;
    }

    /**
     * Sends the bytes as one multipart file part typed application/octet-stream, and requestMap
     * adds extra named form parts. The Retrofit Observable is built here, before subscription, but
     * the request is sent only when the returned Observable is subscribed. Each of its onNext,
     * onError and onComplete events is forwarded to the outer emitter.
     */
    public Observable<JsonElement> upload(String url, String name, String fileName, byte[] bytes, HashMap<String, RequestBody> requestMap){
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(name, fileName, RequestBody.create(MediaType.parse("application/octet-stream"), bytes));
        Observable<JsonElement> observable = apiService().upload(url, requestMap, filePart);

        return Observable.create(emitter -> {
            try{
                observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new DisposableObserver<JsonElement>(){

                    @Override
                    public void onNext(JsonElement ob) {
                        onItem(ob);
                    }

                    // Called by onNext to pass each parsed JSON element to the outer subscriber.
                    public void onItem(JsonElement ob) {
                        emitter.onNext(ob);
                    }

                    @Override
                    public void onError(Throwable e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        emitter.onComplete();
                    }
                });
            }catch(Exception e){
                // Catches exceptions thrown while subscribing to the inner Observable and reports
                // them as an error of the returned stream.
                emitter.onError(e);
            }
        });

    }

    /**
     * Same flow as the byte-array upload, but the part body is read from the file when the request
     * is written and is typed multipart/form-data.
     */
    public Observable<JsonElement> upload(String url, String name, String fileName, File file, HashMap<String, RequestBody> requestMap){
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(name, fileName, RequestBody.create(MediaType.parse("multipart/form-data"), file));
        Observable<JsonElement> observable = apiService().upload(url, requestMap, filePart);

        return Observable.create(emitter -> {
            try{
                observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new DisposableObserver<JsonElement>(){
                    @Override
                    public void onNext(JsonElement ob) {
                        onItem(ob);
                    }

                    public void onItem(JsonElement ob) {
                        emitter.onNext(ob);
                    }

                    @Override
                    public void onError(Throwable e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        emitter.onComplete();
                    }
                });
            }catch(Exception e){
                emitter.onError(e);
            }
        });
    }

    /**
     * Builds the Retrofit call inside the create lambda. Each subscription therefore makes a new
     * client and request, and an exception while building them reaches subscribers through
     * onError.
     */
    public Observable<JsonElement> post(String url, JsonObject  data){

        return Observable.create(emitter -> {
            try{
                Observable<JsonElement> observable = apiService().post(url, data);
                observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new DisposableObserver<JsonElement>(){
                    @Override
                    public void onNext(JsonElement ob) {
                        onItem(ob);
                    }

                    public void onItem(JsonElement ob) {
                        emitter.onNext(ob);
                    }

                    @Override
                    public void onError(Throwable e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        emitter.onComplete();
                    }
                });
            }catch(Exception e){
                emitter.onError(e);
            }
        });

    }

    /**
     * Fetches the menu configured by R.integer.menuId and parses it as a MenuReceipt. When it has
     * items, it updates the default DataSource, saves the Category rows and emits the list once
     * before completing; a null or empty item list is an error. Articles converted afterwards link
     * only to categories stored here, so this should finish before article pages load.
     */
    public Observable<List<Category>> menus(){

        return Observable.<List<Category>>create(emitter -> {
            final Call<ResponseBody> menusCall = apiService().menus((long) app.getInt(R.integer.menuId).intValue());
            menusCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    ResponseBody responseBody = response.body();

                    if(responseBody != null){
                        try {
                            // string() reads the whole body and closes it, so it can be read only
                            // once.
                            String json = responseBody.string();
                            MenuReceipt menusData = gson.fromJson(json, MenuReceipt.class);

                            if(menusData != null && menusData.items != null && menusData.items.size() > 0){
                                // Memory is updated before the database write. If saveItems
                                // throws, the in-memory categories are already replaced while the
                                // stream ends with onError.
                                dataSource.setCategories(menusData.items);

                                DatabaseController.saveItems(menusData.items, Category.class);

                                // Exactly one list is emitted per call, followed by onComplete.
                                emitter.onNext(menusData.items);

                                emitter.onComplete();
                            }else{
                                emitter.onError(new Exception("Failed to process menus response. Please try again later."));
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            emitter.onError(e);
                        }
                    }else{
                        emitter.onError(new Exception("Failed to process menus response. Please try again later."));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "menus error", t);
                    emitter.onError(t);
                }
            });
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Uses App.currentCategory, read at call time, as the category.
     */
    private Observable<List<Article>> articles(Long page){
        return articles(App.currentCategory, page);
    }

    /**
     * Fetches one page of articles for a category. Page 1 replaces the default DataSource article
     * list, while later pages are only saved to the database here and are added to the list by
     * loadMore(). An empty page is reported as an error, so asking for a page past the end fails
     * rather than emitting an empty list.
     */
    private Observable<List<Article>> articles(Long categoryId, Long page){

        Observable<List<Article>> listObservable = Observable.create(emitter -> {
            apiService().articles(categoryId, page).enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            String jsonString = responseBody.string();

                            Type articlesType = new TypeToken<List<ArticleData>>() {}.getType();
                            List<ArticleData> articlesData = gson.fromJson(jsonString, articlesType);

                            if(articlesData != null && articlesData.size() > 0){
                                Log.i("NOVA SERVER", gson.toJson(articlesData));

                                List<Article> articles = convertFromArticleData(articlesData);

                                // page is a Long and is unboxed for this comparison; a null page
                                // throws here, and the catch below turns that into onError.
                                if(page == 1) dataSource.refreshArticlesList(articles);

                                DatabaseController.saveItems(articles, Article.class);

                                emitter.onNext(articles);

                                emitter.onComplete();
                            }else{
                                emitter.onError(new Exception("Failed to process Response. Please try again later"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.onError(e);
                        }
                    }else{
                        emitter.onError(new Exception("Failed to process Response. Please try again later"));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "menus error", t);
                    emitter.onError(t);
                }
            });
        });

        return listObservable;
    }

    /// MEDIA

    private Observable<List<Article>> leMondeArticle(){

        // Fetches the mondeEnContinu list, which is not paged. Each success replaces the whole
        // leMonde section list and saves the articles before emitting them once.
        Observable<List<Article>>  listObservable = Observable.<List<Article>>create(emitter -> {
            apiService().mondeEnContinu().enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {

                        try {
                            String jsonString = responseBody.string();

                            Type articlesType = new TypeToken<List<ArticleData>>() {}.getType();
                            List<ArticleData> articlesData = gson.fromJson(jsonString, articlesType);

                            if(articlesData != null && articlesData.size() > 0){

                                List<Article> articles = convertFromArticleData(articlesData);

                                articles.get(0).getId();
                                // DataSource.instance(section) returns the leMonde section list,
                                // kept apart from the default dataSource field.
                                DatabaseController.DataSource.instance(DatabaseController.DataSource.ArticleSection.leMonde).refreshArticlesList(articles);

                                DatabaseController.saveItems(articles, Article.class);

                                emitter.onNext(articles);

                                emitter.onComplete();
                            }else{
                                emitter.onError(new Exception("Failed to process Response. Please try again later"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.onError(e);
                        }
                    }else{
                        emitter.onError(new Exception("Failed to process Response. Please try again later"));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "menus error", t);
                    emitter.onError(t);
                }
            });
        }).subscribeOn(Schedulers.io());

        return listObservable;
    }

    /**
     * Emits each article immediately and, for articles with a non-empty media id, starts an
     * asynchronous media lookup in the background. When the lookup returns media details, the
     * sizes are set on that same Article object, a clone is saved, and responseListener gets the
     * article on the main thread. Lookup failures are only printed, so the listener may be called
     * for fewer articles than were emitted, and in any order.
     */
    private Observable<Article> getLeMondeMedia(ResponseListener responseListener, List<Article> articles) {

        return Observable.just(articles).flatMapIterable(list -> list)
                .flatMap(article -> {
                    String mediaId = article.getMediaId();
                    try{
                        if(!TextUtils.isEmpty(mediaId)){
                            apiService().get(mediaId).enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    ResponseBody responseBody = response.body();
                                    if (responseBody != null) {
                                        try {

                                            String jsonString = responseBody.string();
                                            LeMondeMedia leMondeMedia = gson.fromJson(jsonString, LeMondeMedia.class);
                                            // Both a non-empty mediaDetails list and a non-null
                                            // media() result are required; otherwise the article
                                            // keeps the sizes it had from conversion.
                                            if(leMondeMedia != null && leMondeMedia.mediaDetails != null && leMondeMedia.mediaDetails.size()  > 0){
                                                RealmList<MediaSize> mediaSizes = leMondeMedia.media();

                                                if(mediaSizes != null){
                                                    article.setMediaSizes(mediaSizes);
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
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    t.printStackTrace();
                                }
                            });
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    return Observable.just(article);
                });
    }

    /**
     * Loads the leMonde list and flattens it into single articles, each followed by its media
     * lookup, so subscribers receive articles before their media sizes are filled in.
     */
    public Observable<Article> leMondeWithMedia(ResponseListener responseListener){

        Observable<Article> listObservable = leMondeArticle()
                .subscribeOn(Schedulers.io())
                .flatMap(articles -> getLeMondeMedia(responseListener, articles));

        return listObservable;
    }

    /// END MEDIA

    public Observable<Article> articleAndImages(){

        // Loads page 1 of App.currentCategory, which replaces the default list, then emits each
        // article while starting its image download.
        Observable<Article> listObservable = articles(1L)
                .subscribeOn(Schedulers.io())
                .flatMap(this::getArticleImage);

        return listObservable;
    }

    /**
     * Requests the page after App.currentArticlePage, computed when loadMore() is called. With
     * currentArticlePage at 1 it asks for page 2, and only once that page arrives does the counter
     * become 2 and the articles get appended. An error leaves the counter alone, so a retry asks
     * for page 2 again.
     */
    public Observable<Article> loadMore(){

        Observable<Article> listObservable = articles(App.currentArticlePage + 1)
                .subscribeOn(Schedulers.io())
                .flatMap(articles -> {
                    App.currentArticlePage += 1;

                    // Appends here because articles() replaces the default list only for page 1.
                    dataSource.addArticles(articles);
                    return getArticleImage(articles);
                });

        return listObservable;
    }

    /**
     * Fetches one article by id, converts it and passes it to DataSource.updateArticle before
     * emitting it once and completing. A null parse or a missing body ends in onError.
     */
    public Observable<Article> singleArticle(String id){

        Observable<Article> listObservable = Observable.<Article>create(emitter -> {
            apiService().singleArticle(id).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            ArticleData articleData = gson.fromJson(responseBody.string(), ArticleData.class);
                            if(articleData != null){
                                Article article = convertFromArticleData(articleData);
                                DatabaseController.DataSource.updateArticle(article);

                                emitter.onNext(article);
                                emitter.onComplete();

                                Log.d("media_download", "load single article content");
                            }else{
                                emitter.onError(new Exception("Failed to process Response. Please try again later"));
                            }

                        } catch (Exception e) {
                            emitter.onError(e);
                        }
                    }else{
                        emitter.onError(new Exception("Failed to process Response. Please try again later"));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    emitter.onError(t);
                }
            });
        }).subscribeOn(Schedulers.io());

        return listObservable;
    }

    /**
     * Same flow as singleArticle but against the mondeArticle endpoint; the result is stored
     * through the same updateArticle call.
     */
    public Observable<Article> mondeArticle(String id){

        Observable<Article> listObservable = Observable.<Article>create(emitter -> {
            apiService().mondeArticle(id).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            ArticleData articleData = gson.fromJson(responseBody.string(), ArticleData.class);
                            if(articleData != null){
                                Article article = convertFromArticleData(articleData);
                                DatabaseController.DataSource.updateArticle(article);

                                emitter.onNext(article);
                                emitter.onComplete();

                                Log.d("media_download", "load single article content");
                            }else{
                                emitter.onError(new Exception("Failed to process Response. Please try again later"));
                            }

                        } catch (Exception e) {
                            emitter.onError(e);
                        }
                    }else{
                        emitter.onError(new Exception("Failed to process Response. Please try again later"));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    emitter.onError(t);
                }
            });
        }).subscribeOn(Schedulers.io());

        return listObservable;
    }

    /**
     * Downloads start only when there are articles. The stream is subscribed without an observer,
     * so results are discarded.
     */
    public void downloadArticleImage(List<Article> articles){
        if(isListNotEmpty(articles)){
            getArticleImage(articles)
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }

    /**
     * Emits every article at once and starts an asynchronous download, saved under the article id,
     * only for articles without a saved image but with a media URL. Downstream code sees articles
     * before their images exist and gets only a log line about the outcome, so it must check
     * imageSaved later. Exceptions raised while starting a request are printed and the article is
     * still emitted.
     */
    public Observable<Article> getArticleImage(List<Article> articles) {

        return Observable.just(articles).flatMapIterable(list -> list)
                .flatMap(article -> {
                    try{
                        if (!article.imageSaved() && article.hasMediaUrl()) {
                            apiService().fetchImage(article.getMediaUrl()).enqueue(new Callback<ResponseBody>() {

                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    ResponseBody responseBody = response.body();

                                    Log.i("NV SAVE", article.getId());
                                    // The null check short-circuits, so a null body, for example
                                    // from a non-2xx status, counts as not downloaded without
                                    // calling saveArticleImage.
                                    boolean imageSaved = responseBody != null
                                            && BaseUtils.saveArticleImage(article.getId(), responseBody.byteStream());

                                    Log.i(TAG, String.format("Image %s for '%s'",
                                            imageSaved ? "DOWNLOADED" : "NOT DOWNLOADED",
                                            article.getTitle()
                                    ));
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return Observable.just(article);
                });
    }

    /**
     * Runs the search and flattens its results into single articles, each with its image download
     * started.
     */
    public Observable<Article> searchWithImage(String query){
        Observable<Article> listObservable = search(query).subscribeOn(Schedulers.io())
                .flatMap(this::getArticleImage);

        return  listObservable;
    }

    /**
     * Searches by query and replaces the search section list without saving the articles to the
     * database. An empty result is reported through onError, so no matches looks the same to
     * subscribers as a failed response.
     */
    public Observable<List<Article>> search(String query){

        Observable<List<Article>> listObservable = Observable.create(emitter -> {
            apiService().search(query).enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            String jsonString = responseBody.string();
                            Log.i("NV JSON", jsonString);

                            Type articlesType = new TypeToken<List<ArticleData>>() {}.getType();
                            List<ArticleData> articlesData = gson.fromJson(jsonString, articlesType);

                            if(articlesData != null && articlesData.size() > 0){
                                List<Article> articles = convertFromArticleData(articlesData);
                                DatabaseController.DataSource.instance(DatabaseController.DataSource.ArticleSection.search).refreshArticlesList(articles);
                                emitter.onNext(articles);
                                emitter.onComplete();
                            }else{
                                emitter.onError(new Exception("Failed to process Response. Please try again later"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.onError(e);
                        }
                    }else{
                        emitter.onError(new Exception("Failed to process Response. Please try again later"));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "menus error", t);
                    emitter.onError(t);
                }
            });
        });

        return listObservable;
    }

    /**
     * Wraps the typed media(id) endpoint so its items, error and completion pass through to the
     * returned stream; the inner request is subscribed on the io scheduler.
     */
    public Observable<JsonObject> media(Long id){
        return Observable.create(emitter -> {
            try{
                Observable<JsonObject> observable = apiService().media(id);
                observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new DisposableObserver<JsonObject>(){
                    @Override
                    public void onNext(JsonObject ob) {
                        onItem(ob);
                    }

                    public void onItem(JsonObject ob) {
                        emitter.onNext(ob);
                    }

                    @Override
                    public void onError(Throwable e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        emitter.onComplete();
                    }
                });
            }catch(Exception e){
                emitter.onError(e);
            }
        });
    }

    public static void setLoadingListener(LoadingListener loadingListener) {
        ServerManager.loadingListener = loadingListener;
    }

    public static void setServerDataListener(ServerDataListener serverDataListener){
        ServerManager.serverDataListener = serverDataListener;
    }

    private static void showLoading(boolean show){
        AndroidSchedulers.mainThread().createWorker().schedule(() -> {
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
        AndroidSchedulers.mainThread().createWorker().schedule(() -> {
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
     * Returns false for null as well as for an empty list.
     */
    private <T> boolean isListNotEmpty(List<T> ts){
        return ts != null && ts.size() > 0;
    }

    /**
     * Copies scalar fields straight from the parsed data, then resolves category ids against the
     * local database. title is dereferenced without a check, so a null title throws, and the
     * calling callback reports that through onError. For categories [3, 7] with only 3 stored, the
     * article gets one category; a null or empty id list leaves categories unset.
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
        // Content is set only when the rendered text is non-empty, so an empty body keeps whatever
        // default Article has.
        if(articleContent != null && !TextUtils.isEmpty(articleContent.rendered)){
            article.setContent(articleContent.rendered);
        }

        if(categoryIds != null && categoryIds.size() > 0){
            article.setCategories(new RealmList<>());
            for(Long categoryId : categoryIds){
                // Looks each category up by its id field; ids not yet stored by menus() yield null
                // and are skipped.
                Category category = DatabaseController.getItemById(categoryId, Category.instance().getIdFieldName(),Category.class);
                if(category != null){
                    article.getCategories().add(category);
                }
            }
        }

        return article;
    }

    /**
     * Converts in order, one Article per ArticleData; an empty input yields an empty list.
     */
    private List<Article> convertFromArticleData(List<ArticleData> articlesData){
        List<Article> articles = new ArrayList<>();
        for (ArticleData articleData : articlesData){
            articles.add(convertFromArticleData(articleData));
        }

        return articles;
    }


    private void success(ResponseListener responseListener){
        if(responseListener != null){
            AndroidSchedulers.mainThread().createWorker().schedule(responseListener::onSuccess, 0, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Posts onSuccess(ob) to the main thread with zero delay; getLeMondeMedia uses it to deliver
     * each article once its media sizes are set.
     */
    private <T extends RealmModel> void success(T ob, ResponseListener responseListener){
        if(responseListener != null){
            AndroidSchedulers.mainThread().createWorker().schedule(() -> responseListener.onSuccess(ob), 0, TimeUnit.MILLISECONDS);
        }
    }

    private void success(BaseListener baseListener, boolean completed){
        if(baseListener != null){
            AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                baseListener.onSuccess();
                baseListener.onSuccess(completed);
            }, 0, TimeUnit.MILLISECONDS);
        }
    }

    private void success(String message, MessageResponseListener messageResponseListener){
        if(messageResponseListener != null){
            AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                messageResponseListener.onSuccess(message);
            }, 0, TimeUnit.MILLISECONDS);
        }
    }

    private void processResponseError(){
    }

    private void errorMeta(ResponseListener responseListener, Meta errorMeta){
        AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            Meta meta = errorMeta;
            if(errorMeta == null){
                meta = new Meta();
                meta.errorMessage = "Unable to parse response. Please try again later";
            }

            if(responseListener != null) responseListener.onError(meta);
        }, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Posts onError to the main thread, and the null check runs inside the task, so a null
     * listener just drops the error. The fetchImage variants report each failure through this.
     */
    private void error(ResponseListener responseListener, Throwable throwable){
        AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            if(responseListener != null) responseListener.onError(throwable);
        }, 0, TimeUnit.MILLISECONDS);
    }

    private void errorMeta(MessageResponseListener messageResponseListener, Meta errorMeta){
        AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            Meta meta = errorMeta;
            if(errorMeta == null){
                meta = new Meta();
                meta.errorMessage = "Unable to parse response. Please try again later";
            }

            if(messageResponseListener != null) messageResponseListener.onError(meta);
        }, 0, TimeUnit.MILLISECONDS);
    }
}
