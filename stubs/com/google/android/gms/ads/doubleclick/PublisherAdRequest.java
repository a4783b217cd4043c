package com.google.android.gms.ads.doubleclick;

/** Stand-in for PublisherAdRequest and its Builder. */
public class PublisherAdRequest {
    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
