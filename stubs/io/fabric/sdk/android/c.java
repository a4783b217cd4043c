package io.fabric.sdk.android;

import android.content.Context;

/** Stand-in for Fabric (shortened name c): a crash-reporting service, not rebuilt; with() does nothing. */
public final class c {
    public static void a(Context context, Object... kits) {
    }
}
