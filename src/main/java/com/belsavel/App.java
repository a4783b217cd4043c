/*
 * Sets up the process-wide services once, when the application starts: crash reporting in
 * non-debug builds, push-notification handlers, the night-mode flag read from default shared
 * preferences, weak references to the application context, the local Realm database configuration
 * and the network layer. The order in onCreate matters, because initRealm reads netWorkContext(),
 * so the context references must be set before it runs. Static accessors then give other code the
 * single App instance, a context, Realm instances and a shared article page counter, starting at 1
 * and advanced one page at a time.
 */
package com.belsavel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.belsavel.database.modules.AllNetworkModule;
import com.belsavel.network.FunNetwork;
import com.belsavel.notification.NotificationOpenedHandler;
import com.belsavel.notification.NotificationReceivedHandler;
import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.lang.ref.WeakReference;

public class App extends MultiDexApplication {

    /**
     * Schema version of the Realm file; with deleteRealmIfMigrationNeeded, a schema change that
     * needs migration deletes the local database instead of migrating it.
     */
    private static final long DATABASE_VERSION = 1L;
    public static Long currentCategory = null;

    private static final String NIGHT_MODE = "NIGHT_MODE";

    private static App instance;

    public static Long currentArticlePage = 1L;
    /**
     * Weak references keep these static fields from holding a Context alive, so get() can return
     * null once the referent is collected.
     */
    private static WeakReference<Context> uiContextReference;
    private static WeakReference<Context> networkContextReference;
    public static RealmConfiguration realmConfiguration;

    private SharedPreferences mPrefs;

    private boolean isNightModeEnabled = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so that crash reporting, when enabled, is active before the rest of the
        // setup.
        releaseConfig();
        currentArticlePage = 1L;
        // getInstance() returns null until this assignment has run.
        instance = this;
        notificationSetup();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        isNightModeEnabled = mPrefs.getBoolean(NIGHT_MODE, false);
        // Both references start on the application context; UIContext(Context) can later replace
        // only the UI one.
        App.uiContextReference = new WeakReference<>(getApplicationContext());
        App.networkContextReference = new WeakReference<>(getApplicationContext());
        initRealm();
        FunNetwork.init(this);
    }

    private void notificationSetup() {
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new NotificationReceivedHandler(getApplicationContext()))
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .init();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, which runs before onCreate, so classes in secondary dex
        // files can load during startup.
        MultiDex.install(this);
    }

    private void releaseConfig() {
        if (!BuildConfig.debugMode) {
            Fabric.with(this, new Crashlytics());
        }
    }

    public static void UIContext(Context context) {
        uiContextReference = new WeakReference<>(context);
    }

    public static Context UIContext() {
        // Needs onCreate to have run first; before that the reference field is still null.
        return uiContextReference.get();
    }

    public static Context netWorkContext() {
        return networkContextReference.get();
    }

    public static void initRealm() {
        Realm.init(netWorkContext());
        realmConfiguration =
            new RealmConfiguration.Builder().name("belsavel.realm").schemaVersion(DATABASE_VERSION)
                .modules(new AllNetworkModule()).deleteRealmIfMigrationNeeded().build();
    }

    public static Realm realm() {
        // Each call opens a reference-counted Realm instance on the shared configuration, which
        // the caller should close; initRealm must have run first.
        return Realm.getInstance(realmConfiguration);
    }

    public boolean isNightModeEnabled() {
        return isNightModeEnabled;
    }

    public void setIsNightModeEnabled(boolean isNightMode) {
        this.isNightModeEnabled = isNightMode;
        // apply() writes the preference asynchronously, while the in-memory flag changes at once.
        mPrefs.edit().putBoolean(NIGHT_MODE, isNightMode).apply();
    }

    public static void resetCurrentArticlePage() {
        currentArticlePage = 1L;
    }

    public static void incrementCurrentArticlePage() {
        currentArticlePage += 1;
    }

    public Integer getInt(int resId) {
        return getResources().getInteger(resId);
    }

    public static App getInstance() {
        return instance;
    }
}
