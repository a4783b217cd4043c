/** Stand-in for the app's WordPress news server: serves /newsserver/data.json and its uploads on 127.0.0.1. */
package newsserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.Normalizer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.StreamSupport;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class NewsServer {
    private static final String API = "/wp-json/";
    private static final String UPLOADS = "wp-content/uploads/";
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final HttpServer server;
    private final String site;
    private final JsonObject data;
    /**
     * Comments are numbered but never stored, so a posted comment never shows up in later
     * requests, unlike WordPress, which saves it.
     */
    private int nextMediaId, nextCommentId = 1;

    private static class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private NewsServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(NewsServer.class.getResourceAsStream("/newsserver/data.json"), UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement m : data.getAsJsonArray("media")) {
            nextMediaId = Math.max(nextMediaId, m.getAsJsonObject().get("id").getAsInt() + 1);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        site = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    public static NewsServer start(int port) {
        try {
            return new NewsServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return site + "wp-json/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath().replaceAll("(.)/+$", "$1");
        try {
            String file = tail(path, "/" + UPLOADS);
            if (method.equals("GET") && file != null) {
                byte[] bytes = image(file);
                if (bytes == null) throw new Fail(404, "rest_no_route", "Fichier introuvable.");
                send(ex, 200, type(file), bytes);
            } else {
                JsonElement body = route(method, path, ex);
                send(ex, method.equals("POST") ? 201 : 200, "application/json; charset=UTF-8", gson.toJson(body).getBytes(UTF_8));
            }
        } catch (Fail f) {
            sendError(ex, f.status, f.code, f.getMessage());
        } catch (RuntimeException e) {
            sendError(ex, 500, "internal_server_error", String.valueOf(e));
        }
    }

    private JsonElement route(String method, String path, HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String id;
        if (method.equals("GET")) {
            if ((id = tail(path, API + "wp-api-menus/v2/menus/")) != null) return menu(found("menus", id));
            if (path.equals(API + "wp/v2/posts")) return list("posts", q);
            if ((id = tail(path, API + "wp/v2/posts/")) != null) return item(found("posts", id), true, false);
            if ((id = tail(path, API + "wp/v2/media/")) != null) return media(found("media", id));
            if (path.equals(API + "afp/v2/monde")) return list("afp", q);
            if ((id = tail(path, API + "afp/v2/monde/")) != null) return item(found("afp", id), true, true);
            if ((id = tail(path, API + "afp/v2/media/")) != null) {
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.add("media_details", sizes(found("afpMedia", id)));
                return o;
            }
        } else if (method.equals("POST")) {
            if (path.equals(API + "wp/v2/media")) return upload(ex);
            if (path.equals(API + "wp/v2/comments")) return comment(ex);
        }
        throw new Fail(404, "rest_no_route", "Aucune route ne correspond à l'URL et à la méthode de la requête.");
    }

    private JsonObject menu(JsonObject d) {
        JsonObject o = new JsonObject();
        JsonArray items = new JsonArray();
        o.add("ID", d.get("id"));
        o.add("name", d.get("name"));
        int order = 1;
        for (JsonElement e : d.getAsJsonArray("items")) {
            JsonObject in = e.getAsJsonObject(), item = new JsonObject();
            item.add("id", in.get("id"));
            item.addProperty("order", order++);
            item.addProperty("parent", 0);
            item.add("title", in.get("title"));
            item.addProperty("url", site + "category/" + str(in, "slug") + "/");
            item.addProperty("description", "");
            item.add("object_id", in.get("object_id"));
            items.add(item);
        }
        o.add("items", items);
        return o;
    }

    private JsonArray list(String name, Map<String, String> q) {
        String category = q.get("categories"), search = q.get("search");
        // Any per_page of 1 or more is accepted here, whereas WordPress rejects values above 100
        // with a 400 error.
        int page = number(q, "page", 1), perPage = number(q, "per_page", 10);
        JsonArray out = new JsonArray();
        StreamSupport.stream(data.getAsJsonArray(name).spliterator(), false)
                .map(JsonElement::getAsJsonObject)
                .filter(o -> category == null || o.has("categories") && StreamSupport.stream(o.getAsJsonArray("categories").spliterator(), false)
                        .anyMatch(c -> c.getAsString().equals(category)))
                .filter(o -> search == null || (str(o, "title") + " " + str(o, "content")).toLowerCase().contains(search.toLowerCase()))
                .sorted(Comparator.comparing((JsonObject o) -> str(o, "date")).reversed())
                .skip((long) (page - 1) * perPage)
                .limit(perPage)
                .forEach(o -> out.add(item(o, false, name.equals("afp"))));
        // A page past the last one gives an empty array here, whereas WordPress answers it with a
        // 400 error; the list also comes without the X-WP-Total and X-WP-TotalPages headers that
        // WordPress sends.
        return out;
    }

    private JsonObject item(JsonObject d, boolean full, boolean afp) {
        JsonObject o = new JsonObject();
        o.add("id", d.get("id"));
        o.add("date", d.get("date"));
        o.addProperty("link", site + str(d, "date").substring(0, 10).replace('-', '/') + "/" + str(d, "slug") + "/");
        o.add("title", rendered(str(d, "title")));
        if (full) o.add("content", rendered(str(d, "content")));
        if (d.has("categories")) o.add("categories", d.get("categories"));
        JsonObject media = d.has("media") ? find(afp ? "afpMedia" : "media", str(d, "media")) : null;
        if (media != null) {
            o.addProperty("featured_media", afp ? baseUrl() + "afp/v2/media/" + str(media, "id") : str(media, "id"));
        }
        if (d.has("video")) o.addProperty("featured_video_url", "https://www.youtube.com/embed/" + str(d, "video"));
        if (full || !afp) o.add("media_sizes", sizes(media));
        return o;
    }

    private JsonObject media(JsonObject m) {
        String file = m.getAsJsonObject("sizes").entrySet().iterator().next().getValue().getAsString();
        JsonObject o = new JsonObject();
        o.add("id", m.get("id"));
        o.add("date", m.get("date"));
        o.add("title", rendered(m.has("title") ? str(m, "title") : file.replaceAll("\\.[^.]*$", "")));
        o.addProperty("mime_type", type(file));
        o.addProperty("source_url", site + UPLOADS + file);
        o.add("media_sizes", sizes(m));
        return o;
    }

    private JsonArray sizes(JsonObject m) {
        JsonArray out = new JsonArray();
        if (m == null) return out;
        int order = 0;
        for (Map.Entry<String, JsonElement> size : m.getAsJsonObject("sizes").entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(m, "id") + "-" + size.getKey());
            o.addProperty("mediaId", str(m, "id"));
            o.addProperty("order", order++);
            o.addProperty("url", site + UPLOADS + size.getValue().getAsString());
            out.add(o);
        }
        return out;
    }

    /**
     * Uploads are accepted with no login, whereas WordPress answers an unauthenticated media
     * upload with a 401 error.
     */
    private JsonObject upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!boundary.find()) throw new Fail(400, "rest_upload_no_data", "Aucune donnée fournie.");
        String body = "\r\n" + new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
        String[] parts = body.split(Pattern.quote("\r\n--" + boundary.group(1)));
        String name = null, title = null;
        byte[] file = null;
        for (int i = 1; i < parts.length && !parts[i].startsWith("--"); i++) {
            int split = parts[i].indexOf("\r\n\r\n");
            String head = parts[i].substring(0, split), value = parts[i].substring(split + 4);
            Matcher field = Pattern.compile("(?i)\\bname=\"([^\"]*)\"").matcher(head);
            Matcher fileName = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            if (!field.find()) continue;
            if (field.group(1).equals("file") && fileName.find()) {
                name = new String(fileName.group(1).getBytes(ISO_8859_1), UTF_8);
                file = value.getBytes(ISO_8859_1);
            } else if (field.group(1).equals("title")) {
                title = new String(value.getBytes(ISO_8859_1), UTF_8);
            }
        }
        if (file == null) throw new Fail(400, "rest_upload_no_data", "Aucune donnée fournie.");
        int id = nextMediaId++;
        name = Normalizer.normalize(name.replaceAll(".*[/\\\\]", ""), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").replaceAll("[^A-Za-z0-9._-]", "-");
        if (title == null) title = name.replaceAll("\\.[^.]*$", "");
        // A clashing name gets the new id as a prefix, whereas WordPress appends a numeric suffix
        // such as -1 before the extension.
        if (image(name) != null) name = id + "-" + name;
        // Uploaded bytes live only in this map, so they are gone once the server stops, unlike
        // WordPress, which writes them to disk.
        uploads.put(name, file);
        JsonObject m = new JsonObject(), sizes = new JsonObject();
        sizes.addProperty("full", name);
        m.addProperty("id", id);
        m.addProperty("date", now());
        m.addProperty("title", title);
        m.add("sizes", sizes);
        data.getAsJsonArray("media").add(m);
        return media(m);
    }

    /**
     * Any caller may post a comment here, whereas WordPress by default refuses anonymous comments
     * through its REST API with a 401 error.
     */
    private JsonObject comment(HttpExchange ex) throws IOException {
        JsonObject in;
        try {
            in = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), UTF_8)).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new Fail(400, "rest_invalid_json", "Le corps JSON est invalide.");
        }
        if (!in.has("post") || find("posts", str(in, "post")) == null) {
            throw new Fail(400, "rest_comment_invalid_post_id", "Identifiant de publication non valide.");
        }
        if (!in.has("content") || str(in, "content").isBlank()) {
            throw new Fail(400, "rest_comment_content_invalid", "Contenu de commentaire non valide.");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextCommentId++);
        c.add("post", in.get("post"));
        c.add("author_name", in.get("author_name"));
        c.addProperty("date", now());
        c.add("content", rendered("<p>" + str(in, "content") + "</p>"));
        c.addProperty("status", "hold");
        return c;
    }

    private JsonObject find(String name, String id) {
        for (JsonElement e : data.getAsJsonArray(name)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject found(String name, String id) {
        JsonObject o = find(name, id);
        if (o == null) throw new Fail(404, "rest_post_invalid_id", "Identifiant non valide.");
        return o;
    }

    private byte[] image(String file) throws IOException {
        if (uploads.containsKey(file)) return uploads.get(file);
        try (InputStream in = NewsServer.class.getResourceAsStream("/newsserver/uploads/" + file)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void sendError(HttpExchange ex, int status, String code, String message) throws IOException {
        JsonObject e = new JsonObject(), d = new JsonObject(), meta = new JsonObject();
        d.addProperty("status", status);
        meta.addProperty("code", status);
        meta.addProperty("errorType", code);
        meta.addProperty("errorMessage", message);
        e.addProperty("code", code);
        e.addProperty("message", message);
        e.add("data", d);
        // The meta object is an addition, because WordPress error bodies carry only code, message
        // and data.
        e.add("meta", meta);
        send(ex, status, "application/json; charset=UTF-8", gson.toJson(e).getBytes(UTF_8));
    }

    private static JsonObject rendered(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("rendered", text);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static String tail(String path, String prefix) {
        String rest = path.startsWith(prefix) ? path.substring(prefix.length()) : "";
        return rest.isEmpty() || rest.contains("/") ? null : rest;
    }

    private static String type(String file) {
        String type = URLConnection.guessContentTypeFromName(file);
        return type == null ? "application/octet-stream" : type;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return q;
    }

    private static int number(Map<String, String> q, String key, int fallback) {
        try {
            int n = q.containsKey(key) ? Integer.parseInt(q.get(key)) : fallback;
            if (n >= 1) return n;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail(400, "rest_invalid_param", "Paramètre non valide : " + key + ".");
    }
}
