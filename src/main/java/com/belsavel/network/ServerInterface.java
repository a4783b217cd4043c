package com.belsavel.network;

import com.google.gson.j;
import com.google.gson.l;

import io.reactivex.f_2;

import java.util.Map;

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.w;

import retrofit2.b.a_2;
import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.q;
import retrofit2.b.r;
import retrofit2.b.s;
import retrofit2.b.x;
import retrofit2.b_2;

@SuppressWarnings({"unused","SpellCheckingInspection" })
public interface ServerInterface {

    // The "media" key matches the {media} placeholder in ServerUrl.MEDIA; renaming either breaks
    // the path.
    @f(a = ServerUrl.MEDIA)
    f_2<l> media(@s(a = "media") Long mediaId);

    @o
    f_2<j> post(@x String url, @a_2 l data);


    // The "categories" and "page" keys are sent with the relative ARTICLES path.
    @f(a = ServerUrl.ARTICLES)
    b_2<ad> articles(@retrofit2.b.t(a = "categories") Long categoryId, @retrofit2.b.t(a = "page") Long page);


    // The "articleId" key must match the {articleId} placeholder in SINGLE_ARTICLE.
    @f(a = ServerUrl.SINGLE_ARTICLE)
    b_2<ad> singleArticle(@s(a = "articleId") String articleId);



    @f(a = ServerUrl.SEARCH)
    b_2<ad> search(@retrofit2.b.t(a = "search") String search);


    // The "articleId" key must match the {articleId} placeholder in MONDE_ARTICLE.
    @f(a = ServerUrl.MONDE_ARTICLE)
    b_2<ad> mondeArticle(@s(a = "articleId") String articleId);

    // Takes no arguments because LE_MONDE_EN_CONTINU has no placeholder.
    @f(a = ServerUrl.LE_MONDE_EN_CONTINU)
    b_2<ad> mondeEnContinu();


    // The "id" key must match the {id} placeholder in MENUS.
    @f(a = ServerUrl.MENUS)
    b_2<ad> menus(@s(a = "id") Long id);

    // The whole url is supplied per call instead of coming from ServerUrl.
    @f
    b_2<ad> get(@x String url);




    @f
    b_2<ad> fetchImage(@x String url);



    @retrofit2.b.l
    @o
    f_2<j> postImage(@x String url, @q w.b file);

    @retrofit2.b.l
    @o
    f_2<j> upload(@x String url, @r Map<String, ab> parts, @q w.b file);




}
