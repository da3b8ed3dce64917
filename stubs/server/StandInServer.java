// Stand-in for the app's web service (api.stream-host.example, apps2.streamhost.example, media-host.example):
// answers every endpoint from the countries and stations in stations.tsv and the request.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    static final int PAGE = 15;
    static final int POPULAR = 10;

    static class Country {
        String id, name, des, code;
        List<Station> stations = new ArrayList<>();
    }

    static class Station {
        String id, name, url, img, postName, isWebRadio;
        Country country;
    }

    static class Geo {
        byte[] net;
        int prefix;
        String code, name;
    }

    static final List<Country> countries = new ArrayList<>();
    static final List<Station> stations = new ArrayList<>();
    static final List<Geo> geo = new ArrayList<>();
    static final Map<String, String> settings = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        if (args.length < 2) {
            System.err.println("usage: java StandInServer.java <keystore.p12> <storepass>");
            System.exit(2);
        }
        Path source = Path.of(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        load(source.resolveSibling("stations.tsv"));

        char[] pass = args[1].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        InetAddress lo = InetAddress.getByName("127.0.0.1");
        HttpsServer https;
        HttpServer http;
        try {
            https = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
            http = HttpServer.create(new InetSocketAddress(lo, 80), 50);
        } catch (IOException e) {
            System.err.println("stand-in server: cannot listen on 127.0.0.1:443/80: " + e);
            System.exit(1);
            return;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", StandInServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
        System.out.println("stand-in server ready");
    }

    static void load(Path file) throws IOException {
        Map<String, Country> byId = new HashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            switch (f[0]) {
                case "C": {
                    Country c = new Country();
                    c.id = f[1];
                    c.name = f[2];
                    c.des = f[3];
                    c.code = f[4];
                    countries.add(c);
                    byId.put(c.id, c);
                    break;
                }
                case "S": {
                    Station s = new Station();
                    s.id = f[1];
                    s.country = byId.get(f[2]);
                    s.name = f[3];
                    s.url = f[4];
                    s.img = f[5];
                    s.postName = f[6];
                    s.isWebRadio = f[7];
                    s.country.stations.add(s);
                    stations.add(s);
                    break;
                }
                case "G": {
                    Geo g = new Geo();
                    String[] net = f[1].split("/");
                    g.net = InetAddress.getByName(net[0]).getAddress();
                    g.prefix = Integer.parseInt(net[1]);
                    g.code = f[2];
                    g.name = f.length > 3 ? f[3] : null;
                    geo.add(g);
                    break;
                }
                case "P":
                    settings.put(f[1], f[2]);
                    break;
                default:
                    throw new IOException("bad line in " + file + ": " + line);
            }
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            if (path.startsWith("/androidWebService/")) {
                String json = api(path.substring("/androidWebService/".length()), p);
                if (json == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/ipToCountryCode/geoIPApi.php")) {
                Country c = geoCountry(ex.getRemoteAddress().getAddress());
                String json = c == null ? "{}" : "{\"name\":" + q(c.name) + ",\"code\":" + q(c.code) + "}";
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/images/")) {
                image(ex, path);
            } else if (path.startsWith("/stream/")) {
                stream(ex, path.substring("/stream/".length()));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    static String api(String name, Map<String, String> p) {
        List<String> out = new ArrayList<>();
        switch (name) {
            case "a.php":
                for (Country c : countries) {
                    out.add("{\"stationName\":" + q(c.name) + ",\"id\":" + q(c.id) + ",\"des\":" + q(c.des) + "}");
                }
                return radioData(out);
            case "b.php":
            case "GetRadioChunk.php": {
                Country c = country(p.get("id"));
                boolean first = name.equals("b.php");
                int from = first ? 0 : Integer.parseInt(p.get("index").trim());
                if (c != null) {
                    for (int i = Math.max(from, 0); i < Math.min(from + PAGE, c.stations.size()); i++) {
                        Station s = c.stations.get(i);
                        out.add("{\"name\":" + q(s.name) + ",\"url\":" + q(s.url) + ",\"img\":" + q(s.img)
                                + ",\"id\":" + q(s.id) + ",\"categoryId\":" + q(c.id)
                                + (first ? ",\"totalRecord\":" + q(String.valueOf(c.stations.size())) : "")
                                + ",\"isWebRadio\":" + q(s.isWebRadio) + ",\"postName\":" + q(s.postName) + "}");
                    }
                }
                return radioData(out);
            }
            case "c.php": {
                Station s = find(p.get("id"), null, null);
                if (s != null) {
                    out.add("{\"name\":" + q(s.name) + ",\"img\":" + q(s.img) + ",\"isWebRadio\":" + q(s.isWebRadio)
                            + ",\"postName\":" + q(s.postName) + "}");
                }
                return radioData(out);
            }
            case "popularRadio.php":
            case "randomRadio.php": {
                Country c = country(p.get("id"));
                if (c != null) {
                    List<Station> list = new ArrayList<>(c.stations);
                    if (name.startsWith("random")) {
                        Collections.shuffle(list);
                    }
                    for (Station s : list.subList(0, Math.min(POPULAR, list.size()))) {
                        out.add(details(s));
                    }
                }
                return radioData(out);
            }
            case "UserChoice.php":
                for (String n : p.getOrDefault("idList", "").split(",")) {
                    Station s = find(null, n, null);
                    if (s != null) {
                        out.add(details(s));
                    }
                }
                return radioData(out);
            case "AppDeeplink.php": {
                Station s = find(null, null, p.get("post_name"));
                if (s != null) {
                    out.add(details(s));
                }
                return radioData(out);
            }
            case "e.php": {
                String term = p.getOrDefault("radioName", "").toLowerCase();
                for (Station s : stations) {
                    if (s.name.toLowerCase().contains(term)) {
                        out.add("{\"radioName\":" + q(s.name) + ",\"url\":" + q(s.url) + ",\"img\":" + q(s.img)
                                + ",\"radioId\":" + q(s.id) + ",\"name\":" + q(s.country.name)
                                + ",\"categoryId\":" + q(s.country.id) + ",\"isWebRadio\":" + q(s.isWebRadio)
                                + ",\"postName\":" + q(s.postName) + "}");
                    }
                }
                return radioData(out);
            }
            case "sharelink.php": {
                String share = p.getOrDefault("share", "");
                int comma = share.lastIndexOf(',');
                String radio = comma < 0 ? share : share.substring(0, comma);
                String cat = comma < 0 ? "" : share.substring(comma + 1);
                Station s = null;
                for (Station t : stations) {
                    if (t.name.equalsIgnoreCase(radio) && (s == null || t.country.name.equalsIgnoreCase(cat))) {
                        s = t;
                    }
                }
                if (s != null) {
                    String slug = s.country.name.toLowerCase().replaceAll("[^a-z0-9]+", "-");
                    out.add("{\"url\":" + q(slug + "/" + s.postName + "?a=" + s.postName)
                            + ",\"linkCategory\":" + q(s.country.name) + "}");
                }
                return "{\"radioSettings\":[" + String.join(",", out) + "]}";
            }
            case "setting_v_3_2.php": {
                String country = p.getOrDefault("country", "");
                int comma = country.lastIndexOf(',');
                String cname = comma < 0 ? country : country.substring(0, comma);
                String code = comma < 0 ? "" : country.substring(comma + 1);
                Country found = null;
                for (Country c : countries) {
                    if (c.code.equalsIgnoreCase(code) || (found == null && c.name.equalsIgnoreCase(cname))) {
                        found = c;
                    }
                }
                StringBuilder sb = new StringBuilder("{");
                for (Map.Entry<String, String> e : settings.entrySet()) {
                    sb.append(q(e.getKey())).append(':').append(q(e.getValue())).append(',');
                }
                sb.append("\"CatId\":").append(q(found == null ? "-1" : found.id));
                sb.append(",\"CatName\":").append(q(found == null ? "" : found.name)).append('}');
                return "{\"radioSettings\":[" + sb + "]}";
            }
            default:
                return null;
        }
    }

    static String details(Station s) {
        return "{\"name\":" + q(s.name) + ",\"url\":" + q(s.url) + ",\"img\":" + q(s.img) + ",\"radioId\":" + q(s.id)
                + ",\"categoryId\":" + q(s.country.id) + ",\"categoryName\":" + q(s.country.name)
                + ",\"isWebRadio\":" + q(s.isWebRadio) + ",\"postName\":" + q(s.postName) + "}";
    }

    static String radioData(List<String> items) {
        return "{\"radioData\":[" + String.join(",", items) + "]}";
    }

    static Country country(String id) {
        for (Country c : countries) {
            if (c.id.equals(id == null ? null : id.trim())) {
                return c;
            }
        }
        return null;
    }

    static Station find(String id, String name, String postName) {
        for (Station s : stations) {
            if ((id != null && s.id.equals(id.trim())) || (name != null && s.name.equals(name))
                    || (postName != null && s.postName.equals(postName))) {
                return s;
            }
        }
        return null;
    }

    static Country geoCountry(InetAddress addr) {
        byte[] a = addr.getAddress();
        for (Geo g : geo) {
            if (g.net.length != a.length) {
                continue;
            }
            boolean match = true;
            for (int bit = 0; bit < g.prefix && match; bit++) {
                int mask = 0x80 >> (bit % 8);
                match = (a[bit / 8] & mask) == (g.net[bit / 8] & mask);
            }
            if (match) {
                for (Country c : countries) {
                    if (c.code.equals(g.code)) {
                        return c;
                    }
                }
                if (g.name != null) {
                    Country c = new Country();
                    c.name = g.name;
                    c.code = g.code;
                    return c;
                }
            }
        }
        return null;
    }

    static void image(HttpExchange ex, String path) throws IOException {
        String file = path.substring(path.lastIndexOf('/') + 1);
        int dot = file.lastIndexOf('.');
        String base = dot < 0 ? file : file.substring(0, dot);
        String ext = dot < 0 ? "" : file.substring(dot + 1).toLowerCase();
        String label = null;
        if (path.startsWith("/images/countryimg/")) {
            for (Country c : countries) {
                if (c.name.replace(" ", "-").equals(base)) {
                    label = c.name;
                }
            }
        } else if (path.startsWith("/images/station/")) {
            Station s = find(null, null, base);
            label = s == null ? null : s.name;
        }
        boolean jpeg = ext.equals("jpg") || ext.equals("jpeg");
        if (label == null || !(jpeg || ext.equals("png"))) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The picture is drawn from the label's hash, a tinted square with a darker disc, instead
        // of the country or station artwork of the real image host; for example, a hash whose low
        // byte is 0x80 gives a background hue of 128 / 255, about 0.5.
        int h = label.hashCode();
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((h & 0xff) / 255f, 0.6f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.getHSBColor(((h >> 8) & 0xff) / 255f, 0.5f, 0.45f));
        g.fillOval(24, 24, 48, 48);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, jpeg ? "jpg" : "png", bytes);
        send(ex, 200, jpeg ? "image/jpeg" : "image/png", bytes.toByteArray());
    }

    static void stream(HttpExchange ex, String postName) throws Exception {
        Station s = find(null, null, postName);
        if (s == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, no padding: 417-byte frames of silence (zero side info).
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x44;
        // Every station streams the same silence rather than its broadcast; each write is 4
        // frames, 4 × 417 = 1668 bytes, followed by a 100 ms pause.
        byte[] chunk = new byte[frame.length * 4];
        for (int i = 0; i < 4; i++) {
            System.arraycopy(frame, 0, chunk, i * frame.length, frame.length);
        }
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.getResponseHeaders().set("icy-name", s.name);
        // The icy station gets an unchunked body (ICY clients read raw bytes); others get a chunked one.
        ex.sendResponseHeaders(200, s.url.startsWith("icy:") ? Long.MAX_VALUE : 0);
        if (ex.getRequestMethod().equals("HEAD")) {
            return;
        }
        OutputStream out = ex.getResponseBody();
        try {
            while (true) {
                out.write(chunk);
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException disconnected) {
            // the client closed the stream
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }
}
