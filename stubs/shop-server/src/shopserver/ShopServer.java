// Stand-in for the shop's HTTP API at shop.example, which cannot be had here; used by the tests and the start command.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the catalog file over HTTP on 127.0.0.1. The app reaches it as an HTTP proxy,
 * so requests may carry absolute URIs (http://shop.example/...); only the path is used.
 */
public final class ShopServer {

    private static final String[] LIST_KEYS = {
        "productId", "productName", "productBaseimage", "productActualprice", "productOfferprice",
        "productsPerPlan", "Category", "productImages"
    };
    private static final String[] DETAIL_KEYS = {
        "productId", "productName", "productActualprice", "productOfferprice", "productBaseimage",
        "shortDescription", "startDateofoffer", "lastDateofoffer", "supplierAddress", "supplier_phone",
        "productSpecs", "productImages"
    };

    private final JSONArray catalog;
    private final Path imagesDir;

    private ShopServer(JSONArray catalog, Path imagesDir) {
        this.catalog = catalog;
        this.imagesDir = imagesDir;
    }

    /** Starts a server for the catalog, with images from the "images" folder beside it. Port 0 = any free port. */
    public static HttpServer start(Path catalog, int port) throws IOException {
        return start(catalog, catalog.toAbsolutePath().getParent().resolve("images"), port);
    }

    /** Starts a server for the catalog, with images from imagesDir. Port 0 = any free port. */
    public static HttpServer start(Path catalog, Path imagesDir, int port) throws IOException {
        JSONArray products;
        try {
            products = new JSONArray(Files.readString(catalog, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad catalog " + catalog + ": " + e.getMessage(), e);
        }
        ShopServer shop = new ShopServer(products, imagesDir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                shop.handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Path catalog = Paths.get(args.length > 0 ? args[0] : "stubs/shop-server/catalog.json");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        HttpServer server = start(catalog, port);
        System.out.println("shop server on 127.0.0.1:" + server.getAddress().getPort());
        // The server's own thread keeps the JVM running.
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (method.equals("POST") && path.equals("/api/getProductsBySupplierIdCategoryId.php")) {
            Map<String, String> form = readForm(exchange);
            sendJson(exchange, productsOf(form.get("supplierId"), form.get("groupId")).toString());
        } else if (method.equals("POST") && path.equals("/api/getProductdetails.php")) {
            JSONObject product = find(readForm(exchange).get("productid"));
            sendJson(exchange, product == null ? "Product not found" : copy(product, DETAIL_KEYS).toString());
        } else if (method.equals("GET")) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            Path file = imagesDir.resolve(name);
            if (name.isEmpty() || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            }
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The catalog's products of that supplier and group, in catalog order, with the list keys only. */
    private JSONArray productsOf(String supplierId, String groupId) {
        JSONArray result = new JSONArray();
        for (int i = 0; i < catalog.length(); i++) {
            JSONObject p = product(i);
            if (p.optString("supplierId").equals(supplierId) && p.optString("groupId").equals(groupId)) {
                result.put(copy(p, LIST_KEYS));
            }
        }
        return result;
    }

    private JSONObject find(String productId) {
        for (int i = 0; i < catalog.length(); i++) {
            JSONObject p = product(i);
            if (p.optString("productId").equals(productId)) {
                return p;
            }
        }
        return null;
    }

    private JSONObject product(int i) {
        try {
            return catalog.getJSONObject(i);
        } catch (JSONException e) {
            throw new IllegalStateException("catalog entry " + i + " is not an object", e);
        }
    }

    /** A new object with the given keys of p, in that order; missing or null values become JSON null. */
    private static JSONObject copy(JSONObject p, String[] keys) {
        JSONObject out = new JSONObject();
        try {
            for (String key : keys) {
                out.put(key, p.has(key) ? p.get(key) : JSONObject.NULL);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** Reads a UTF-8 x-www-form-urlencoded body; pairs in any order, empty pairs (Volley's trailing '&') ignored. */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void sendJson(HttpExchange exchange, String text) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length); // -1: no body
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
