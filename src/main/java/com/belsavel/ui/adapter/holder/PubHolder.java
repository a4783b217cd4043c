package com.belsavel.ui.adapter.holder;

import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.d;
import com.belsavel.R;
import com.belsavel.base.ui.AppViewHolder;

/**
 * Holder for an ad row. The request is built and sent once, when the holder is created, not on
 * each bind.
 */
public class PubHolder extends AppViewHolder {

    private PublisherAdView publisherAdView;
    private d adRequest;
    private com.google.android.gms.ads.d customAdSize;

    public PubHolder(View itemView) {
        super(itemView);
        publisherAdView = (PublisherAdView)itemView.findViewById(R.id.pub_view);
        loadPub();

    }

    private void loadPub() {
        adRequest = new d.a_2().a();
        // Fixed 250 by 250 size. The view is given only this one size.
        customAdSize = new com.google.android.gms.ads.d(250, 250);
        publisherAdView.setAdSizes(customAdSize);
        publisherAdView.a(adRequest);
    }
}
