// Stand-in for the wallpaper content server download.wallpapers.example, which can't be had here:
// serves the category XML files and the images under stubs/content, at /animal/<file>.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class ContentServer extends StubServer {
    public static final ContentServer INSTANCE = new ContentServer();
    private static final File ROOT = new File("stubs/content");

    private ContentServer() {
        super("download.wallpapers.example");
    }

    @Override
    protected byte[] respond(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/animal/") || path.contains("..")) {
            return null;
        }
        File file = new File(ROOT, path.substring("/animal/".length()));
        if (!file.isFile()) {
            return null;
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".xml") ? "text/xml" : "image/png");
        return Files.readAllBytes(file.toPath());
    }
}
