/*
 * Keeps a network Context behind a weak reference set by init. netWorkContext returns null once
 * that context is collected, and throws NullPointerException if init was never called; instance
 * lazily creates one shared object.
 */
package com.belsavel.network;

import android.content.Context;

import java.lang.ref.WeakReference;

public class FunNetwork {
    private static WeakReference<Context> networkContextReference;
    private static FunNetwork funNetwork;

    private FunNetwork() {}

    public static void init(Context context) {
        networkContextReference = new WeakReference<>(context);
    }

    public static Context netWorkContext() {
        return networkContextReference.get();
    }


    public static FunNetwork instance() {
        if (funNetwork == null) {
            funNetwork = new FunNetwork();
        }
        return funNetwork;
    }
}
