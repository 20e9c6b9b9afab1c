package colab.store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the remote web store of the tests (http://www.store-host.example/solo/store/ and
 * .../colabSolo/store/): serves the test store, the directory store/ in the working directory
 * (or another store directory), on this machine. A path /<app>/store/<file> gives store/<file>;
 * directories and missing files give 404. The web store needs no server code of its own: its
 * _directoryList.txt and _fileList.txt files are part of the test store.
 * <p>
 * The tests reach the server by the setting the JVM has for it: the proxy properties
 * http.proxyHost and http.proxyPort, which {@link #start()} points at the server, so the fixed
 * host names of the tests need no name lookup.
 */
public class WebStoreServer {

    /** The web store host of the tests */
    public static final String HOST = "www.store-host.example";

    private static final String STORE_PATH = "/store/";

    private HttpServer httpServer;

    private File storeDirectory;

    /**
     * Starts the server for store/ in the working directory.
     */
    public static WebStoreServer start() throws IOException {
        return start(new File("store"));
    }

    /**
     * Starts the server for this store directory on a free port of the loopback address and
     * points the http proxy properties at it.
     */
    public static WebStoreServer start(File storeDirectory) throws IOException {
        WebStoreServer webStoreServer = new WebStoreServer();
        webStoreServer.storeDirectory = storeDirectory.getAbsoluteFile();
        webStoreServer.httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        webStoreServer.httpServer.createContext("/", webStoreServer::handle);
        webStoreServer.httpServer.start();
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(webStoreServer.httpServer.getAddress().getPort()));
        return webStoreServer;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        httpServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        int storePos = path.indexOf(STORE_PATH);
        File file = null;
        if (HOST.equalsIgnoreCase(host) && storePos >= 0) {
            file = new File(storeDirectory, path.substring(storePos + STORE_PATH.length()));
        }
        if (file != null && file.isFile() && "GET".equals(exchange.getRequestMethod())) {
            byte[] content = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }
}
