/*
 * LocalSite: a local stand-in for the two comic sites the app reads (Source A at host
 * manganelo.com, Source B at host mangakatana.com), for runs and tests on this machine, so
 * that no run reaches the real sites. All it serves is computed from stubs/localsite/comics.txt
 * (read relative to the working directory, the project root; one comic a line,
 * source|slug|title|author|genres|status|views|updated|chapterCount|description).
 *
 * Each site lives under a path named after its host, so app URLs keep their host names.
 * BASE is base(), e.g. "http://127.0.0.1:34567/". For a comic of host H with slug S:
 * id = "H/manga/S", url = BASE + id, image url = BASE + "img/" + S + ".png". Page size is 3.
 *   GET /manganelo.com/genre-all?type=X, /manganelo.com/genre-all/N?type=X   Source A page 1, N
 *   GET /mangakatana.com/genre/G, /mangakatana.com/genre/G/page/N            Source B page 1, N
 *     -> JSON array of {id, title, url, imageUrl, views, updatedDate, author, description,
 *        totalPages} (all strings; totalPages = number of pages); a page past the end is [].
 *   GET /H/search?q=WORD&page=N   titles containing WORD (any case), same format; no page = 1
 *   GET /H/manga/S                {id, url, title, thumbnail, genres, status, views, author,
 *                                 updateDate, description}
 *   GET /H/manga/S/chapters       [{name: "Chapter N", url: BASE+"H/chapter/S/N"}], N = 1..count
 *   GET /H/chapter/S/N            {name, url, pages: [BASE+"img/S-N-1.png", ... 3 pages]}
 *   GET /img/NAME.png             a 60x80 PNG in one colour taken from NAME's hash
 * Anything else (unknown host, slug or chapter) is 404 with an empty body. Every request's
 * path+query is appended to requests, in order.
 */
package localsite;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class LocalSite {
    private static final int PAGE_SIZE = 3;
    private static final String HOST_A = "manganelo.com";
    private static final String HOST_B = "mangakatana.com";

    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<String[]> comics = new ArrayList<>();
    private final Gson gson = new Gson();
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final HttpServer server;

    private LocalSite() throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs/localsite/comics.txt"), UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            f[0] = f[0].trim().equals("A") ? HOST_A : HOST_B;
            comics.add(f);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static LocalSite start() throws IOException {
        return new LocalSite();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestURI().toString());
        String[] p = ex.getRequestURI().getRawPath().split("/");
        try {
            if (p.length == 3 && p[1].equals("img") && p[2].endsWith(".png")) {
                send(ex, 200, "image/png", png(p[2]));
            } else {
                Object json = p.length >= 3 ? route(p, query(ex.getRequestURI().getRawQuery())) : null;
                if (json == null) send(ex, 404, null, null);
                else send(ex, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 404, null, null);
        }
    }

    private Object route(String[] p, Map<String, String> q) {
        String host = p[1], what = p[2];
        int n = p.length;
        if (host.equals(HOST_A) && what.equals("genre-all") && n <= 4) {
            return page(of(host, ""), n == 4 ? Integer.parseInt(p[3]) : 1);
        }
        if (host.equals(HOST_B) && what.equals("genre") && (n == 4 || n == 6 && p[4].equals("page"))) {
            return page(of(host, ""), n == 6 ? Integer.parseInt(p[5]) : 1);
        }
        if (what.equals("search") && n == 3 && (host.equals(HOST_A) || host.equals(HOST_B))) {
            String pg = q.getOrDefault("page", "");
            return page(of(host, q.getOrDefault("q", "")), pg.isEmpty() ? 1 : Integer.parseInt(pg));
        }
        String[] c = n >= 4 ? find(host, p[3]) : null;
        if (c == null) return null;
        int count = Integer.parseInt(c[8].trim());
        if (what.equals("manga") && n == 4) {
            return map("id", id(c), "url", base() + id(c), "title", c[2], "thumbnail", base() + "img/" + c[1] + ".png",
                    "genres", c[4], "status", c[5], "views", c[6], "author", c[3], "updateDate", c[7], "description", c[9]);
        }
        if (what.equals("manga") && n == 5 && p[4].equals("chapters")) {
            List<Object> out = new ArrayList<>();
            for (int i = 1; i <= count; i++) out.add(map("name", "Chapter " + i, "url", chapterUrl(c, i)));
            return out;
        }
        if (what.equals("chapter") && n == 5) {
            int i = Integer.parseInt(p[4]);
            if (i < 1 || i > count) return null;
            List<String> pages = new ArrayList<>();
            for (int k = 1; k <= 3; k++) pages.add(base() + "img/" + c[1] + "-" + i + "-" + k + ".png");
            return map("name", "Chapter " + i, "url", chapterUrl(c, i), "pages", pages);
        }
        return null;
    }

    private List<String[]> of(String host, String word) {
        String w = word.toLowerCase(Locale.ROOT);
        return comics.stream().filter(c -> c[0].equals(host) && c[2].toLowerCase(Locale.ROOT).contains(w))
                .collect(Collectors.toList());
    }

    /** One listing page (numbered from 1; 0 or less is a 404) in the array format above. */
    private List<Object> page(List<String[]> all, int number) {
        String total = String.valueOf((all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return all.stream().skip((number - 1) * PAGE_SIZE).limit(PAGE_SIZE)
                .map(c -> map("id", id(c), "title", c[2], "url", base() + id(c), "imageUrl", base() + "img/" + c[1] + ".png",
                        "views", c[6], "updatedDate", c[7], "author", c[3], "description", c[9], "totalPages", total))
                .collect(Collectors.toList());
    }

    private String[] find(String host, String slug) {
        return comics.stream().filter(c -> c[0].equals(host) && c[1].equals(slug)).findFirst().orElse(null);
    }

    private static String id(String[] c) {
        return c[0] + "/manga/" + c[1];
    }

    private String chapterUrl(String[] c, int i) {
        return base() + c[0] + "/chapter/" + c[1] + "/" + i;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            String[] kv = part.split("=", 2);
            m.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return m;
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 80; y++) for (int x = 0; x < 60; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        ex.close();
    }
}
