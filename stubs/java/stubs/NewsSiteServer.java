// Stands in for the news sites the parsers read (their RSS feeds, list pages and article pages):
// a small HTTP server on 127.0.0.1 that serves the sample files under stubs/sites/.
// The start (StartApp) makes its own on port 8089; in tests NewsSiteServer.shared() starts one
// server for the JVM on a free port. url(path) gives a full URL.
//
// URLs, with {site} any word naming a source (by custom the brand in lower case, e.g. tuoitre):
//   /{site}/feed/{file}  the sample feeds/{file} (see Samples below)
//   /{site}/{any}.html   the sample article page pages/{site}.html, else pages/default.html
// In served files {{site}} becomes http://127.0.0.1:{port}/{site}, so each feed's items link to
// article pages of the same site on this server. .rss is sent as application/rss+xml
// (jsoup's get() then uses its XML parser), the rest as text/html; other paths give 404.
//
// Samples: feeds/rss.rss (5 items, read by every RSS parser), feeds/noimage.rss (5 items, the
// second's anchor holding no image and its guid already https), feeds/dantri.html, zing.html,
// giaoduc.html (list pages), dantri-zones.html (Dân trí's lead and timeline boxes) and
// baomoi.html (Báo Mới's __NEXT_DATA__ list; its item links are relative to
// BaomoiConfig.BASE_URL, so set that to url("") first). DantriParser and ZingParser
// put their real host before the relative links they read, and VietnamNetParser and
// BaoPhapLuatParser turn http links into https, so those links do not reach this server.
// pages/{brand in lower case}.html is the article page each renderer of the article screen reads
// (b24h, baotintuc, cand, dantri, phunutoday, kenh14, sohanew, thanhnien, tuoitre, haisao,
// vnexpress, baomoi, afamily, gdxh, vietnamnet, baophapluat, plhcm, cafef, ngoisao); any other
// site gets pages/default.html, a page no renderer can read; pages/{brand}-blocks.html (tuoitre,
// dantri, baotintuc, thanhnien, haisao, cafef, ngoisao) hold two or more blocks of a kind, for the
// site {brand}-blocks. A category row's URL is e.g.
// http://127.0.0.1:8089/tuoitre/feed/rss.rss.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Each request is routed by splitting its path on "/", so "/tuoitre/feed/rss.rss" gives four parts
 * with an empty first one and maps to feeds/rss.rss. Sample files are read from dir on every
 * request, so edited samples are served without a restart. shared() creates its instance under the
 * class lock and wraps a startup IOException in IllegalStateException. stop() halts a server with
 * no delay.
 */
public class NewsSiteServer {

    private static NewsSiteServer shared;

    private final HttpServer server;
    private final File dir;

    public NewsSiteServer(int port, File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** One server for the whole JVM, started on first use. */
    public static synchronized NewsSiteServer shared() {
        if (shared == null) {
            try {
                shared = new NewsSiteServer(0, new File("stubs/sites"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return shared;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        File file = null;
        if (parts.length == 4 && parts[2].equals("feed")) {
            file = new File(dir, "feeds/" + parts[3]);
        } else if (parts.length >= 3 && parts[parts.length - 1].endsWith(".html")) {
            file = new File(dir, "pages/" + parts[1] + ".html");
            if (!file.isFile()) {
                file = new File(dir, "pages/default.html");
            }
        }
        byte[] body;
        if (file == null || !file.isFile()) {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        } else {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                    .replace("{{site}}", url("/" + parts[1]));
            body = text.getBytes(StandardCharsets.UTF_8);
            String name = file.getName();
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".rss")
                    ? "application/rss+xml; charset=utf-8" : "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
