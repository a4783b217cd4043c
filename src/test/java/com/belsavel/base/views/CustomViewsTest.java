/*
 * Robolectric tests, each starting from a fresh app whose feed is already shown. They cover the
 * custom text views' fonts and underline, the edit text's watcher, the tag view, the server
 * image's loading and error callback, the parallax screen and collapsing image layout, and the
 * gesture listener's swipe and tap reports.
 */
package com.belsavel.base.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavel.Host;
import com.belsavel.R;
import com.belsavel.base.ui.ParallaxFragment;
import com.belsavel.base.ui.callbacks.CustomTextWatcher;
import com.belsavel.base.ui.callbacks.MyGestureListener;
import com.belsavel.base.ui.callbacks.Swipe;
import com.belsavel.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The custom views, the parallax screen and the gesture listener. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CustomViewsTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // Host.startApp clears stored articles and categories, starts MainActivity and waits until
        // the feed has more than two rows, so each test works against a real activity context.
        activity = Host.startApp();
    }

    private static String font(TextView view) {
        Typeface typeface = view.getTypeface();
        // Robolectric's typeface shadow reports the asset path the font came from as its family
        // name, for example fonts/Roboto-Medium.ttf.
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }

    /**
     * A null argument leaves that attribute out, which lets the tests check each view's default.
     */
    private AttributeSet attrs(String underline, String typeface) {
        Robolectric.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        if (underline != null) builder.addAttribute(R.attr.isUnderline, underline);
        if (typeface != null) builder.addAttribute(R.attr.typeface, typeface);
        return builder.build();
    }

    @Test
    public void textViewsTakeTheirFontAndUnderlineFromTheirAttributes() {
        // isUnderline "true" plus a typeface file name should give the asset under fonts/ and set
        // the underline paint flag.
        CustomTextView text = new CustomTextView(activity, attrs("true", "Roboto-Medium.ttf"));
        assertEquals("fonts/Roboto-Medium.ttf", font(text));
        assertTrue((text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        CustomHtmlTextView html = new CustomHtmlTextView(activity, attrs("true", "Roboto-Medium.ttf"));
        assertEquals("fonts/Roboto-Medium.ttf", font(html));
        assertTrue((html.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        // setHtml renders the markup, so the tags vanish from the plain text; trim removes the
        // whitespace left by the paragraph.
        html.setHtml("<p>Un <b>titre</b></p>");
        assertEquals("Un titre", html.getText().toString().trim());
        CustomEditText edit = new CustomEditText(activity, attrs(null, "montserrat_regular.otf"));
        assertEquals("fonts/montserrat_regular.otf", font(edit));

        // Defaults differ by view: text views fall back to montserrat_regular.otf and the edit
        // text to Roboto-Medium.ttf.
        CustomTextView plain = new CustomTextView(activity, attrs(null, null));
        assertEquals("fonts/montserrat_regular.otf", font(plain));
        assertFalse((plain.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        // A font file that is not in the assets falls back to the default without throwing.
        assertEquals("fonts/montserrat_regular.otf", font(new CustomHtmlTextView(activity, attrs("false", "absente.ttf"))));
        assertEquals("fonts/Roboto-Medium.ttf", font(new CustomEditText(activity, attrs(null, null))));
    }

    @Test
    public void editTextForwardsToItsWatcher() {
        CustomEditText edit = new CustomEditText(activity);
        List<String> seen = new ArrayList<>();
        // Only the two overridden callbacks record anything; CustomTextWatcher's remaining
        // callbacks do nothing.
        edit.setTextWatcher(new CustomTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                seen.add("on " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                seen.add("after " + s);
            }
        });
        edit.setText("Sport");
        assertEquals("Sport", edit.getValue());
        assertTrue(seen.contains("on Sport"));
        assertTrue(seen.contains("after Sport"));
    }

    @Test
    public void tagViewShowsItsLabelAndServerImageItsImage() {
        TagView tag = new TagView(activity);
        tag.setLabel("Culture");
        assertEquals("Culture", Host.text(tag, R.id.tag_label));

        ServerImage image = new ServerImage(activity);
        // Image files sit beside the API path, so the base URL's wp-json/ segment is replaced with
        // wp-content/uploads/ plus the file name.
        image.setUrl(Host.server().baseUrl().replace("wp-json/", "wp-content/uploads/vert.png"));
        Host.waitFor("the image", () -> image.getDrawable() instanceof BitmapDrawable);
        // The same 160-pixel width is checked on the shown drawable and on the bitmap returned by
        // getBitmap.
        assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(160, image.getBitmap().getWidth());
        List<Exception> errors = new ArrayList<>();
        image.setImageCallback(new ServerImage.ImageCallback() {
            public void onComplete() { }
            public void onError(Exception e) { errors.add(e); }
        });
        // A file the server lacks must reach onError; otherwise the wait below times out after 20
        // seconds.
        image.setUrl(Host.server().baseUrl().replace("wp-json/", "wp-content/uploads/absente.png"));
        Host.waitFor("the image error", () -> !errors.isEmpty());
    }

    @Test
    public void parallaxAndCollapsingLayoutsFollowTheHeader() {
        // Replaces the feed without adding a back stack entry, and the wait lets the transaction
        // and layout run.
        activity.addFragment(new ParallaxFragment(), false);
        Host.waitFor("the parallax screen", () -> activity.findViewById(R.id.collapse_toolbar) != null);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertNotNull(list.getLayoutManager());
        CollapsingToolbarLayout header = activity.findViewById(R.id.collapse_toolbar);
        // The collapsing header must be exactly as tall as the screen in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, header.getLayoutParams().height);

        // A small coordinator, app bar, collapsing layout and image hierarchy built in code checks
        // CollapsingImageLayout on its own, away from the app's screens.
        CoordinatorLayout screen = new CoordinatorLayout(activity);
        AppBarLayout appBar = new AppBarLayout(activity);
        CollapsingImageLayout collapsing = new CollapsingImageLayout(activity);
        ImageView background = new ImageView(activity);
        background.setId(R.id.background);
        collapsing.addView(background, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        // A 400-pixel child with the scroll flag gives the app bar a scroll range above zero once
        // it is laid out.
        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400);
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        appBar.addView(collapsing, params);
        screen.addView(appBar, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(screen);
        // setExpanded needs a measured scroll range, so the test waits for layout first.
        Host.waitFor("the layout", () -> appBar.getTotalScrollRange() > 0);
        // This collapses without animation. When fully collapsed, the image should be at half
        // width scale, the layout at 0.8 height scale, and neither should have a background set.
        appBar.setExpanded(false, false);
        Host.waitFor("the collapsed header", () -> background.getScaleX() == 0.5f);
        assertEquals(0.8f, collapsing.getScaleY(), 0.001f);
        assertNull(collapsing.getBackground());
        assertNull(background.getBackground());
    }

    @Test
    public void gestureListenerReportsSwipesAndTaps() {
        List<String> seen = new ArrayList<>();
        MyGestureListener listener = new MyGestureListener(new Swipe() {
            public void right() { seen.add("right"); }
            public void left() { seen.add("left"); }
            public void down() { seen.add("down"); }
            public void up() { seen.add("up"); }
            public void tap() { seen.add("tap"); }
        });
        // With equal y, x moving from 300 to 100 at -1000 px/s reports right and returns true, and
        // 100 to 300 reports left. With equal x, y moving from 300 to 100 reports up, and 100 to
        // 300 reports down.
        assertTrue(listener.onFling(at(300, 200), at(100, 200), -1000, 0));
        listener.onFling(at(100, 200), at(300, 200), 1000, 0);
        listener.onFling(at(200, 300), at(200, 100), 0, -1000);
        listener.onFling(at(200, 100), at(200, 300), 0, 1000);
        // A diagonal move of 30 by 20 pixels counts as no swipe and returns false.
        assertFalse(listener.onFling(at(200, 100), at(230, 120), 1000, 1000));
        // The first fling again, but at 500 px/s, returns false and records nothing, so velocity
        // decides and not distance alone.
        assertFalse(listener.onFling(at(300, 200), at(100, 200), -500, 0));
        listener.onSingleTapUp(at(10, 10));
        // The order in the list shows that each swipe was reported exactly once and the tap came
        // last.
        assertEquals("[right, left, up, down, tap]", seen.toString());
    }

    private static MotionEvent at(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Every event uses the same time stamps and action, so events differ only in their
        // coordinates.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0);
    }
}
