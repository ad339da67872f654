package scoreserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Hell Rider's global score server, which is not rebuilt: a plain HTTP server on this machine
 * that keeps the submitted scores in memory. POST /scores with the body "score country" adds one;
 * GET /scores answers a line "score country" for each, highest first.
 * Run: java -cp target/classes scoreserver.ScoreServer [port] (8765 when none is given).
 */
public final class ScoreServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("score server on http://localhost:" + server.getAddress().getPort() + "/scores");
    }

    public static HttpServer start(int port) throws IOException {
        List<String[]> board = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/scores", exchange -> {
            StringBuilder answer = new StringBuilder();
            synchronized (board) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    String entry = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
                    int space = entry.indexOf(' ');
                    board.add(new String[]{entry.substring(0, space), entry.substring(space + 1)});
                    board.sort((a, b) -> Integer.parseInt(b[0]) - Integer.parseInt(a[0]));
                    System.out.println("score added: " + entry);
                }
                for (String[] e : board) {
                    answer.append(e[0]).append(' ').append(e[1]).append('\n');
                }
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
