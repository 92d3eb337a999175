/*
 * Stand-in for the gauge server (the real one can't be had here; see README). It answers the app's
 * requests from the plain-text files beside it, which a person can edit: readings.csv (one reading
 * a line, oldest first), feed.txt (one feed item a line) and the pictures in images/.
 *
 * Start it from the project's root: java stubs/server/GaugeServer.java [port [folder]]
 * (port 8080 and folder stubs/server unless given).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class GaugeServer {
    static final int READINGS_SERVED = 100;
    static final int FEED_PAGE_SIZE = 5;
    static final String[] READING_FIELDS = {"date", "time", "sangam", "rmb", "asham", "format"};
    static final String[] FEED_FIELDS = {"id", "name", "image", "status", "profilePic", "timeStamp", "url"};

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/server");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, folder);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("Gauge server on http://localhost:" + port + "/ serving " + folder.toAbsolutePath());
    }

    static void answer(HttpExchange exchange, Path folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        if (path.equals("/get-data.php")) {
            sendJson(exchange, readings(lines(folder.resolve("readings.csv"))));
        } else if (path.equals("/get-precautions.php")) {
            sendJson(exchange, feedPage(lines(folder.resolve("feed.txt")), page(query)));
        } else if (path.startsWith("/images/") && !path.contains("..")
                && Files.isRegularFile(folder.resolve(path.substring(1)))) {
            send(exchange, 200, "image/png", Files.readAllBytes(folder.resolve(path.substring(1))));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The newest READINGS_SERVED readings, oldest first; the levels go as strings. */
    static String readings(List<String> lines) {
        List<String> rows = new ArrayList<>();
        for (String line : lines.subList(Math.max(0, lines.size() - READINGS_SERVED), lines.size())) {
            rows.add(object(READING_FIELDS, line.split(",", -1)));
        }
        return "{\"ifcdata\":[" + String.join(",", rows) + "]}";
    }

    /** Page n (from 1) of the feed; a page past the last is an empty body. */
    static String feedPage(List<String> lines, int n) {
        int from = (n - 1) * FEED_PAGE_SIZE;
        if (n < 1 || from >= lines.size()) {
            return "";
        }
        List<String> items = new ArrayList<>();
        for (String line : lines.subList(from, Math.min(lines.size(), from + FEED_PAGE_SIZE))) {
            items.add(object(FEED_FIELDS, line.split("\\|", -1)));
        }
        return "{\"feed\":[" + String.join(",", items) + "]}";
    }

    static int page(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("page=")) {
                    return Integer.parseInt(pair.substring(5));
                }
            }
        }
        return 1;
    }

    /** A JSON object of names and values; the value null stands for JSON's null. */
    static String object(String[] names, String[] values) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < names.length; i++) {
            String value = values[i].trim();
            json.append(i == 0 ? "" : ",").append('"').append(names[i]).append("\":");
            json.append(value.equals("null") ? "null"
                    : '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"');
        }
        return json.append('}').toString();
    }

    /** The file's lines less blank ones and those starting with #. */
    static List<String> lines(Path file) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                lines.add(line);
            }
        }
        return lines;
    }

    static void sendJson(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
