package com.google.android.gms.ads;

/** Stand-in for the ad SDK's AdSize: a width and height in dp. */
public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
