// Stand-in for the maker's web servers: answers every http:// and https:// request from files under a root folder.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/*
 * The HTTP server listens on a private port. The proxy port is held by a small
 * relay that passes each connection through unchanged, except that it asks for
 * one request per connection and gives a bare "http://host" request the path "/"
 * (the JDK server cannot route an empty path and would answer without a Date).
 * A CONNECT request (https.proxyHost) is tunnelled to an HTTPS server on another
 * private port, whose key is the one entry of the JVM's trust store.
 */
public final class StubServer {
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private static final byte[] SERIAL_ANSWER = "fail\nSerial number not recognized\n".getBytes();

    private static HttpServer server;
    private static File root;

    private StubServer() {
    }

    public static synchronized File start() {
        if (server != null) {
            return root;
        }
        Integer port = Integer.getInteger("http.proxyPort");
        if (port == null) {
            throw new IllegalStateException("http.proxyPort is not set");
        }
        HttpServer created = null;
        try {
            String rootName = System.getProperty("stub.root");
            File folder;
            if (rootName != null) {
                folder = new File(rootName);
            } else {
                folder = Files.createTempDirectory("stubserver").toFile();
            }
            InetAddress local = InetAddress.getByName("127.0.0.1");
            ExecutorService pool = daemonPool();
            created = HttpServer.create(new InetSocketAddress(local, 0), 0);
            created.createContext("/", new FileHandler(folder));
            created.setExecutor(pool);
            startAsDaemon(created);
            HttpsServer secure = HttpsServer.create(new InetSocketAddress(local, 0), 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            secure.createContext("/", new FileHandler(folder));
            secure.setExecutor(pool);
            startAsDaemon(secure);
            ServerSocket front = new ServerSocket(port.intValue(), 50, local);
            Thread acceptor = new Thread(new Acceptor(front, created.getAddress().getPort(),
                    secure.getAddress().getPort(), pool), "stubserver-accept");
            acceptor.setDaemon(true);
            acceptor.start();
            server = created;
            root = folder;
            return root;
        } catch (IOException | GeneralSecurityException e) {
            if (created != null) {
                created.stop(0);
            }
            throw new IllegalStateException("cannot start the server on port " + port, e);
        }
    }

    // The key of the PKCS12 store that javax.net.ssl.trustStore names.
    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
        try {
            keys.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    // The server's dispatcher thread takes its daemon flag from the thread that starts it.
    private static void startAsDaemon(final HttpServer httpServer) {
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                httpServer.start();
            }
        }, "stubserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static ExecutorService daemonPool() {
        return Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
    }

    private static final class FileHandler implements HttpHandler {
        private final File folder;

        FileHandler(File folder) {
            this.folder = folder;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                discard(exchange.getRequestBody());
                URI uri = exchange.getRequestURI();
                String host = uri.getHost();
                if (host == null) {
                    host = exchange.getRequestHeaders().getFirst("Host");
                    if (host == null) {
                        host = "";
                    }
                    int colon = host.lastIndexOf(':');
                    if (colon >= 0 && host.indexOf(']', colon) < 0) {
                        host = host.substring(0, colon);
                    }
                }
                String rawPath = uri.getRawPath();
                if (rawPath == null || rawPath.length() == 0) {
                    rawPath = "/";
                }
                String path = uri.getPath();
                if (path == null || path.length() == 0) {
                    path = "/";
                }
                String query = uri.getRawQuery();
                String scheme = exchange instanceof HttpsExchange ? "https://" : "http://";
                requests.add(scheme + host + rawPath + (query != null ? "?" + query : ""));

                if (path.startsWith("/serial/")) {
                    send(exchange, 200, SERIAL_ANSWER);
                    return;
                }
                File file = new File(folder, host + path);
                if (isInside(file) && file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            } finally {
                exchange.close();
            }
        }

        private boolean isInside(File file) throws IOException {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        }

        private static void discard(InputStream in) throws IOException {
            byte[] buffer = new byte[8192];
            while (in.read(buffer) != -1) {
                // nothing to keep
            }
            in.close();
        }

        private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
            // A length of -1 means an empty body; 0 would mean chunked.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static final class Acceptor implements Runnable {
        private final ServerSocket front;
        private final int backPort;
        private final int securePort;
        private final ExecutorService pool;

        Acceptor(ServerSocket front, int backPort, int securePort, ExecutorService pool) {
            this.front = front;
            this.backPort = backPort;
            this.securePort = securePort;
            this.pool = pool;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    pool.execute(new Relay(front.accept(), backPort, securePort, pool));
                } catch (IOException e) {
                    // keep accepting
                }
            }
        }
    }

    private static final class Relay implements Runnable {
        private final Socket client;
        private final int backPort;
        private final int securePort;
        private final ExecutorService pool;

        Relay(Socket client, int backPort, int securePort, ExecutorService pool) {
            this.client = client;
            this.backPort = backPort;
            this.securePort = securePort;
            this.pool = pool;
        }

        @Override
        public void run() {
            Socket back = null;
            try {
                InputStream in = new BufferedInputStream(client.getInputStream());
                String head = readHead(in);
                if (head == null) {
                    return;
                }
                boolean tunnel = head.startsWith("CONNECT ");
                back = new Socket(InetAddress.getByName("127.0.0.1"), tunnel ? securePort : backPort);
                OutputStream toBack = back.getOutputStream();
                if (tunnel) {
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
                } else {
                    toBack.write(rewrite(head).getBytes("ISO-8859-1"));
                    toBack.flush();
                }
                pool.execute(new Pipe(in, toBack));
                copy(back.getInputStream(), client.getOutputStream());
            } catch (IOException e) {
                // the connection is closed below
            } finally {
                closeQuietly(client);
                closeQuietly(back);
            }
        }

        // Reads the request line and headers, up to and including the empty line.
        private static String readHead(InputStream in) throws IOException {
            StringBuilder head = new StringBuilder();
            int lineLength = 0;
            int c;
            while ((c = in.read()) != -1 && head.length() < 65536) {
                head.append((char) c);
                if (c == '\n') {
                    if (lineLength == 0) {
                        return head.toString();
                    }
                    lineLength = 0;
                } else if (c != '\r') {
                    lineLength++;
                }
            }
            return null;
        }

        private static String rewrite(String head) {
            String[] lines = head.split("\n");
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                if (line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                if (i == 0) {
                    out.append(fixRequestLine(line)).append("\r\n");
                } else if (line.length() > 0 && !isConnectionHeader(line)) {
                    out.append(line).append("\r\n");
                }
            }
            out.append("Connection: close\r\n\r\n");
            return out.toString();
        }

        private static boolean isConnectionHeader(String line) {
            String lower = line.toLowerCase();
            return lower.startsWith("connection:") || lower.startsWith("proxy-connection:");
        }

        // "GET http://host?q HTTP/1.1" becomes "GET http://host/?q HTTP/1.1".
        private static String fixRequestLine(String line) {
            String[] parts = line.split(" ");
            if (parts.length != 3 || !parts[1].regionMatches(true, 0, "http://", 0, 7)) {
                return line;
            }
            String target = parts[1];
            int end = 7;
            while (end < target.length() && "/?#".indexOf(target.charAt(end)) < 0) {
                end++;
            }
            if (end == target.length() || target.charAt(end) != '/') {
                target = target.substring(0, end) + "/" + target.substring(end);
            }
            return parts[0] + " " + target + " " + parts[2];
        }
    }

    private static final class Pipe implements Runnable {
        private final InputStream in;
        private final OutputStream out;

        Pipe(InputStream in, OutputStream out) {
            this.in = in;
            this.out = out;
        }

        @Override
        public void run() {
            try {
                copy(in, out);
            } catch (IOException e) {
                // the other side has closed
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            out.flush();
        }
    }

    private static void closeQuietly(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
