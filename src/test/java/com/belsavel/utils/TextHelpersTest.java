/*
 * Covers date parsing and formatting, the relative-age labels from Article and ServerUtils, and
 * string checks. It also covers the share, keyboard and store intents, run under Robolectric so
 * the window, input method manager and package manager are shadowed. Article fixtures get a
 * local-time date a set amount before now, so interval labels are checked against the real clock.
 * The time-zone case changes the JVM default zone and restores it in finally, because that default
 * is shared by every test in the process.
 */
package com.belsavel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belsavel.database.model.Article;
import com.belsavel.network.ServerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** Date, interval and word helpers, and the share, keyboard and store intents. */
@RunWith(RobolectricTestRunner.class)
public class TextHelpersTest {

    /**
     * Formats now minus millis without a zone suffix, in the default zone, matching the form the
     * date helpers parse.
     */
    private static String ago(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() - millis));
    }

    private static Article article(String date, String videoUrl) {
        Article article = new Article();
        article.setDate(date);
        article.setFeatured_video_url(videoUrl);
        return article;
    }

    @Test
    public void datesAndIntervals() {
        // A suffix-free timestamp is read as local time and shown as day-month-year hour:minute.
        assertEquals("16-12-2026 08:30", BaseUtils.getDate("2026-12-16T08:30:00"));
        // Unparseable input falls back to a zeroed date string here and to 0 millis below.
        assertEquals("00-00-0000 00:00", BaseUtils.getDate("hier"));
        assertEquals(0L, (long) BaseUtils.getDateTime("hier"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(BaseUtils.getDateTime("2026-12-16T08:30:00"));
        assertEquals(16, calendar.get(Calendar.DAY_OF_MONTH));
        assertEquals(8, calendar.get(Calendar.HOUR_OF_DAY));
        TimeZone zone = TimeZone.getDefault();
        // Paris is one hour ahead of UTC in December, so a Z-suffixed 08:30 must show as 09:30.
        // This proves the suffix is honoured instead of the time being read as local.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try {
            assertEquals(Instant.parse("2026-12-16T08:30:00Z").toEpochMilli(), (long) BaseUtils.getDateTime("2026-12-16T08:30:00Z"));
            assertEquals("16-12-2026 09:30", BaseUtils.getDate("2026-12-16T08:30:00Z"));
        } finally {
            TimeZone.setDefault(zone);
        }

        // Article labels round down: 3 days 5 hours gives 3j, 90 minutes gives 1h and 15 minutes 5
        // seconds gives 15 min.
        assertEquals("3j", article(ago(3 * ServerUtils.DAY + 5 * ServerUtils.HOUR), null).getPublishInterval());
        assertEquals("1s", article(ago(10 * ServerUtils.DAY), null).getPublishInterval());
        assertEquals("1h", article(ago(90 * ServerUtils.MINUTE), null).getPublishInterval());
        assertEquals("15 min", article(ago(15 * ServerUtils.MINUTE + 5 * ServerUtils.SECOND), null).getPublishInterval());
        // Under a minute gives now.
        assertEquals("now", article(ago(20 * ServerUtils.SECOND), null).getPublishInterval());

        long now = System.currentTimeMillis();
        // Unlike the article labels, getTimeInterval rounds any part of a unit up. 90 minutes
        // gives 2 hours, 32 hours gives 2 days, 49 hours gives 3 days and 61 seconds gives 2 mins.
        assertEquals("2 hours ago", ServerUtils.getTimeInterval(now - 90 * ServerUtils.MINUTE));
        assertEquals("2 days ago", ServerUtils.getTimeInterval(now - 32 * ServerUtils.HOUR));
        assertEquals("3 days ago", ServerUtils.getTimeInterval(now - 2 * ServerUtils.DAY - ServerUtils.HOUR));
        assertEquals("2 mins ago", ServerUtils.getTimeInterval(now - 61 * ServerUtils.SECOND));
        assertEquals("now", ServerUtils.getTimeInterval(now - 30 * ServerUtils.SECOND));
        // A time in the future gives now instead of a negative interval.
        assertEquals("now", ServerUtils.getTimeInterval(now + ServerUtils.HOUR));
    }

    @Test
    public void wordsAndChecks() {
        // The trailing slash is skipped and abc123 is taken; a null URL or one made only of
        // slashes gives an empty id.
        assertEquals("abc123", article(null, "https://www.youtube.com/embed/abc123/").getVideoId());
        assertEquals("", article(null, null).getVideoId());
        assertEquals("", article(null, "///").getVideoId());
        // A mixed-case word has its tail lowered, while an all-capital word such as HELLO is kept
        // as it is; null gives an empty string.
        assertEquals("Hello", ServerUtils.capitalizeFirst("hELLO"));
        assertEquals("HELLO", ServerUtils.capitalizeFirst("HELLO"));
        assertEquals("", ServerUtils.capitalizeFirst(null));
        assertEquals("Ab Cd ", ServerUtils.capitalizeEachWord("ab cD"));
        assertTrue(ServerUtils.validEmail("lecteur@exemple.fr"));
        assertFalse(ServerUtils.validEmail("lecteur@"));
        // Five characters is the shortest password accepted: abcde passes and abcd fails.
        assertTrue(ServerUtils.validPassword("abcde"));
        assertFalse(ServerUtils.validPassword("abcd"));
        assertEquals("07", ServerUtils.convertToTwoDigits(7));
        assertEquals("12", ServerUtils.convertToTwoDigits(12));
        assertEquals(2, ServerUtils.countOccurrences("a,b,c", ','));
    }

    @Test
    public void shareKeyboardAndStoreIntents() {
        // setup() takes the activity through create, start and resume, so it has a window to host
        // the field and record started intents.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseUtils.share(activity, "http://exemple.fr/article");
        // share wraps a send intent in a chooser, and the link travels in the inner intent's
        // EXTRA_TEXT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://exemple.fr/article", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        EditText field = new EditText(activity);
        // The field is made the content view so it belongs to the activity's window before the
        // keyboard calls.
        activity.setContentView(field);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        BaseUtils.showKeyboardFrom(activity, field);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        BaseUtils.hideKeyboardFrom(activity, field);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // Passing true asks for the keyboard, and the call also gives the field focus.
        ServerUtils.showKeyboard(field, true);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        assertTrue(field.hasFocus());

        // Without activity checking, the market: intent is recorded as started even though nothing
        // handles it.
        ServerUtils.openPlayStore(activity);
        assertEquals("market://details?id=com.belsavel", shadowOf(activity).getNextStartedActivity().getDataString());
        // With no store app, the web page of the store opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent nothing resolves throws, so the market link
        // fails. Registering a browser for the web store URL lets openPlayStore's fallback start.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.belsavel"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        ServerUtils.openPlayStore(activity);
        // The next started activity is the web fallback, matched by its data URL.
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
