/*
 * Holds one article as a Realm-stored object and derives display values from it. Every public
 * getter and setter goes through a realmGet$/realmSet$ pair that reads or writes a plain field
 * here; on a Realm proxy instance those pairs are overridden, so callers get the stored values.
 * Derived helpers build on those pairs: an HTML-stripped title, the URL of the first MediaSize, a
 * short age label from the date string, and a video id from the featured video URL. setMediaSizes
 * keeps the mediaUrl field in step with the first size's URL, and clone copies only part of the
 * state into a new unmanaged object.
 */
package com.belsavel.database.model;

import android.text.Html;
import android.text.TextUtils;

import com.belsavel.database.modules.ModelStructure;
import com.belsavel.utils.BaseUtils;

import io.realm.ArticleRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class Article extends RealmObject implements ModelStructure, ArticleRealmProxyInterface {
    /**
     * Copies seven values: id, the raw title (not the HTML-stripped getTitle), featured video URL,
     * date, media sizes, content and media id. Type, link, guid, status, summary, modified,
     * format, comment status, categories, media and the bookmark flag stay null. The clone holds
     * the list returned by the source's realmGet$mediaSizes, not a copy, because
     * realmSet$mediaSizes on a plain Article only assigns the reference. setMediaSizes also fills
     * the clone's mediaUrl from that list.
     */
    @Override
    public Article clone() {
        Article clone = new Article();
        clone.setId(realmGet$id());
        clone.setTitle(realmGet$title());
        clone.setFeatured_video_url(realmGet$featured_video_url());
        clone.setDate(realmGet$date());
        clone.setMediaSizes(realmGet$mediaSizes());
        clone.setContent(realmGet$content());
        clone.setMediaId(realmGet$mediaId());

        return clone;
    }

    private String id;

    private String type;

    private String title;

    private String link;

    private String guid;

    private String content;

    private String featured_video_url;

    private String mediaId;

    private String status;

    private String summary;

    private String date;

    private String modified;

    private String format;

    private String commentStatus;

    private RealmList<Category> categories;

    private RealmList<Media> media;

    private RealmList<MediaSize> mediaSizes;

    /**
     * Boxed, so it can be null when never set; isBookmark reads null as false, while getBookmarked
     * returns it as it is.
     */
    private Boolean isBookmarked;

    /**
     * Only a Realm proxy instance gets its object context injected here; an Article built with
     * new, such as a clone, skips that branch.
     */
    public Article() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        isHeaderView = false;
    }

    /**
     * Plain public flag that is not read through any realmGet$/realmSet$ pair; the constructor
     * starts it at false.
     */
    public boolean isHeaderView;


    public RealmList<Media> getMedia() {
        return realmGet$media();
    }

    public void setMedia(RealmList<Media> media) {
        realmSet$media(media);
    }

    @Override
    public String getId() {
        return realmGet$id();
    }

    /**
     * Names id as this model's key field, the same field getId reads.
     */
    @Override
    public String getIdFieldName() {
        return "id";
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getTitle() {
        // The stored title is treated as HTML, so this returns it with markup stripped and
        // entities decoded. For example, "A &amp; B" becomes "A & B".
        return String.valueOf(Html.fromHtml(realmGet$title()));
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public String getSummary() {
        return realmGet$summary();
    }

    public void setSummary(String summary) {
        realmSet$summary(summary);
    }

    public RealmList<Category> getCategories() {
        return realmGet$categories();
    }

    public void setCategories(RealmList<Category> categories) {
        realmSet$categories(categories);
    }

    public String getStatus() {
        return realmGet$status();
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }

    public String getCommentStatus() {
        return realmGet$commentStatus();
    }

    public void setCommentStatus(String commentStatus) {
        realmSet$commentStatus(commentStatus);
    }

    public String getFormat() {
        return realmGet$format();
    }

    public void setFormat(String format) {
        realmSet$format(format);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getLink() {
        return realmGet$link();
    }

    public void setLink(String link) {
        realmSet$link(link);
    }

    public String getGuid() {
        return realmGet$guid();
    }

    public void setGuid(String guid) {
        realmSet$guid(guid);
    }

    public String getModified() {
        return realmGet$modified();
    }

    public void setModified(String modified) {
        realmSet$modified(modified);
    }

    public String getDate() {
        return realmGet$date();
    }

    public void setDate(String date) {
        realmSet$date(date);
    }

    public Boolean getBookmarked() {
        return realmGet$isBookmarked();
    }

    public boolean isBookmark() {
        return realmGet$isBookmarked() != null && realmGet$isBookmarked();
    }

    public void setBookmarked(Boolean bookmarked) {
        realmSet$isBookmarked(bookmarked);
    }

    /**
     * Written only by setMediaSizes. getMediaUrl recomputes the value from the list and does not
     * read this field.
     */
    private String mediaUrl;

    /**
     * Returns the URL of the first MediaSize, or null when the list is null or empty; later
     * entries are never looked at.
     */
    public String getMediaUrl() {
        if(realmGet$mediaSizes() != null && realmGet$mediaSizes().size() > 0) {
            return realmGet$mediaSizes().get(0).realmGet$url();
        } else {
            return null;
        }
    }

    /**
     * Both a null and an empty content string count as no content.
     */
    public boolean hasContent() {
        return !TextUtils.isEmpty(realmGet$content());
    }

    /**
     * Same test as the branch in getMediaUrl, so when this is true getMediaUrl reads element 0,
     * though the URL stored there may still be null.
     */
    public boolean hasMediaUrl() {
        return realmGet$mediaSizes() != null && realmGet$mediaSizes().size() > 0;
    }

    public String getFeatured_video_url() {
        return realmGet$featured_video_url();
    }

    public void setFeatured_video_url(String featured_video_url) {
        realmSet$featured_video_url(featured_video_url);
    }

    /**
     * Parsing the date string is left to BaseUtils.getDateTime. A null date gives 0, which
     * getPublishInterval then measures from the Unix epoch, so its label ends in a.
     */
    public Long getCreationTimestamp() {
        if (realmGet$date() != null) {
            return BaseUtils.getDateTime(realmGet$date());
        }
        return 0L;
    }

    public String getMediaId() {
        return realmGet$mediaId();
    }

    public void setMediaId(String mediaId) {
        realmSet$mediaId(mediaId);
    }


    public RealmList<MediaSize> getMediaSizes() {
        return realmGet$mediaSizes();
    }

    public void setMediaSizes(RealmList<MediaSize> mediaSizes) {
        realmSet$mediaSizes(mediaSizes);
        // Stored too, so queries on mediaUrl (getArticlesWithoutMedia) see it.
        realmSet$mediaUrl(getMediaUrl());
    }

    /**
     * True only with two or more sizes; a single size makes hasMediaUrl true but this false.
     */
    public boolean hasAdditionalMedia() {
        return realmGet$mediaSizes() != null && realmGet$mediaSizes().size() > 1;
    }

    /**
     * Reports only the largest non-zero unit, checked from years down to minutes, so 1 year 3
     * months gives 1a and 2 weeks 4 days gives 2s. Seconds never reach the label: anything under a
     * minute, including zero, gives now.
     */
    public String getPublishInterval() {
        Long timeAgo = getCreationTimestamp();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeAgo);

        DateTime epoch = new DateTime(timeAgo);
        DateTime now = new DateTime();
        // The period is split into years, months, weeks, days, hours, minutes and seconds. A gap
        // of 3 days 5 hours gives days=3 and hours=5, and the label is "3j".
        Period period = new Period(epoch, now, PeriodType.standard()).normalizedStandard(PeriodType.standard());

        // abs makes a date in the future read like one in the past, so a date two hours ahead also
        // gives 2h.
        int years = abs(period.getYears());
        int months = abs(period.getMonths());
        int weeks = abs(period.getWeeks());
        int days = abs(period.getDays());
        int hours = abs(period.getHours());
        int minutes = abs(period.getMinutes());
        int seconds = abs(period.getSeconds());

        if (years > 0) {
            return years + "a";
        } else if (months > 0) {
            return months + "m";
        } else if (weeks > 0) {
            return weeks + "s";
        } else if (days > 0) {
            return days + "j";
        } else if (hours > 0) {
            return hours + "h";
        } else if (minutes > 0) {
            return minutes + " min";
        } else {
            return "now";
        }
    }

    private int abs(int period) {
        return Math.abs(period);
    }

    /**
     * True when the featured video URL is neither null nor empty; getVideoId checks this first so
     * it never splits null.
     */
    public boolean hasVideo(){
        return !TextUtils.isEmpty(realmGet$featured_video_url());
    }

    /**
     * Get the video id from the url
     * @return the last path segment of the video url, or an empty string
     */
    public String getVideoId(){
        // String.split drops trailing empty pieces, so a/b/xyz and a/b/xyz/ both give xyz, and a
        // URL with no slash is returned whole. A URL made only of slashes splits to an empty array
        // and falls through to the empty string.
        if(hasVideo()){
            String[] spVideoUrl = realmGet$featured_video_url().split("/");
            if(spVideoUrl.length > 0){
                return spVideoUrl[spVideoUrl.length - 1];
            }
        }
        return "";
    }

    /**
     * Asks BaseUtils.doesImageExist, using this article's id as the key; none of the media fields
     * are read here.
     */
    public boolean imageSaved(){
        return BaseUtils.doesImageExist(getId());
    }

    /**
     * The realmGet$/realmSet$ pairs below only read and write the fields. The getters and setters
     * above call these pairs instead of the fields, so Realm proxy overrides take effect.
     */
    @Override
    public RealmList<Category> realmGet$categories() {
        return categories;
    }

    @Override
    public String realmGet$commentStatus() {
        return commentStatus;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public String realmGet$date() {
        return date;
    }

    @Override
    public String realmGet$featured_video_url() {
        return featured_video_url;
    }

    @Override
    public String realmGet$format() {
        return format;
    }

    @Override
    public String realmGet$guid() {
        return guid;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public Boolean realmGet$isBookmarked() {
        return isBookmarked;
    }

    @Override
    public String realmGet$link() {
        return link;
    }

    @Override
    public RealmList<Media> realmGet$media() {
        return media;
    }

    @Override
    public String realmGet$mediaId() {
        return mediaId;
    }

    @Override
    public RealmList<MediaSize> realmGet$mediaSizes() {
        return mediaSizes;
    }

    @Override
    public String realmGet$mediaUrl() {
        return mediaUrl;
    }

    @Override
    public String realmGet$modified() {
        return modified;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$summary() {
        return summary;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$categories(RealmList<Category> categories) {
        this.categories = categories;
    }

    @Override
    public void realmSet$commentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$date(String date) {
        this.date = date;
    }

    @Override
    public void realmSet$featured_video_url(String featured_video_url) {
        this.featured_video_url = featured_video_url;
    }

    @Override
    public void realmSet$format(String format) {
        this.format = format;
    }

    @Override
    public void realmSet$guid(String guid) {
        this.guid = guid;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isBookmarked(Boolean isBookmarked) {
        this.isBookmarked = isBookmarked;
    }

    @Override
    public void realmSet$link(String link) {
        this.link = link;
    }

    @Override
    public void realmSet$media(RealmList<Media> media) {
        this.media = media;
    }

    @Override
    public void realmSet$mediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public void realmSet$mediaSizes(RealmList<MediaSize> mediaSizes) {
        this.mediaSizes = mediaSizes;
    }

    /**
     * In this class only setMediaSizes calls this, passing the value getMediaUrl derives from the
     * new list.
     */
    @Override
    public void realmSet$mediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    @Override
    public void realmSet$modified(String modified) {
        this.modified = modified;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public void realmSet$summary(String summary) {
        this.summary = summary;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
