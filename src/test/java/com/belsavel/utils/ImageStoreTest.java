/*
 * Runs under Robolectric and writes real files. Article images are saved from a PNG under a
 * numeric id or a media name, checked for existence, and resized both directly and through Rx
 * streams. They are then removed by deleting the whole image directory. The profile picture test
 * saves a bitmap, waits for it to load, deletes it and expects the next load to fail. It then
 * checks that base64 encoding keeps the picture's height.
 */
package com.belsavel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.belsavel.Host;
import com.belsavel.network.ServerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The article image store and the profile picture. */
@RunWith(RobolectricTestRunner.class)
public class ImageStoreTest {

    /**
     * Returns a new stream on each call, so every save or resize gets its own, and the relative
     * path resolves against the working directory.
     */
    private static InputStream png() throws Exception {
        return new FileInputStream("stubs/newsserver/data/uploads/bleu.png");
    }

    @Test
    public void savesResizesAndDeletesArticleImages() throws Exception {
        // Checked before any save, so the later true result for id 42 comes from the save itself.
        assertFalse(BaseUtils.doesImageExist(42L));
        assertTrue(BaseUtils.saveArticleImage(42L, png()));
        // Images can be keyed by a number or by a media name, and both keys are checked below.
        assertTrue(BaseUtils.saveArticleImage("media_201-large", png()));
        assertTrue(BaseUtils.doesImageExist(42L));
        assertTrue(BaseUtils.doesImageExist("media_201-large"));

        Bitmap half = BaseUtils.getResizeImage(42L, 80, 50);
        assertEquals(80, half.getWidth());
        // The string key "42" reaches the image saved under the number 42; with the single size
        // 200 the width comes out 160, so that size is not taken as the width.
        assertEquals(160, BaseUtils.getResizeImage("42", 200).getWidth());

        // Values and errors land in the same list, so an error would take a bitmap's place and
        // break the casts below. The test reads the list right after subscribing, so it expects
        // these streams to emit before subscribe returns.
        List<Object> emitted = new ArrayList<>();
        BaseUtils.getResizeImageRx(42L, 40, 25).subscribe(emitted::add, emitted::add);
        BaseUtils.getResizeImageRx("media_201-large", 80, 50).subscribe(emitted::add, emitted::add);
        // The list form emits a single list holding one bitmap per key, here two.
        BaseUtils.getResizeImageRx(Arrays.asList("42", "media_201-large"), 80, 50).subscribe(emitted::add, emitted::add);
        assertEquals(40, ((Bitmap) emitted.get(0)).getWidth());
        assertEquals(80, ((Bitmap) emitted.get(1)).getWidth());
        assertEquals(2, ((List<?>) emitted.get(2)).size());
        assertEquals(80, BaseUtils.getResizedBitmap(80, 50, png()).getWidth());

        // Deleting the article image directory removes every saved image, so id 42 no longer
        // exists.
        BaseUtils.deleteFile(BaseUtils.articleImageDir());
        assertFalse(BaseUtils.doesImageExist(42L));
    }

    @Test
    public void aListWithAMissingImageGivesTheOthers() throws Exception {
        assertTrue(BaseUtils.saveArticleImage("42", png()));
        List<Object> emitted = new ArrayList<>();
        // Key "7" was never saved, yet the stream emits one list holding the one image found, not
        // an error.
        BaseUtils.getResizeImageRx(Arrays.asList("42", "7"), 80, 50).subscribe(emitted::add, emitted::add);
        assertEquals(1, emitted.size());
        assertEquals(1, ((List<?>) emitted.get(0)).size());
    }

    @Test
    public void profilePictureIsSavedLoadedAndDeletedAndBase64RoundTrips() {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ServerUtils.saveProfileImageInternally(app, picture);
        List<Bitmap> loaded = new ArrayList<>();
        ServerUtils.getProfileImage(app).subscribe(loaded::add);
        // Loading the profile picture is asynchronous here, so the test waits until the subscriber
        // has a bitmap before reading it.
        Host.waitFor("the profile picture", () -> !loaded.isEmpty());
        assertEquals(30, loaded.get(0).getWidth());
        ServerUtils.deleteStoreProfileImage(app);
        assertFalse(new java.io.File(ServerUtils.getProfileImagePath(app)).exists());
        List<Throwable> failed = new ArrayList<>();
        // Once the file is gone, loading emits an error to the second consumer; the wait is
        // therefore on failed, not loaded.
        ServerUtils.getProfileImage(app).subscribe(loaded::add, failed::add);
        Host.waitFor("no profile picture", () -> !failed.isEmpty());

        String encoded = ServerUtils.encodeTobase64(picture);
        assertNotNull(encoded);
        // Decoding the encoded 30 by 20 picture gives back height 20.
        assertEquals(20, ServerUtils.decodeBase64(encoded).getHeight());
        // A null bitmap encodes to null rather than throwing.
        assertNull(ServerUtils.encodeTobase64(null));
    }
}
