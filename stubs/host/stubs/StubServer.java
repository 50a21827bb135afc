// Shared part of the stand-in servers in stubs/: an HTTP server on port 80 of the address that
// stubs/hosts gives its host name, noting each request it answers.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class StubServer implements HttpHandler {
    /** "METHOD path", then " Referer: ..." where the request has one. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final String host;
    private HttpServer server;

    protected StubServer(String host) {
        this.host = host;
    }

    public synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), 80), 0);
            server.createContext("/", this);
            server.start();
        }
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The reply body, or null for 404. */
    protected abstract byte[] respond(HttpExchange exchange) throws IOException;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String referer = exchange.getRequestHeaders().getFirst("Referer");
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                + (referer == null ? "" : " Referer: " + referer));
        byte[] body;
        try {
            body = respond(exchange);
        } catch (RuntimeException e) {
            body = null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
