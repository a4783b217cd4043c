package com.belsavel.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavel.Host;
import com.google.gson.j;
import com.google.gson.l;
import com.google.gson.m;

import okhttp3.ab;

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

/** J11: server calls through ServerManager, and ServerUtils' response helpers. */
@RunWith(RobolectricTestRunner.class)
public class ServerManagerTest {

    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private ServerManager serverManager;

    @Before
    public void setUp() {
        Host.server();
        serverManager = ServerManager.getInstance();
    }

    private Object next() throws InterruptedException {
        Object result = results.poll(10, TimeUnit.SECONDS);
        if (result instanceof Error) throw (Error) result;
        return result;
    }

    private static l json(String text) {
        return new m().a(text).k();
    }

    @Test
    public void uploadsPostsAndReadsMedia() throws Exception {
        byte[] png = Files.readAllBytes(new File("stubs/newsserver/data/uploads/bleu.png").toPath());
        HashMap<String, ab> fields = new HashMap<>();
        fields.put("title", ServerUtils.createStringBody("Photo du lecteur"));
        serverManager.upload("wp/v2/media", "file", "lecteur.png", png, fields).a(results::add, results::add);
        l uploaded = ((j) next()).k();
        try (InputStream served = new URL(uploaded.b("source_url").b()).openStream()) {
            assertEquals(png.length, served.readAllBytes().length);
        }

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Files.write(file.toPath(), png);
        serverManager.upload("wp/v2/media", "file", "photo.png", file, new HashMap<>()).a(results::add, results::add);
        assertTrue(((j) next()).k().b("source_url").b().endsWith(".png"));

        serverManager.post("wp/v2/comments", json("{\"post\":101,\"author_name\":\"Jeanne\",\"content\":\"Merci\"}"))
                .a(results::add, results::add);
        assertEquals("hold", ((j) next()).k().b("status").b());

        serverManager.media(230L).a(results::add, results::add);
        assertTrue(((l) next()).b("source_url").b().endsWith("bleu.png"));

        serverManager.media(999L).a(results::add, results::add);
        Meta meta = ServerUtils.getMetaFromHttpException((HttpException) next());
        assertEquals(404, meta.code);
        assertEquals("rest_post_invalid_id", meta.errorType);
    }

    @Test
    public void refusedRequestsReachTheSubscriberAsErrors() throws Exception {
        String baseUrl = System.getProperty("belsavel.baseUrl");
        System.setProperty("belsavel.baseUrl", baseUrl + "absent/");
        try {
            serverManager.menus().a(results::add, results::add);
            assertTrue(next() instanceof Exception);
            serverManager.articleAndImages().a(results::add, results::add);
            assertTrue(next() instanceof Exception);
            serverManager.singleArticle("101").a(results::add, results::add);
            assertTrue(next() instanceof Exception);
            serverManager.search("football").a(results::add, results::add);
            assertTrue(next() instanceof Exception);
            serverManager.fetchImage(baseUrl + "absent.png", new ImageLoadingListener() {
                @Override
                public void onError(Throwable t) {
                    results.add(t);
                }
            });
            Host.waitFor("the image error", () -> !results.isEmpty());
            assertTrue(next() instanceof Exception);
        } finally {
            System.setProperty("belsavel.baseUrl", baseUrl);
        }
    }

    @Test
    public void responseHelpersReadMetaDataAndPages() {
        l response = json("{\"meta\":{\"code\":200,\"errorMessage\":\"\",\"nextUrl\":\"wp/v2/posts?categories=3&page=3\"},"
                + "\"data\":{\"message\":\"Bienvenue\",\"token\":\"t0k3n\",\"success\":true}}");
        Meta meta = ServerUtils.getMetaFromResponse(response);
        assertEquals(200, ServerUtils.getResponseCode(response));
        assertNull(ServerUtils.getErrorMessageFromMeta(meta));
        assertEquals(3, ServerUtils.getNextPageFromUrl(meta.nextUrl));
        assertEquals("Bienvenue", ServerUtils.getMessageFromResponse(response));
        assertEquals("t0k3n", ServerUtils.getTokenFromResponse(response));
        assertTrue(ServerUtils.getSuccessFromResponse(response));

        l empty = json("{\"meta\":{\"errorMessage\":\"Refusé\"}}");
        assertEquals("Refusé", ServerUtils.getErrorMessageFromMeta(ServerUtils.getMetaFromResponse(empty)));
        assertNull(ServerUtils.getMessageFromResponse(empty));
        assertNull(ServerUtils.getTokenFromResponse(empty));
        assertFalse(ServerUtils.getSuccessFromResponse(empty));
        l noKeys = json("{\"data\":{\"message\":\"Refusé\"}}");
        assertNull(ServerUtils.getTokenFromResponse(noKeys));
        assertFalse(ServerUtils.getSuccessFromResponse(noKeys));
        assertEquals(-1, ServerUtils.getNextPageFromUrl(null));
        assertEquals(-1, ServerUtils.getNextPageFromUrl("wp/v2/posts?subpage=3"));
        assertEquals(-1, ServerUtils.getNextPageFromUrl("wp/v2/posts?page="));
    }
}
