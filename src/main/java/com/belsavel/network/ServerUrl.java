package com.belsavel.network;

/* List of server urls here */

public class ServerUrl {

    /**
     * Flags are package-private and read only inside this package.
     */
    static final boolean SHOW_LOG = true;
    static final boolean DEBUG_MODE = true;


    /**
     * The trailing slash is required; without it, relative paths such as ARTICLES would replace
     * "wp-json" during url resolution. The system property belsavel.baseUrl points it elsewhere.
     */
    static String getBaseUrl() {
        return System.getProperty("belsavel.baseUrl", "http://www.newsportal.example/wp-json/");
    }

    /**
     * Relative, so it is resolved against getBaseUrl, e.g. to .../wp-json/wp/v2/posts.
     */
    public static final String ARTICLES = "wp/v2/posts";
    /**
     * Relative like ARTICLES.
     */
    public static final String SINGLE_ARTICLE = "wp/v2/posts/{articleId}";

    public static final String MEDIA = "wp/v2/media/{media}";

    public static final String SEARCH = "wp/v2/posts";

    /**
     * Relative like ARTICLES; {id} is filled from the "id" key in ServerInterface.menus.
     */
    public static final String MENUS = "wp-api-menus/v2/menus/{id}";

    public static final String MONDE_ARTICLE = "afp/v2/monde/{articleId}";
    public static final String LE_MONDE_EN_CONTINU = "afp/v2/monde";
    /**
     * Ends with a slash, so appending an id gives .../afp/v2/monde/<id>.
     */
    public static final String LE_MONDE_EN_CONTINU_DETAILS = "afp/v2/monde/";
    public static final String LE_MONDE_EN_CONTINU_MEDIA = "afp/v2/media/";


}
