/*
 * Builds a list row that shows an ad. The constructor finds the PublisherAdView, then at once
 * builds a default request, fixes the ad size at 250 by 250 and starts the load. Each new holder
 * therefore issues exactly one ad request.
 */
package com.belsavel.ui.adapter.holder;

import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.belsavel.R;
import com.belsavel.base.ui.AppViewHolder;

public class PubHolder extends AppViewHolder {

    private PublisherAdView publisherAdView;
    private PublisherAdRequest adRequest;
    private AdSize customAdSize;

    public PubHolder(View itemView) {
        super(itemView);
        publisherAdView = (PublisherAdView)itemView.findViewById(R.id.pub_view);
        loadPub();

    }

    private void loadPub() {
        adRequest = new PublisherAdRequest.Builder().build();
        customAdSize = new AdSize(250, 250);
        publisherAdView.setAdSizes(customAdSize);
        publisherAdView.loadAd(adRequest);
    }
}
