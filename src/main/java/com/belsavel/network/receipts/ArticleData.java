package com.belsavel.network.receipts;

import com.belsavel.database.model.MediaSize;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;

import java.util.List;

/**
 * One post (or AFP item) as the server sends it.
 */
public class ArticleData {
    public String id;
    public Rendered title;
    public String date;
    public String link;
    @SerializedName("featured_video_url")
    public String videoUrl;
    @SerializedName("featured_media")
    public String mediaId;
    public List<Long> categories;
    public Rendered content;
    @SerializedName("media_sizes")
    public List<MediaSize> mediaSizes;

    /**
     * The media sizes as a RealmList, empty when there are none.
     */
    public RealmList<MediaSize> sizes() {
        RealmList<MediaSize> sizes = new RealmList<>();
        if (mediaSizes != null) sizes.addAll(mediaSizes);
        return sizes;
    }
}
