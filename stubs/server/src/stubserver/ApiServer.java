package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stands in for the app's API server: form-encoded POST /&lt;path&gt; answered with
 * {"code","msg","data"} from the in-memory state; PUT/GET of other paths store and serve
 * OSS objects (requests reaching it through the JVM's proxy setting).
 */
public class ApiServer implements HttpHandler {
    public final State state;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Map<String, Api> apis = new HashMap<>();
    /** paths that need no session: a token naming no live session is ignored there. */
    final Set<String> pub = new HashSet<>();
    private HttpServer http;

    public interface Api {
        Object run(Req r) throws Exception;
    }

    public static class Err extends Exception {
        final int code;

        Err(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static class Req {
        public final Map<String, String> f;
        public final State.User user;

        Req(Map<String, String> f, State.User user) {
            this.f = f;
            this.user = user;
        }

        String s(String k) {
            String v = f.get(k);
            return v == null ? "" : v;
        }

        String need(String k, String msg) throws Err {
            String v = s(k).trim();
            if (v.isEmpty()) throw err(msg);
            return v;
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        State.User me() throws Err {
            if (user == null) throw new Err(2021, "登录已失效，请重新登录");
            return user;
        }
    }

    public ApiServer(State state) {
        this.state = state;
        Auth.add(this);
        Home.add(this);
        Profile.add(this);
        Upload.add(this);
        Wallet.add(this);
        Invite.add(this);
        Team.add(this);
        Book.add(this);
        Posts.add(this);
        Media.add(this);
        HomeJobs.add(this);
    }

    void on(String path, Api a) {
        apis.put(path, a);
    }

    void pub(String path, Api a) {
        apis.put(path, a);
        pub.add(path);
    }

    public static ApiServer start(int port) throws IOException {
        State st;
        try (InputStream in = ApiServer.class.getResourceAsStream("/seed.json")) {
            st = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), State.class);
        }
        ApiServer s = new ApiServer(st);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] a) throws IOException {
        ApiServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8765);
        System.out.println("API server on http://127.0.0.1:" + s.port() + "/");
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        try {
            String m = x.getRequestMethod(), key = x.getRequestURI().getPath().substring(1);
            byte[] body = read(x.getRequestBody());
            if (m.equals("PUT")) {
                state.objects.put(key, body);
                x.getResponseHeaders().add("ETag", "\"" + md5(body).toUpperCase() + "\"");
                x.sendResponseHeaders(200, -1);
            } else if (m.equals("GET")) {
                byte[] b = state.objects.get(key);
                if (b == null) {
                    x.sendResponseHeaders(404, -1);
                    return;
                }
                String type = URLConnection.guessContentTypeFromName(key);
                x.getResponseHeaders().add("Content-Type", type == null ? "application/octet-stream" : type);
                send(x, b);
            } else {
                Map<String, String> f = new LinkedHashMap<>();
                for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
                    if (kv.isEmpty()) continue;
                    int i = kv.indexOf('=');
                    f.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
                }
                x.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
                send(x, gson.toJson(api(key, f)).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            x.close();
        }
    }

    /** Answers one API call: unknown path, then session, then signature, then the endpoint. */
    public Map<String, Object> api(String path, Map<String, String> f) {
        Api a = apis.get(path);
        if (a == null) return res(404, "unknown path", null);
        String tok = f.containsKey("auth_token") ? f.get("auth_token") : "";
        State.Session s = tok.isEmpty() ? null : state.sessions.get(tok);
        boolean live = s != null && s.alive();
        if (!tok.isEmpty() && !live && !pub.contains(path)) return res(2021, "登录已失效，请重新登录", null);
        if (!sign(path, f, s == null ? "" : s.k).equals(f.get("sign"))) return res(1001, "签名错误", null);
        try {
            return res(200, "成功", a.run(new Req(f, live ? state.userById(s.user_id) : null)));
        } catch (Err e) {
            return res(e.code, e.getMessage(), null);
        } catch (Exception e) {
            return res(500, e.toString(), null);
        }
    }

    /** md5(path + "&" + sorted k=v pairs except sign joined by "&" + "&" + key), lowercase hex. */
    public static String sign(String path, Map<String, String> f, String key) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(f).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            b.append(b.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return md5((path + "&" + b + "&" + key).getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Object> res(int code, String msg, Object data) {
        return o("code", code, "msg", msg, "data", data);
    }

    static Err err(String msg) {
        return new Err(400, msg);
    }

    /** A JSON object from key, value pairs. */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String md5(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    private static void send(HttpExchange x, byte[] b) throws IOException {
        x.sendResponseHeaders(200, b.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(b);
        }
    }
}
