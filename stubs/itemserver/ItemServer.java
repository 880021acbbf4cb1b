// Stand-in for the app's item server: serves item lists and image files from a local folder, on the loopback address only.
package itemserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * GET /items?type=T       a JSON array [{"id": "files/T/Original/name"}, ...] of the images in folder/T,
 *                         or "fail" when there are none;
 * GET /wallpapers         the same for folder/wallpapers;
 * GET /files/T/Original/name and /files/T/Thumb/name   the file folder/T/name.
 * Run: java -cp target/classes itemserver.ItemServer folder [port, default 8089]
 */
public class ItemServer implements HttpHandler {
    private final File folder;
    private final HttpServer server;

    private ItemServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
    }

    /** Starts serving folder on the loopback port (0 picks a free one). */
    public static ItemServer start(File folder, int port) throws IOException {
        ItemServer itemServer = new ItemServer(folder, port);
        itemServer.server.start();
        return itemServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ItemServer itemServer = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("Item server on http://localhost:" + itemServer.getPort() + "/ serving " + args[0]);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        if (path.equals("/items")) {
            list(exchange, query(exchange, "type"));
        } else if (path.equals("/wallpapers")) {
            list(exchange, "wallpapers");
        } else if (parts.length == 5 && parts[1].equals("files") && (parts[3].equals("Original") || parts[3].equals("Thumb"))
                && !parts[2].equals("..") && new File(new File(folder, parts[2]), parts[4]).isFile()) {
            byte[] body = Files.readAllBytes(new File(new File(folder, parts[2]), parts[4]).toPath());
            send(exchange, 200, URLConnection.guessContentTypeFromName(parts[4]), body);
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    private void list(HttpExchange exchange, String type) throws IOException {
        List<String> names = new ArrayList<String>();
        String[] files = type == null || type.contains("..") ? null : new File(folder, type).list();
        if (files != null) {
            for (String name : files) {
                String contentType = URLConnection.guessContentTypeFromName(name);
                if (contentType != null && contentType.startsWith("image/")) {
                    names.add(name);
                }
            }
        }
        if (names.isEmpty()) {
            send(exchange, 200, "text/plain", "fail".getBytes("UTF-8"));
            return;
        }
        Collections.sort(names);
        StringBuilder json = new StringBuilder("[");
        for (String name : names) {
            if (json.length() > 1) json.append(',');
            json.append("{\"id\":\"files/").append(encode(type)).append("/Original/").append(encode(name)).append("\"}");
        }
        send(exchange, 200, "application/json", json.append(']').toString().getBytes("UTF-8"));
    }

    private static String query(HttpExchange exchange, String key) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(key + "=")) return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    /** Percent-encodes a path segment; the JSON needs no other escape then. */
    private static String encode(String segment) throws IOException {
        return URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
