// Stand-in for the mod's update server: answers GET /check from a JSON file and prints each POST /event.
package updateserver;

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

public final class UpdateServer {
    private UpdateServer() {}

    /** Arguments: port and the JSON file. The file is read on every check, so edits apply at once. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path answer = Paths.get(args[1]);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/check", exchange -> {
            byte[] body = Files.readAllBytes(answer);
            System.out.println("check from " + exchange.getRemoteAddress());
            reply(exchange, 200, body);
        });
        server.createContext("/event", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            System.out.println("event " + new String(body, StandardCharsets.UTF_8));
            reply(exchange, 204, null);
        });
        server.start();
        System.out.println("update server on http://127.0.0.1:" + port + "/ answering from " + answer);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (body != null) exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
