package com.belsavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavel.database.DatabaseController;
import com.belsavel.ui.MainActivity;
import com.belsavel.ui.adapter.ArticleDetailAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.robolectric.Robolectric;

/**
 * The host's part for the tests and the start command: the news server's stand-in on a free
 * loopback port, and the main looper run until the app shows what is awaited.
 */
public final class Host {

    private static NewsServer server;

    private Host() {
    }

    public static synchronized NewsServer server() {
        if (server == null) {
            server = NewsServer.start(0);
            System.setProperty("belsavel.baseUrl", server.baseUrl());
        }
        return server;
    }

    /** The launcher activity, started afresh against the stand-in, once its feed shows. */
    public static MainActivity startApp() {
        server();
        reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the feed", () -> list(activity, R.id.recycler_view).getChildCount() > 2);
        return activity;
    }

    /** The list with that id, or an empty one while the screen has none. */
    public static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        return list != null ? list : new RecyclerView(activity);
    }

    /** Empties the local store, the image folder and the in-memory article and category lists. */
    public static void reset() {
        DatabaseController.clearArticles();
        for (DatabaseController.DataSource.ArticleSection section : DatabaseController.DataSource.ArticleSection.values()) {
            DatabaseController.DataSource.instance(section).refreshArticlesList(new ArrayList<>());
        }
        DatabaseController.DataSource.instance().setCategories(null);
        App.currentCategory = null;
    }

    /** Runs the main looper, 100 ms of its clock at a time, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The detail's shown page, once the detail has opened it and it has its views. */
    public static View page(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.article_pager);
        if (pager == null || pager.getAdapter() == null) return null;
        return ((ArticleDetailAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** Draws the screen once, which moves what animates as it is drawn (the drawer, a scroll's end). */
    public static void draw(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * A finger's tap at the view's centre, dispatched to the screen once it has settled and been
     * drawn (half a second on): what lies on top there takes it.
     */
    public static void tap(Activity activity, View view) {
        waitFor("the view laid out", () -> view.getWidth() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        draw(activity);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View screen = activity.getWindow().getDecorView();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of the shown text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return texts;
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) texts.addAll(texts(group.getChildAt(i)));
        }
        return texts;
    }
}
