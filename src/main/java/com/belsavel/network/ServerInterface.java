/*
 * Retrofit interface for the server calls: annotated paths resolve against the ServerUrl base URL
 * with {placeholders} filled from @Path arguments, while @Url methods use the given address.
 * Call<ResponseBody> methods return the raw body for the caller to parse; Observable methods emit
 * Gson-parsed JSON through RxJava.
 */
package com.belsavel.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

@SuppressWarnings({"unused","SpellCheckingInspection" })
public interface ServerInterface {

    @GET(ServerUrl.MEDIA)
    Observable<JsonObject> media(@Path("media") Long mediaId);

    @POST
    Observable<JsonElement> post(@Url String url, @Body JsonObject data);


    // articles and search share the posts path; Retrofit leaves out any @Query whose value is
    // null, so a null page omits that parameter.
    @GET(ServerUrl.ARTICLES)
    Call<ResponseBody> articles(@Query("categories") Long categoryId, @Query("page") Long page);


    @GET(ServerUrl.SINGLE_ARTICLE)
    Call<ResponseBody> singleArticle(@Path("articleId") String articleId);



    @GET(ServerUrl.SEARCH)
    Call<ResponseBody> search(@Query("search") String search);


    @GET(ServerUrl.MONDE_ARTICLE)
    Call<ResponseBody> mondeArticle(@Path("articleId") String articleId);

    @GET(ServerUrl.LE_MONDE_EN_CONTINU)
    Call<ResponseBody> mondeEnContinu();


    @GET(ServerUrl.MENUS)
    Call<ResponseBody> menus(@Path("id") Long id);

    // A full address is used as is; a relative one resolves against the base URL.
    @GET
    Call<ResponseBody> get(@Url String url);




    @GET
    Call<ResponseBody> fetchImage(@Url String url);



    @Multipart
    @POST
    Observable<JsonElement> postImage(@Url String url, @Part MultipartBody.Part file);

    // Each @PartMap key becomes a form part name with its RequestBody, for example from
    // ServerUtils.createStringBody, sent alongside the file part.
    @Multipart
    @POST
    Observable<JsonElement> upload(@Url String url, @PartMap Map<String, RequestBody> parts, @Part MultipartBody.Part file);




}
