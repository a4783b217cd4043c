/*
 * Gson target for an item's media; media copies its sizes into a RealmList.
 */
package com.belsavel.network.receipts;

import com.belsavel.database.model.MediaSize;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;

import java.util.List;

/**
 * Media of an AFP item: its sizes.
 */
public class LeMondeMedia {
    @SerializedName("media_details")
    public List<MediaSize> mediaDetails;

    public RealmList<MediaSize> media() {
        RealmList<MediaSize> sizes = new RealmList<>();
        // This requires mediaDetails to be non-null, because addAll on a null list throws.
        sizes.addAll(mediaDetails);
        return sizes;
    }
}
