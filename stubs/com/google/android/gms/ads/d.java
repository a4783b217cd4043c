package com.google.android.gms.ads;

/** Stand-in for the ad SDK's AdSize (shortened name d): a width and height in dp. */
public class d {
    public final int width;
    public final int height;

    public d(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
