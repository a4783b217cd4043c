/*
 * Declares a realmGet$ and realmSet$ pair for each of nineteen fields, each setter taking the type
 * its getter returns; it declares only the accessors, with no other methods.
 */
package io.realm;

import com.belsavel.database.model.Category;
import com.belsavel.database.model.Media;
import com.belsavel.database.model.MediaSize;

/** Stand-in for the Realm-generated ArticleRealmProxyInterface: the model's field accessors. */
public interface ArticleRealmProxyInterface {

    RealmList<Category> realmGet$categories();

    String realmGet$commentStatus();

    String realmGet$content();

    String realmGet$date();

    String realmGet$featured_video_url();

    String realmGet$format();

    String realmGet$guid();

    String realmGet$id();

    Boolean realmGet$isBookmarked();

    String realmGet$link();

    RealmList<Media> realmGet$media();

    String realmGet$mediaId();

    RealmList<MediaSize> realmGet$mediaSizes();

    String realmGet$mediaUrl();

    String realmGet$modified();

    String realmGet$status();

    String realmGet$summary();

    String realmGet$title();

    String realmGet$type();

    void realmSet$categories(RealmList<Category> categories);

    void realmSet$commentStatus(String commentStatus);

    void realmSet$content(String content);

    void realmSet$date(String date);

    void realmSet$featured_video_url(String featured_video_url);

    void realmSet$format(String format);

    void realmSet$guid(String guid);

    void realmSet$id(String id);

    void realmSet$isBookmarked(Boolean isBookmarked);

    void realmSet$link(String link);

    void realmSet$media(RealmList<Media> media);

    void realmSet$mediaId(String mediaId);

    void realmSet$mediaSizes(RealmList<MediaSize> mediaSizes);

    void realmSet$mediaUrl(String mediaUrl);

    void realmSet$modified(String modified);

    void realmSet$status(String status);

    void realmSet$summary(String summary);

    void realmSet$title(String title);

    void realmSet$type(String type);
}
