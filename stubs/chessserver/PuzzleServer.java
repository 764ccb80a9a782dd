// Stand-in for the game's puzzle server, which cannot be had (see README, "Stand-ins").
package chessserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's puzzle server, which cannot be had here. It serves, on 127.0.0.1 only,
 * the three requests PuzzleLoader makes (listgame.jsp, getgame.jsp, getmsg.jsp), computed from
 * the catalogue file beside it, and answers the same whether or not the request came through
 * the gateway (X-Online-Host). Usage: PuzzleServer [port [catalogue]].
 */
public class PuzzleServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String catalogue = args.length > 1 ? args[1] : "stubs/chessserver/catalogue.txt";
        HttpServer server = start(port, catalogue);
        System.out.println("puzzle server on 127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Catalogue lines are "id group name level type layout..." in rising id order, type 2 marking
     * a featured puzzle; one line "news text" holds the news.
     */
    public static HttpServer start(int port, String catalogue) throws IOException {
        final List<String[]> entries = new ArrayList<String[]>();
        String newsText = "";
        for (String line : Files.readAllLines(Paths.get(catalogue), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.startsWith("news ")) {
                newsText = line.substring(5);
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                entries.add(line.split(" ", 6));
            }
        }
        final String news = newsText;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/chess/", exchange -> {
            int code = 200;
            String body;
            try {
                body = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()), entries, news);
                if (body == null) {
                    code = 404;
                    body = "not found";
                }
            } catch (RuntimeException e) {
                code = 400;
                body = "bad request";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(code, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        return server;
    }

    private static String answer(String path, Map<String, String> query, List<String[]> entries, String news) {
        if (path.equals("/chess/listgame.jsp")) {
            int startId = Integer.parseInt(query.get("startId"));
            int pageSize = Integer.parseInt(query.get("pageSize"));
            String type = query.get("type");
            StringBuilder rows = new StringBuilder();
            int count = 0;
            for (String[] e : entries) {
                if (count < pageSize && Integer.parseInt(e[0]) >= startId && (type == null || type.equals(e[4]))) {
                    rows.append(e[0]).append(' ').append(e[1]).append(' ').append(e[2]).append(' ').append(e[3]).append('\n');
                    count++;
                }
            }
            return rows.toString();
        }
        if (path.equals("/chess/getgame.jsp")) {
            for (String[] e : entries) {
                if (e[0].equals(query.get("id"))) {
                    return e[5];
                }
            }
            return null;
        }
        return path.equals("/chess/getmsg.jsp") ? news : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return query;
    }
}
