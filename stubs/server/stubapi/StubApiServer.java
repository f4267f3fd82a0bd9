// Stub API server: stands in for the open-data API servers that can't be reached here. It reads
// the menus' records and the image lists from stubs/data/api-data.json and computes every answer
// from the request: the page asked for, in the menu's document type, an error header where the
// serviceKey is missing, an item's images by id, and one placeholder PNG for any image path.
package stubapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * start reads the data file once and binds an HttpServer on localhost at the port of the base URL.
 * handle routes each request by its path with leading slashes dropped: under images/ it sends the
 * placeholder PNG made at construction, a key of imageApis goes to imageAnswer, a menu's path goes
 * to menuAnswer in JSON or XML by that menu's docType, and anything else gets a 404. The parsed
 * data and the PNG are only read after construction, and every exchange is closed in finally.
 * menuAnswer clamps numOfRows and pageIndex to at least 1, so 10 rows on page 2 serve record
 * indexes 10 to 19.
 */
public final class StubApiServer {
    private static final String DATA_FILE = "stubs/data/api-data.json";

    private final HttpServer server;
    private final JsonObject data;
    private final byte[] placeholderPng;

    private StubApiServer(int port, JsonObject data) throws IOException {
        this.data = data;
        this.placeholderPng = placeholderPng();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port of the given base URL, such as BuildConfig.url_host[0]. */
    public static StubApiServer start(String baseUrl) throws IOException {
        String json = Files.readString(Path.of(DATA_FILE), StandardCharsets.UTF_8);
        return new StubApiServer(URI.create(baseUrl).getPort(), JsonParser.parseString(json).getAsJsonObject());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("images/")) {
                send(exchange, 200, "image/png", placeholderPng);
                return;
            }
            JsonObject imageApis = data.getAsJsonObject("imageApis");
            if (imageApis.has(path)) {
                send(exchange, 200, "application/xml", imageAnswer(imageApis.getAsJsonObject(path), query));
                return;
            }
            for (JsonElement menu : data.getAsJsonArray("menus")) {
                JsonObject m = menu.getAsJsonObject();
                if (m.get("path").getAsString().equals(path)) {
                    boolean xml = "XML".equals(m.get("docType").getAsString());
                    String body = menuAnswer(m.getAsJsonArray("records"), query, xml);
                    send(exchange, 200, xml ? "application/xml" : "application/json", body.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static boolean hasServiceKey(Map<String, String> query) {
        String key = query.get("serviceKey");
        return key != null && !key.isEmpty();
    }

    private static int intParam(Map<String, String> query, String name, int fallback) {
        try {
            return Integer.parseInt(query.getOrDefault(name, ""));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** One page of a menu's records; a page past the end has no records. */
    static String menuAnswer(JsonArray records, Map<String, String> query, boolean xml) {
        boolean keyOk = hasServiceKey(query);
        int rows = Math.max(1, intParam(query, "numOfRows", 10));
        int page = Math.max(1, intParam(query, "pageIndex", 1));
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * rows; keyOk && i < Math.min(records.size(), page * rows); i++) {
            pageItems.add(records.get(i));
        }
        String code = keyOk ? "00" : "30";
        String message = keyOk ? "OK" : "SERVICE_KEY_IS_NOT_REGISTERED_ERROR";
        if (xml) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><header><resultCode>")
                    .append(code).append("</resultCode><resultMsg>").append(message).append("</resultMsg></header>");
            for (JsonElement item : pageItems) {
                sb.append("<item>");
                for (Map.Entry<String, JsonElement> field : item.getAsJsonObject().entrySet()) {
                    sb.append('<').append(field.getKey()).append('>').append(escape(field.getValue().getAsString()))
                            .append("</").append(field.getKey()).append('>');
                }
                sb.append("</item>");
            }
            if (keyOk) sb.append("<totalCount>").append(records.size()).append("</totalCount>");
            return sb.append("</response>").toString();
        }
        JsonObject header = new JsonObject();
        header.addProperty("resultCode", code);
        header.addProperty("resultMsg", message);
        JsonObject response = new JsonObject();
        response.add("header", header);
        if (keyOk) {
            response.add("items", pageItems);
            response.addProperty("totalCount", records.size());
        }
        JsonObject root = new JsonObject();
        root.add("response", response);
        return root.toString();
    }

    /** The images listed for the item named by the id parameter; none gives an empty data element. */
    static byte[] imageAnswer(JsonObject imagesById, Map<String, String> query) {
        boolean keyOk = hasServiceKey(query);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rfcOpenApi><header><resultMsg>")
                .append(keyOk ? "success" : "fail").append("</resultMsg></header><body><data>");
        String id = query.getOrDefault("id", "");
        if (keyOk && imagesById.has(id)) {
            for (JsonElement url : imagesById.getAsJsonArray(id)) {
                sb.append("<list><fileUrl>").append(escape(url.getAsString())).append("</fileUrl></list>");
            }
        }
        return sb.append("</data></body></rfcOpenApi>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small solid grey square. */
    private static byte[] placeholderPng() {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                image.setRGB(x, y, new Color(176, 190, 197).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
