// Stands in for the network the app talks to: one HTTP server on 127.0.0.1:80 answering the box
// (through the relay mr.*.example, its file server, or directly), the account server (my.*.example)
// and the update server (upgrade.*.example), told apart by the Host header; and one TLS server on
// 127.0.0.1:443 for the cloud store d.pcs.baidu.com. stubs/hosts points those hosts here.
// Start: StubServer.start() (idempotent); its work folder is target/stubs.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** The work folder: the box's disks, the cloud store's files, the TLS key and trust stores. */
    public static final File WORK = new File("target/stubs").getAbsoluteFile();
    static final String PASS = "changeit";
    private static boolean started;

    private StubServer() {
    }

    public static synchronized void start() {
        if (started) return;
        try {
            Box.seed(new File(WORK, "box"));
            HttpServer http = HttpServer.create();
            http.bind(new InetSocketAddress("127.0.0.1", 80), 50);
            HttpsServer https = HttpsServer.create();
            https.bind(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            for (HttpServer s : new HttpServer[] {http, https}) {
                s.createContext("/", StubServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            }
        } catch (BindException e) {
            // already listening: started by an earlier class loader of this JVM
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        started = true;
    }

    /** A self-signed certificate for the cloud store, and a trust store holding it, made once with keytool. */
    private static SSLContext tls() throws Exception {
        File dir = new File(WORK, "tls");
        File keys = new File(dir, "server.p12");
        File trust = new File(dir, "truststore.p12");
        if (!trust.exists()) {
            dir.mkdirs();
            keys.delete();
            String kt = System.getProperty("java.home") + "/bin/keytool";
            File cer = new File(dir, "server.cer");
            run(kt, "-genkeypair", "-alias", "pcs", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=d.pcs.baidu.com", "-ext", "SAN=dns:d.pcs.baidu.com", "-storetype", "PKCS12",
                    "-keystore", keys.getPath(), "-storepass", PASS, "-keypass", PASS);
            run(kt, "-exportcert", "-alias", "pcs", "-keystore", keys.getPath(), "-storepass", PASS, "-file", cer.getPath());
            run(kt, "-importcert", "-noprompt", "-alias", "pcs", "-file", cer.getPath(), "-storetype", "PKCS12",
                    "-keystore", trust.getPath(), "-storepass", PASS);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + String.join(" ", cmd));
    }

    private static void handle(HttpExchange x) throws IOException {
        try {
            String host = x.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
            String path = x.getRequestURI().getPath();
            Map<String, String> q = params(x);
            if (host.equals("d.pcs.baidu.com")) Cloud.download(x, q);
            else if (host.startsWith("upgrade.")) Update.handle(x, path, q);
            else if (host.startsWith("my.")) Accounts.handle(x, path, q);
            else Box.handle(x, path, q);
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    /** The query's and a form body's parameters (decoded), and the body itself under "" otherwise. */
    static Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        decode(m, x.getRequestURI().getRawQuery());
        String type = x.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(x.getRequestMethod()) && !x.getRequestURI().getPath().endsWith("FileUpload") && type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(m, new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void decode(Map<String, String> m, String s) {
        if (s == null) return;
        for (String p : s.split("&")) {
            if (p.isEmpty()) continue;
            int e = p.indexOf('=');
            String k = e < 0 ? p : p.substring(0, e);
            String v = e < 0 ? "" : p.substring(e + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void json(HttpExchange x, Object reply) throws IOException {
        send(x, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    static String httpDate(long millis) {
        return DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).format(Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC));
    }

    static long now() {
        return Instant.now().toEpochMilli();
    }

    /** A file with Last-Modified and Content-Length; a Range request gets 206 with Content-Range. */
    static void sendFile(HttpExchange x, File f, String type) throws IOException {
        long len = f.length();
        String modified = httpDate(f.lastModified() / 1000 * 1000);
        x.getResponseHeaders().set("Last-Modified", modified);
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        // A 304 comes only when the header equals this file's Last-Modified text exactly; a later
        // date, or the same date written another way, gets the whole file, whereas HTTP compares
        // the dates.
        if (modified.equals(x.getRequestHeaders().getFirst("If-Modified-Since"))) {
            x.sendResponseHeaders(304, -1);
            return;
        }
        long from = 0, to = len - 1;
        String range = x.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            // Neither a suffix range such as bytes=-500 nor a list such as bytes=0-1,5-9 parses
            // here, though HTTP allows both; the parse error reaches handle, which answers 500.
            String[] r = range.substring(6).split("-", 2);
            from = Long.parseLong(r[0].trim());
            if (r.length > 1 && !r[1].trim().isEmpty()) to = Math.min(to, Long.parseLong(r[1].trim()));
            if (from >= len) {
                x.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(x, 416, type, new byte[0]);
                return;
            }
            status = 206;
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        x.getResponseHeaders().set("Content-Type", type);
        long n = to - from + 1;
        x.sendResponseHeaders(status, n == 0 ? -1 : n);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = x.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            while (n > 0) {
                int k = in.read(buf, 0, (int) Math.min(buf.length, n));
                if (k < 0) break;
                out.write(buf, 0, k);
                n -= k;
            }
        }
    }

    static byte[] body(HttpExchange x) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        x.getRequestBody().transferTo(b);
        return b.toByteArray();
    }
}
