/*
 * Shows the leMonde section's articles, newest first, using ArticleAdapter's header, ad and
 * article rows. refreshDataWithImage reloads the list and then asks the server for article images.
 * It reloads the list again on each emitted result and on completion, and errors are only printed.
 */
package com.belsavel.ui.adapter;

import com.belsavel.database.DatabaseController;
import com.belsavel.network.ServerManager;
import com.belsavel.ui.adapter.holder.ListenerItemClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;

public class LeMondeAdapter extends ArticleAdapter {

    public LeMondeAdapter(ListenerItemClick listenerItemClick) {
        super(listenerItemClick);
    }

    @Override
    protected void populateData() {
        // ArticleAdapter's version loads the default list and notifies first; the items set below
        // then replace that list.
        super.populateData();
        // A copy is sorted: the section's list may be going through downloads on another thread.
        items = new ArrayList<>(DatabaseController.DataSource.instance(DatabaseController.DataSource.ArticleSection.leMonde)
                .getArticleList());
        // Newest articles first
        Collections.sort(items, (a, b) -> {
            Long t1 = a.getCreationTimestamp();
            Long t2 = b.getCreationTimestamp();
            // Descending order: with timestamps 100 and 200, the 200 article comes first. The
            // timestamps are unboxed, so none may be null.
            return (t1.longValue() == t2.longValue()) ? 0 : (t1.longValue() < t2.longValue() ? 1 : -1);
        });

        notifyDataSetChanged();
    }

    public void refreshDataWithImage() {
        // The section's list first: media answers can come before the first populateData.
        populateData();
        // An empty or missing list skips the network call.
        if (items == null || items.size() <= 0) return;
        ServerManager.getInstance().getArticleImage(items)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(articles -> populateData(),
                        Throwable::printStackTrace,
                        this::populateData);
    }
}
