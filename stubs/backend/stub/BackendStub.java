/*
 * Stand-in for the app's backend and for the picture-translation service, which can't be had
 * here: one small HTTP server on loopback doing their work for the calls the app makes.
 * Tests start it and point the app at it with the system property backend.url; the README's
 * start command runs it alone (java ... stub.BackendStub PORT).
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BackendStub {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** Feedback received, in order: each a map of the request's fields. */
    private final List<Map<String, Object>> feedbacks = Collections.synchronizedList(new ArrayList<>());
    /** The query parameters of every request received, in order. */
    public final List<Map<String, String>> queries = Collections.synchronizedList(new ArrayList<>());
    /** The text fields of the last picture-translation request. */
    public volatile Map<String, String> lastTranslateFields = new HashMap<>();
    public final String url;

    private BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<Map<String, Object>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public static BackendStub start() throws IOException {
        return new BackendStub(0);
    }

    public void stop() {
        server.stop(0);
    }

    /** A JUnit rule: a running stand-in for each test, with backend.url pointing the app at it. */
    public static final class Running extends org.junit.rules.ExternalResource {
        private BackendStub stub;

        public BackendStub getStub() {
            return stub;
        }

        @Override
        protected void before() throws IOException {
            stub = start();
            System.setProperty("backend.url", stub.url);
        }

        @Override
        protected void after() {
            System.clearProperty("backend.url");
            stub.stop();
        }
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + stub.url);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath().replaceFirst("^/+", "");
            Map<String, String> query = parseQuery(uri.getRawQuery());
            queries.add(query);
            byte[] body = readAll(ex.getRequestBody());
            switch (path) {
                case "ntyyap/agmbrv/protocol/config/getConfig.json": agreements(ex); break;
                case "ntyyap/agmbrv/configInfo/list.json": config(ex, body); break;
                case "ntyyap/agmbrv/feedback/add.json": feedback(ex, body); break;
                case "oauth/2.0/token": token(ex, query); break;
                case "file/2.0/mt/pictrans/v1": translate(ex, query, body); break;
                case "speed/ping": send(ex, 200, "text/plain", "pong".getBytes(StandardCharsets.UTF_8)); break;
                case "speed/download": send(ex, 200, "application/octet-stream", new byte[8 * 1024 * 1024]); break;
                default:
                    if (path.startsWith("agreement/")) {
                        String html = "<html><body><h1>" + path.substring(10) + "</h1></body></html>";
                        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                    } else if (path.equals("download/app-update.apk")) {
                        send(ex, 200, "application/vnd.android.package-archive", new byte[64 * 1024]);
                    } else {
                        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    }
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void agreements(HttpExchange ex) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        String[][] items = {{"1", "privacy"}, {"2", "user"}, {"7", "sdk_list"}, {"8", "detailed_list"}};
        for (String[] item : items) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("protocolType", Integer.parseInt(item[0]));
            m.put("protocolUrl", url + "agreement/" + item[1] + ".html");
            list.add(m);
        }
        reply(ex, 200, "success", list);
    }

    /** Answers from config.json, shipped beside this class: configKey -> {status, configValue}. */
    private void config(HttpExchange ex, byte[] body) throws IOException {
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String key = request.has("configKey") ? request.get("configKey").getAsString() : "";
        JsonObject all;
        try (InputStream in = BackendStub.class.getResourceAsStream("config.json")) {
            all = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if (!all.has(key)) {
            reply(ex, 404, "no such config: " + key, null);
            return;
        }
        JsonObject entry = all.getAsJsonObject(key);
        JsonElement value = entry.get("configValue");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", entry.get("status").getAsInt());
        data.put("configValue", (value.isJsonPrimitive() ? value.getAsString() : value.toString()).replace("{base}", url));
        reply(ex, 200, "success", data);
    }

    private void feedback(HttpExchange ex, byte[] body) throws IOException {
        @SuppressWarnings("unchecked")
        Map<String, Object> request = gson.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
        Object content = request == null ? null : request.get("content");
        if (content == null || content.toString().trim().isEmpty()) {
            reply(ex, 400, "反馈内容不能为空", null);
            return;
        }
        feedbacks.add(request);
        reply(ex, 200, "提交成功", "提交成功");
    }

    /**
     * Any request with grant_type client_credentials gets a fresh token here without client_id or
     * client_secret being read. An OAuth 2.0 server must authenticate the client for this grant
     * before it issues a token.
     */
    private void token(HttpExchange ex, Map<String, String> query) throws IOException {
        if (!"client_credentials".equals(query.get("grant_type"))) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("error", "unsupported_grant_type");
            send(ex, 400, "application/json", gson.toJson(error).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", token);
        m.put("expires_in", 2592000);
        send(ex, 200, "application/json", gson.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    /** No served package translates pictures: the answer carries the uploaded image itself as pasteImg. */
    private void translate(HttpExchange ex, Map<String, String> query, byte[] body) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        // A token accepted here stays valid for as long as this server runs, whatever expires_in
        // says. Under OAuth 2.0, expires_in gives the token's lifetime in seconds.
        if (!tokens.contains(query.get("access_token"))) {
            m.put("error_code", 110);
            m.put("error_msg", "Access token invalid or no longer valid");
            send(ex, 200, "application/json", gson.toJson(m).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = parseMultipart(body, type);
        Map<String, String> fields = new HashMap<>();
        parts.forEach((k, v) -> { if (!k.equals("image")) fields.put(k, new String(v, StandardCharsets.UTF_8)); });
        lastTranslateFields = fields;
        byte[] image = parts.get("image");
        if (image == null || image.length == 0) {
            m.put("error_code", 69004);
            m.put("error_msg", "Recognize result is empty");
            send(ex, 200, "application/json", gson.toJson(m).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("from", fields.get("from"));
        data.put("to", fields.get("to"));
        data.put("pasteImg", Base64.getEncoder().encodeToString(image));
        m.put("error_code", 0);
        m.put("error_msg", "success");
        m.put("data", data);
        send(ex, 200, "application/json", gson.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    private void reply(HttpExchange ex, int code, String message, Object data) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(java.net.URLDecoder.decode(k, StandardCharsets.UTF_8), java.net.URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Splits a multipart/form-data body into its named parts. */
    private static Map<String, byte[]> parseMultipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) return parts;
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0 || start >= body.length) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] value = new byte[next - 2 - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, value, 0, value.length);
                parts.put(name, value);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
