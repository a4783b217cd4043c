/*
 * Calls ServerManager's endpoints against the server Host.server() provides and checks
 * ServerUtils' readers of response JSON. Every subscription sends both values and errors to one
 * queue, and next() takes them in the order the calls were made. The first test uploads bytes and
 * fetches them back from the returned URL, posts a comment, and reads a media item and a 404's
 * meta. The second points the base URL at a missing path and expects each call to fail. The third
 * feeds hand-built JSON to the parsing helpers.
 */
package com.belsavel.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavel.Host;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

/** Server calls through ServerManager, and ServerUtils' response helpers. */
@RunWith(RobolectricTestRunner.class)
public class ServerManagerTest {

    /**
     * Shared by the success and error callbacks; each test drains it with next() before issuing
     * the following request, so one result is pending at a time.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private ServerManager serverManager;

    @Before
    public void setUp() {
        Host.server();
        serverManager = ServerManager.getInstance();
    }

    /**
     * Waits up to ten seconds and returns null on timeout, which then fails the caller's cast or
     * instanceof check. An Error delivered to a callback is rethrown here rather than treated as a
     * result.
     */
    private Object next() throws InterruptedException {
        Object result = results.poll(10, TimeUnit.SECONDS);
        if (result instanceof Error) throw (Error) result;
        return result;
    }

    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    @Test
    public void uploadsPostsAndReadsMedia() throws Exception {
        // The served file's length must equal the uploaded byte count, which proves the upload
        // stored every byte.
        byte[] png = Files.readAllBytes(new File("stubs/newsserver/data/uploads/bleu.png").toPath());
        HashMap<String, RequestBody> fields = new HashMap<>();
        fields.put("title", ServerUtils.createStringBody("Photo du lecteur"));
        // The byte-array overload, with a title as an extra multipart field.
        serverManager.upload("wp/v2/media", "file", "lecteur.png", png, fields).subscribe(results::add, results::add);
        JsonObject uploaded = ((JsonElement) next()).getAsJsonObject();
        try (InputStream served = new URL(uploaded.get("source_url").getAsString()).openStream()) {
            assertEquals(png.length, served.readAllBytes().length);
        }

        // The File overload needs a real file, so the same bytes are written to the app's cache
        // directory first.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Files.write(file.toPath(), png);
        serverManager.upload("wp/v2/media", "file", "photo.png", file, new HashMap<>()).subscribe(results::add, results::add);
        assertTrue(((JsonElement) next()).getAsJsonObject().get("source_url").getAsString().endsWith(".png"));

        serverManager.post("wp/v2/comments", json("{\"post\":101,\"author_name\":\"Jeanne\",\"content\":\"Merci\"}"))
                .subscribe(results::add, results::add);
        // The posted comment comes back with status "hold".
        assertEquals("hold", ((JsonElement) next()).getAsJsonObject().get("status").getAsString());

        serverManager.media(230L).subscribe(results::add, results::add);
        assertTrue(((JsonObject) next()).get("source_url").getAsString().endsWith("bleu.png"));

        // Id 999 fails: the error is an HttpException whose body ServerUtils turns into a Meta
        // with code 404 and the error type.
        serverManager.media(999L).subscribe(results::add, results::add);
        Meta meta = ServerUtils.getMetaFromHttpException((HttpException) next());
        assertEquals(404, meta.code);
        assertEquals("rest_post_invalid_id", meta.errorType);
    }

    @Test
    public void refusedRequestsReachTheSubscriberAsErrors() throws Exception {
        // Changing the property after getInstance still redirects these calls, so the base URL is
        // read per request; the finally block restores it.
        String baseUrl = System.getProperty("belsavel.baseUrl");
        System.setProperty("belsavel.baseUrl", baseUrl + "absent/");
        try {
            serverManager.menus().subscribe(results::add, results::add);
            assertTrue(next() instanceof Exception);
            serverManager.articleAndImages().subscribe(results::add, results::add);
            assertTrue(next() instanceof Exception);
            serverManager.singleArticle("101").subscribe(results::add, results::add);
            assertTrue(next() instanceof Exception);
            serverManager.search("football").subscribe(results::add, results::add);
            assertTrue(next() instanceof Exception);
            // fetchImage reports through a listener, not an observable, so only onError is
            // overridden and it feeds the same queue.
            serverManager.fetchImage(baseUrl + "absent.png", new ImageLoadingListener() {
                @Override
                public void onError(Throwable t) {
                    results.add(t);
                }
            });
            // Waits for the listener's callback before next() takes it.
            Host.waitFor("the image error", () -> !results.isEmpty());
            assertTrue(next() instanceof Exception);
        } finally {
            System.setProperty("belsavel.baseUrl", baseUrl);
        }
    }

    @Test
    public void responseHelpersReadMetaDataAndPages() {
        // Meta holds code 200, an empty error message and a next URL with page=3; data holds
        // message, token and success.
        JsonObject response = json("{\"meta\":{\"code\":200,\"errorMessage\":\"\",\"nextUrl\":\"wp/v2/posts?categories=3&page=3\"},"
                + "\"data\":{\"message\":\"Bienvenue\",\"token\":\"t0k3n\",\"success\":true}}");
        Meta meta = ServerUtils.getMetaFromResponse(response);
        assertEquals(200, ServerUtils.getResponseCode(response));
        // An empty error message reads as null rather than as an empty string.
        assertNull(ServerUtils.getErrorMessageFromMeta(meta));
        // The number is taken from the page query parameter, here 3.
        assertEquals(3, ServerUtils.getNextPageFromUrl(meta.nextUrl));
        assertEquals("Bienvenue", ServerUtils.getMessageFromResponse(response));
        assertEquals("t0k3n", ServerUtils.getTokenFromResponse(response));
        assertTrue(ServerUtils.getSuccessFromResponse(response));

        // Meta without code and no data object: message and token read as null and success as
        // false.
        JsonObject empty = json("{\"meta\":{\"errorMessage\":\"Refusé\"}}");
        assertEquals("Refusé", ServerUtils.getErrorMessageFromMeta(ServerUtils.getMetaFromResponse(empty)));
        assertNull(ServerUtils.getMessageFromResponse(empty));
        assertNull(ServerUtils.getTokenFromResponse(empty));
        assertFalse(ServerUtils.getSuccessFromResponse(empty));
        // A data object lacking the token and success keys gives the same null and false.
        JsonObject noKeys = json("{\"data\":{\"message\":\"Refusé\"}}");
        assertNull(ServerUtils.getTokenFromResponse(noKeys));
        assertFalse(ServerUtils.getSuccessFromResponse(noKeys));
        // -1 marks no next page: a null URL, a parameter that merely ends in "page", and an empty
        // page value.
        assertEquals(-1, ServerUtils.getNextPageFromUrl(null));
        assertEquals(-1, ServerUtils.getNextPageFromUrl("wp/v2/posts?subpage=3"));
        assertEquals(-1, ServerUtils.getNextPageFromUrl("wp/v2/posts?page="));
    }
}
