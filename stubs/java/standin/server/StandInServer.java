// Stand-in server for the content API, the APK download, the viewing-data collection and the phone
// registration: on loopback, serves the data files in stubs/server/data (property
// standin.server.data) and computes pages and answers from the request.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {

    public static final String COLLECTION_PATH = "/collection";
    public static final String REGISTER_PATH = "/register/add?registerInfo=";
    /** The key of the app's DES (DES/ECB/PKCS5Padding, Base64 text). */
    private static final String DES_KEY = "StereoDp";
    private static final Pattern AUTHOR = Pattern.compile("\"author\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern RECORD = Pattern.compile("\"record\"\\s*:\\s*(-?\\d+)");

    private final HttpServer server;
    private final Path data = Paths.get(System.getProperty("standin.server.data", "stubs/server/data"));
    /** Samples received per record id. */
    private final Map<Integer, Integer> samples = new HashMap<>();
    private int lastRecord = 0;

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + s.url() + "\n -Dsydalix.api.url=" + s.url()
                + " -Dsydalix.collection.url=" + s.url() + COLLECTION_PATH
                + " '-Dsydalix.register.url=" + s.url() + REGISTER_PATH + "'");
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's server settings (system properties) at this server. */
    public void setSettings() {
        System.setProperty("sydalix.api.url", url());
        System.setProperty("sydalix.collection.url", url() + COLLECTION_PATH);
        System.setProperty("sydalix.register.url", url() + REGISTER_PATH);
    }

    public synchronized int samples(int record) {
        return samples.getOrDefault(record, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/files/")) {
                String name = Paths.get(path).getFileName().toString();
                Path f = data.resolve("files").resolve(name);
                if (!Files.isRegularFile(f)) {
                    send(ex, 404, "text/plain", ("no file " + name).getBytes());
                    return;
                }
                byte[] body = Files.readAllBytes(f);
                if (name.endsWith(".m3u8")) {
                    body = host(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                }
                String type = URLConnection.guessContentTypeFromName(name);
                send(ex, 200, type != null ? type : "application/octet-stream", body);
            } else if (path.equals(COLLECTION_PATH)) {
                json(ex, collect(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else if (path.equals("/register/add")) {
                json(ex, register(q.get("registerInfo")));
            } else if (path.equals("/video/v2/playlist")) {
                json(ex, page(q, "videos.jsonl", "playlist", "videos"));
            } else if (path.equals("/photo/v1/album")) {
                json(ex, page(q, "photos.jsonl", "album", "photos"));
            } else if (path.equals("/live/v1/livelist")) {
                json(ex, q.get("name") == null ? bad("name missing")
                        : "{\"code\":200,\"channels\":[" + String.join(",", entries("channels.jsonl", q)) + "]}");
            } else if (path.equals("/app/v1/check/update")) {
                json(ex, q.get("name") == null ? bad("name missing") : entries("app.jsonl", q).get(0));
            } else {
                send(ex, 404, "text/plain", ("no such path " + path).getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes());
        }
    }

    /** One page of a list: page_num counts from 0, page_count entries a page. */
    private String page(Map<String, String> q, String file, String key, String listKey) throws IOException {
        if (q.get("name") == null) {
            return bad("name missing");
        }
        int num, count;
        try {
            num = Integer.parseInt(q.get("page_num"));
            count = Integer.parseInt(q.get("page_count"));
        } catch (NumberFormatException e) {
            return bad("page_num and page_count wanted");
        }
        if (num < 0 || count < 1) {
            return bad("page_num and page_count wanted");
        }
        List<String> list = entries(file, q);
        int from = (int) Math.min((long) num * count, list.size());
        int to = Math.min(from + count, list.size());
        return "{\"code\":200,\"" + key + "\":{\"count_total\":" + list.size() + ",\"" + listKey + "\":["
                + String.join(",", list.subList(from, to)) + "]}}";
    }

    private static String bad(String message) {
        return "{\"code\":400,\"message\":\"" + message + "\"}";
    }

    /** The data lines of a file ('#' lines are comments) that this request may see. */
    private List<String> entries(String file, Map<String, String> q) throws IOException {
        List<String> list = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(file))) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            Matcher m = AUTHOR.matcher(line);
            if (!m.find() || m.group(1).equals(q.get("author"))) {
                list.add(host(line));
            }
        }
        return list;
    }

    private String host(String text) {
        return text.replace("{host}", "127.0.0.1:" + server.getAddress().getPort());
    }

    /** A header starts a new record; a record id adds to that record. */
    private synchronized String collect(String body) {
        Matcher m = RECORD.matcher(body);
        int id = m.find() ? Integer.parseInt(m.group(1)) : ++lastRecord;
        // each sample is one array inside "datas"
        int n = 0;
        int depth = 0;
        int i = body.indexOf("\"datas\"");
        for (i = i < 0 ? -1 : body.indexOf('[', i); i >= 0 && i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == '[' && ++depth == 2) {
                n++;
            } else if (c == ']' && --depth == 0) {
                break;
            }
        }
        samples.merge(id, n, Integer::sum);
        System.out.println("stand-in server: record " + id + " +" + n + " samples, " + samples.get(id) + " in all");
        return "{\"record\":" + id + "}";
    }

    private static String register(String info) {
        String record;
        try {
            Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
            des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8), "DES"));
            record = new String(des.doFinal(Base64.getMimeDecoder().decode(info)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            record = "undecryptable registerInfo (" + e + ")";
        }
        System.out.println("stand-in server: registration " + record);
        boolean ok = record.matches(".*\"imei\"\\s*:\\s*\"[^\"]+\".*") && record.matches(".*\"modelNumber\"\\s*:\\s*\"[^\"]+\".*");
        return ok ? "{\"success\":0}" : "{\"success\":1}";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int e = p.indexOf('=');
                q.put(URLDecoder.decode(e < 0 ? p : p.substring(0, e), StandardCharsets.UTF_8),
                        e < 0 ? "" : URLDecoder.decode(p.substring(e + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }
}
