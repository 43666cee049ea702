package stub.server;

import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * One request to the stand-in server: the parameters of the query string and of the body, whether the body is a
 * form (Volley), JSON (xUtils postJson, the red packet SDK) or multipart (OkHttp uploads), and the uploaded files.
 */
public final class Req {

    /** A failure the route answers with its failure code; the message is the reply's errorcode. */
    public static final class Fail extends Exception {
        public Fail(String errorcode) {
            super(errorcode);
        }
    }

    /** A file of a multipart body. */
    public static final class Upload {
        public final String filename;
        public final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    public final String method;
    public final String host;
    public final String path;
    public final String body;
    /** The body as JSON when it is a JSON object, else null. */
    public final JSONObject json;
    public final Map<String, String> params = new HashMap<String, String>();
    public final Map<String, Upload> files = new HashMap<String, Upload>();
    private final Headers headers;

    Req(String method, Headers headers, String path, String query, byte[] raw) throws Exception {
        this.method = method;
        this.headers = headers;
        this.host = header("Host").replaceFirst(":\\d+$", "");
        this.path = path;
        String contentType = header("Content-Type");
        String type = contentType.toLowerCase();
        addForm(query);
        if (type.startsWith("multipart/")) {
            multipart(raw, contentType.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
            body = "";
        } else {
            body = new String(raw, StandardCharsets.UTF_8);
        }
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            json = new JSONObject(trimmed);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.isNull(key) ? "" : String.valueOf(json.get(key)));
            }
        } else {
            json = null;
            if (!type.startsWith("multipart/")) addForm(body);
        }
    }

    /** The request header, or "" when it is missing. */
    public String header(String name) {
        String value = headers.getFirst(name);
        return value == null ? "" : value;
    }

    /** The parameter, or "" when it is missing. */
    public String p(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** The parameter as a number; a missing or malformed one fails. */
    public double number(String name) throws Fail {
        try {
            return Double.parseDouble(p(name));
        } catch (NumberFormatException e) {
            throw new Fail("参数无效: " + name);
        }
    }

    /** The user whose token the request carries; an unknown token fails with "forbidden". */
    public Map<String, String> user() throws Fail {
        Map<String, String> user = viewer();
        if (user == null) throw new Fail("forbidden");
        return user;
    }

    /** The user whose token the request carries, or null (no token or an unknown one). */
    public Map<String, String> viewer() {
        return p("token").isEmpty() ? null : Store.first("users", "token", p("token"));
    }

    /** Keeps an uploaded file and gives the URL it is served back at ("" when the part is missing). */
    public String save(String part) {
        Upload upload = files.get(part);
        if (upload == null || upload.data.length == 0) return "";
        String name = upload.filename == null ? "" : upload.filename;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        return Store.saveFile("https://" + (host.isEmpty() ? "www.app-server.example" : host), ext, upload.data);
    }

    private void addForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void multipart(byte[] raw, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(raw, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            int next = indexOf(raw, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
                int contentEnd = next - 2; // the CRLF before the delimiter
                byte[] content = new byte[Math.max(0, contentEnd - headerEnd - 4)];
                System.arraycopy(raw, headerEnd + 4, content, 0, content.length);
                String name = attribute(headers, "name");
                String filename = attribute(headers, "filename");
                if (name != null && filename != null) {
                    files.put(name, new Upload(filename, content));
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
