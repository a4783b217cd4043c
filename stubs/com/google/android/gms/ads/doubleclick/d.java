package com.google.android.gms.ads.doubleclick;

/** Stand-in for PublisherAdRequest (shortened name d) and its builder a_2. */
public class d {
    public static class a_2 {
        public d a() {
            return new d();
        }
    }
}
