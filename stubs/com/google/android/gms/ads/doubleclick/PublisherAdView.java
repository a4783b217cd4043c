package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

/**
 * Stand-in for the ad service's PublisherAdView, which is not rebuilt: a plain grey box of the
 * given ad size that reads "Publicité" once an ad is asked for.
 */
public class PublisherAdView extends TextView {

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
    }

    public void setAdSizes(AdSize... sizes) {
        float density = getResources().getDisplayMetrics().density;
        setWidth((int) (sizes[0].width * density));
        setHeight((int) (sizes[0].height * density));
    }

    public void loadAd(PublisherAdRequest request) {
        setText("Publicité");
    }
}
