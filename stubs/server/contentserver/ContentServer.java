// Stand-in for the app's content server (the maker's, which cannot be had): a small working
// replacement that serves, on this machine, the tree the app's URLs ask for, from the placeholder
// data in stubs/server/data. It also takes the setdownload POST and keeps the app ids it was sent.
// At its start it lays out the per-letter theme pictures of every category and font that
// catalog.json names, by copying the four placeholders in data/placeholder.
//
// Start it alone: java stubs/server/contentserver/ContentServer.java [port] [data folder]
// (port 80 by default; the app's fixed host names reach it through the hosts file
// stubs/server/hosts, given to the JVM as -Djdk.net.hosts.file).
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class ContentServer {
    private static final Pattern CATEGORY = Pattern.compile("\"CategoryName\"\\s*:\\s*\"([^\"]+)\"\\s*,\\s*\"Fonts\"\\s*:\\s*\\[([^\\]]*)\\]");
    private static final Pattern NAME = Pattern.compile("\"([^\"]+)\"");
    private static final String[] VARIANTS = {"pp", "sp", "p", "s"};

    private final HttpServer server;
    private final Path root;
    /** The app ids that the setdownload POST sent, in order. */
    public final List<String> downloads = Collections.synchronizedList(new ArrayList<String>());

    public ContentServer(int port, Path data) throws IOException {
        root = Files.createTempDirectory("content-server");
        copyTree(data, root);
        layOutThemes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The folder it serves: the data, with the theme pictures laid out. */
    public Path root() {
        return root;
    }

    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path source : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(source).toString());
                if (Files.isDirectory(source)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private void layOutThemes() throws IOException {
        String catalog = new String(Files.readAllBytes(root.resolve("catalog.json")), StandardCharsets.UTF_8);
        Matcher category = CATEGORY.matcher(catalog);
        while (category.find()) {
            Matcher font = NAME.matcher(category.group(2));
            while (font.find()) {
                for (int theme = 1; theme <= 10; theme++) {
                    Path folder = root.resolve("Fonts").resolve(category.group(1)).resolve(font.group(1)).resolve("Theme" + theme);
                    Files.createDirectories(folder);
                    for (char letter = 'a'; letter <= 'z'; letter++) {
                        for (String variant : VARIANTS) {
                            Files.copy(root.resolve("placeholder").resolve(variant + ".jpg"), folder.resolve(letter + variant + ".jpg"),
                                    StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/api/setdownload")) {
                String body = read(exchange.getRequestBody());
                Matcher id = Pattern.compile("\"aId\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
                if (!id.find()) {
                    send(exchange, 400, "application/json", "{\"status\":\"missing aId\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                downloads.add(id.group(1));
                send(exchange, 200, "application/json", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Path file = root.resolve(path.substring(1)).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, type(file.getFileName().toString()), Files.readAllBytes(file));
        } finally {
            exchange.close();
        }
    }

    private static String type(String name) {
        if (name.endsWith(".json") || name.endsWith(".php")) {
            return "application/json";
        } else if (name.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (name.endsWith(".webp")) {
            return "image/webp";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".zip")) {
            return "application/zip";
        }
        return "text/html";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        ContentServer server = new ContentServer(port, data);
        server.start();
        System.out.println("Content server on port " + port + ", serving " + server.root());
    }
}
