/*
 * Starts MainActivity and waits for the feed. It then delivers a push with an article id through
 * OneSignal and checks that a log line and a launch intent for MainActivity result. Feeding that
 * intent back to the running activity must open the article.
 */
package com.belsavel.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.belsavel.Host;
import com.belsavel.R;
import com.belsavel.ui.MainActivity;
import com.belsavel.ui.fragments.ArticleFragment;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** A push carrying an article id opens that article. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushTest {

    @Before
    public void setUp() {
        Host.server();
        Host.reset();
    }

    @Test
    public void openingAPushShowsItsArticle() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // More than four texts in the window means the feed has rendered.
        Host.waitFor("the feed", () -> Host.texts(app.get().getWindow().getDecorView()).size() > 4);

        OneSignal.deliver("Sport", "Un nouveau record", new JSONObject().put("article_id", "127"));
        assertTrue(ShadowLog.getLogsForTag("push").get(0).msg.contains("Sport"));
        // The push starts MainActivity through the application context rather than handing the
        // article over directly.
        Intent launch = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // Delivered as a new intent, as a running activity would receive it.
        app.newIntent(launch);
        Host.waitFor("the article", () -> {
            View page = Host.page(app.get());
            return page != null && Host.text(page, R.id.txt_article_title).startsWith("Sport 4 :");
        });
        // The notification flag reads false once the article is on screen.
        assertFalse(ArticleFragment.fromNotification);
    }
}
