package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend and the red packet API, which can't be had: one HTTPS server for every host name the
 * code calls (https://&lt;host&gt;.example/...), routing on the path alone, answering from the in-memory {@link Store}.
 * Settings alone point the app at it: the JVM hosts file (-Djdk.net.hosts.file) maps the names of
 * stubs/hostnames.txt to the address it listens on, and the trust store (-Djavax.net.ssl.trustStore) holds its
 * self-signed certificate (-Dstub.keyStore); the pom makes all three. Tests and the start command start it once per
 * JVM from TestAppContext, outside Robolectric's sandboxes (the system class loader), so there is one store.
 * <p>
 * Replies use the envelope the code reads: {code, data, errorcode}. An API area registers its routes with
 * {@link #route} (envelope, a success and a failure code) or {@link #raw} (any JSON or HTML reply) in one class,
 * listed in {@link #areas()}.
 */
public final class StubServer {

    /** Answers one request: with {@link #route} the reply's data, with {@link #raw} the whole reply. */
    public interface Api {
        Object answer(Req req) throws Exception;
    }

    /** Data whose fields a {@link #route} puts at the top level of the reply, beside code, where callers read them. */
    public static final class Top extends JSONObject {
    }

    private static final Map<String, Api> ROUTES = new HashMap<String, Api>();
    private static HttpsServer server;

    private StubServer() {
    }

    /** Every API area; a new area adds its line here. */
    private static void areas() {
        UserApi.register();
        TechApi.register();
        HomeApi.register();
        OrderApi.register();
        WalletApi.register();
        NoticeApi.register();
        SiteApi.register();
        RedPacketApi.register();
    }

    /**
     * A route that answers {code: okCode, data: what the api returns, errorcode: ""}, or, when the api throws
     * {@link Req.Fail}, {code: failCode, data: "", errorcode: the failure's message} (e.g. "forbidden").
     */
    public static void route(String path, final String okCode, final String failCode, final Api api) {
        ROUTES.put(path, new Api() {
            @Override
            public Object answer(Req req) throws Exception {
                JSONObject reply = new JSONObject();
                try {
                    Object data = api.answer(req);
                    reply.put("code", okCode).put("data", data == null || data instanceof Top ? "" : data);
                    reply.put("errorcode", "");
                    if (data instanceof Top) {
                        for (Iterator<String> keys = ((Top) data).keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            reply.put(key, ((Top) data).get(key));
                        }
                    }
                } catch (Req.Fail fail) {
                    reply.put("code", failCode).put("data", "").put("errorcode", fail.getMessage());
                }
                return reply;
            }
        });
    }

    /** A route whose api gives the whole reply: a JSONObject or JSONArray (JSON), or a String (an HTML page). */
    public static void raw(String path, Api api) {
        ROUTES.put(path, api);
    }

    /** Starts the server once per JVM; later calls do nothing. Returns the address it listens on. */
    public static synchronized String start() throws Exception {
        if (server != null) return server.getAddress().getHostString();
        Store.load(new File(System.getProperty("stub.seed", "stubs/server-seed.json")),
                new File(System.getProperty("stub.files", "stubs/server-files")));
        areas();
        char[] pass = System.getProperty("stub.storepass", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keyStore", "target/tls/server.p12"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        warmUpJdkTls(tls);
        // a client that stops half way through a request or reply frees its thread after a minute
        System.setProperty("sun.net.httpserver.maxReqTime", "60");
        System.setProperty("sun.net.httpserver.maxRspTime", "60");
        int port = Integer.getInteger("stub.port", 443);
        // another checkout's tests on this machine may hold 127.0.0.1:443: take the next loopback address
        for (int n = 1; server == null; n++) {
            try {
                server = HttpsServer.create(new InetSocketAddress("127.0.0." + n, port), 50);
            } catch (IOException taken) {
                if (n == 20) throw taken;
            }
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        String address = server.getAddress().getHostString();
        pointHostsFileAt(address);
        System.out.println("[stub] serving https://" + address + ":" + port);
        return address;
    }

    /**
     * Under Robolectric, Conscrypt may be the first security provider; the JDK's TLS must be initialised before that
     * happens to it (else its named groups fail to load and every handshake dies), so one engine is made with
     * Conscrypt out of the list for that moment.
     */
    private static void warmUpJdkTls(SSLContext tls) {
        Provider[] providers = Security.getProviders();
        int position = -1;
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().equals("Conscrypt")) position = i;
        }
        if (position >= 0) Security.removeProvider("Conscrypt");
        try {
            tls.createSSLEngine();
        } finally {
            if (position >= 0) Security.insertProviderAt(providers[position], position + 1);
        }
    }

    /** The hosts file maps the code's host names to the address the server got (localhost etc. stay). */
    private static void pointHostsFileAt(String address) throws IOException {
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile == null || !new File(hostsFile).exists()) return;
        Set<String> names = new LinkedHashSet<String>();
        for (String line : Files.readAllLines(new File("stubs/hostnames.txt").toPath())) {
            if (!line.trim().isEmpty()) names.add(line.trim());
        }
        StringBuilder others = new StringBuilder("127.0.0.1");
        for (String line : Files.readAllLines(new File(hostsFile).toPath())) {
            List<String> tokens = Arrays.asList(line.trim().split("\\s+"));
            for (String name : tokens.subList(1, tokens.size())) {
                if (!names.contains(name) && others.indexOf(" " + name) < 0) others.append(' ').append(name);
            }
        }
        String text = others + "\n" + address + " " + String.join(" ", names) + "\n";
        Files.write(new File(hostsFile).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] raw = Req.readAll(exchange.getRequestBody());
            byte[] out;
            String type = "application/json; charset=utf-8";
            int status = 200;
            synchronized (Store.class) {
                byte[] file = Store.file(path);
                Api api = ROUTES.get(path);
                if (file != null) {
                    out = file;
                    type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp3") ? "audio/mpeg"
                            : path.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
                } else if (api == null) {
                    status = 404;
                    out = "{\"code\":\"404\",\"data\":\"\",\"errorcode\":\"no such path\"}".getBytes(StandardCharsets.UTF_8);
                } else {
                    Req req = new Req(exchange.getRequestMethod(), exchange.getRequestHeaders(), path,
                            exchange.getRequestURI().getRawQuery(), raw);
                    Object reply = api.answer(req);
                    if (reply instanceof String) type = "text/html; charset=utf-8";
                    out = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
                }
            }
            String said = type.startsWith("application/json") ? new String(raw, StandardCharsets.UTF_8) + " -> "
                    + new String(out, StandardCharsets.UTF_8) : status + " " + out.length + " bytes";
            System.out.println("[stub] " + exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                    + path + " " + (said.length() > 400 ? said.substring(0, 400) + "..." : said));
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] out = ("{\"code\":\"500\",\"data\":\"\",\"errorcode\":" + JSONObject.quote(String.valueOf(e)) + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, out.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        } finally {
            exchange.close();
        }
    }

    /** Top-level reply fields from key, value pairs. */
    public static Top top(Object... keysAndValues) throws Exception {
        Top top = new Top();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) top.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return top;
    }

    /** The JSON array of the rows, each with only the given fields ("" where a row lacks one). */
    public static JSONArray array(List<Map<String, String>> rows, String... fields) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> row : rows) out.put(object(row, fields));
        return out;
    }

    /** The JSON object of the row's given fields ("" where the row lacks one). */
    public static JSONObject object(Map<String, String> row, String... fields) throws Exception {
        JSONObject out = new JSONObject();
        for (String field : fields) {
            String value = row.get(field);
            out.put(field, value == null ? "" : value);
        }
        return out;
    }
}
