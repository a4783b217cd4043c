/*
 * Entry point that starts the local news server and turns on native graphics on x86 hosts. It runs
 * the start test through JUnitCore, prints each failure's trace and exits with 0 or 1. The test
 * builds MainActivity and waits until the feed has rows and its first row's header image has
 * loaded. It then prints every visible text and, with native graphics only, draws the decor view
 * into a PNG file.
 */
package com.belsavel;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belsavel.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (not a test): the news server's stand-in, then the launcher activity under
 * Robolectric until the feed shows; prints the texts on screen and, where Robolectric's native
 * graphics load (x86), saves a screenshot to -Dshot.file (default target/shot.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    /**
     * Only amd64 and x86_64 match; any other os.arch, for example aarch64, skips the screenshot.
     */
    private static final boolean NATIVE = System.getProperty("os.arch").matches("amd64|x86_64");

    public static void main(String[] args) {
        // Host.server() starts the server on a free port and sets belsavel.baseUrl before any app
        // is built.
        System.out.println("news server stand-in at " + Host.server().baseUrl());
        // Set before JUnitCore starts the Robolectric runner, so the run picks it up.
        if (NATIVE) System.setProperty("robolectric.graphicsMode", "NATIVE");
        Result result = JUnitCore.runClasses(RunApp.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // The server is stopped only after every test has finished. The exit status is 1 when any
        // test failed.
        Host.server().stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Host.waitFor runs the main looper in 100 ms steps and throws AssertionError after 20
        // seconds of wall time.
        Host.waitFor("the feed and its header image", () -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            // The list must exist and hold more than one child. The first child's img_header must
            // also have a drawable, meaning its image has arrived.
            return list != null && list.getChildCount() > 1
                    && ((ImageView) list.getChildAt(0).findViewById(R.id.img_header)).getDrawable() != null;
        });
        View screen = activity.getWindow().getDecorView();
        System.out.println("On screen:");
        // Host.texts walks the visible views only and lists non-empty texts in layout order.
        for (String text : Host.texts(screen)) System.out.println("  " + text);

        // Without native graphics, the run ends after the text listing.
        if (!NATIVE) {
            System.out.println("no screenshot: Robolectric's native graphics do not load on " + System.getProperty("os.arch"));
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("shot.file", "target/shot.png"));
        // getAbsoluteFile makes sure a bare file name still has a parent folder to create, because
        // getParentFile on a relative name without folders returns null.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 is ignored. The assert fails the test
            // when encoding returns false.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        System.out.println("screenshot saved to " + out.getAbsolutePath());
    }
}
