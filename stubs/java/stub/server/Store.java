package stub.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's in-memory data: tables of rows (each row a map of string fields, as the app reads them) and
 * single values, seeded from stubs/server-seed.json, and the files it serves (stubs/server-files/ and uploads).
 * Callers hold the class lock (the server answers one request at a time).
 */
public final class Store {

    private static final Map<String, List<Map<String, String>>> TABLES = new HashMap<String, List<Map<String, String>>>();
    private static final Map<String, String> VALUES = new HashMap<String, String>();
    private static final Map<String, byte[]> FILES = new HashMap<String, byte[]>();
    private static final java.security.SecureRandom RANDOM = new java.security.SecureRandom();
    private static File seedFile;
    private static File filesDir;

    private Store() {
    }

    /** Loads the seed file and the seed files' folder (again on each call: tests may start from the seed). */
    public static synchronized void load(File seed, File files) throws Exception {
        seedFile = seed;
        filesDir = files;
        reset();
    }

    /** Back to the seed: every table and value as the seed file gives it, uploads dropped. */
    public static synchronized void reset() throws Exception {
        TABLES.clear();
        VALUES.clear();
        FILES.clear();
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        for (Iterator<String> keys = seed.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONArray array = seed.optJSONArray(key);
            if (array == null) {
                VALUES.put(key, seed.getString(key));
                continue;
            }
            List<Map<String, String>> rows = table(key);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Map<String, String> row = new LinkedHashMap<String, String>();
                for (Iterator<String> fields = object.keys(); fields.hasNext(); ) {
                    String field = fields.next();
                    row.put(field, object.getString(field));
                }
                rows.add(row);
            }
        }
        File[] seedFiles = filesDir.listFiles();
        if (seedFiles != null) {
            for (File f : seedFiles) FILES.put("/files/" + f.getName(), Files.readAllBytes(f.toPath()));
        }
    }

    /** The table's rows, created empty when the seed has none (live: changes stay). */
    public static synchronized List<Map<String, String>> table(String name) {
        List<Map<String, String>> rows = TABLES.get(name);
        if (rows == null) {
            rows = new ArrayList<Map<String, String>>();
            TABLES.put(name, rows);
        }
        return rows;
    }

    /** The first row whose fields have the values (field, value, field, value ...), or null. */
    public static synchronized Map<String, String> first(String table, String... fieldsAndValues) {
        List<Map<String, String>> rows = all(table, fieldsAndValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Every row whose fields have the values (field, value, field, value ...), in table order. */
    public static synchronized List<Map<String, String>> all(String table, String... fieldsAndValues) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        rows:
        for (Map<String, String> row : table(table)) {
            for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
                if (!fieldsAndValues[i + 1].equals(row.get(fieldsAndValues[i]))) continue rows;
            }
            out.add(row);
        }
        return out;
    }

    /** Adds the row, giving it the next number in its id field. */
    public static synchronized Map<String, String> insert(String table, String idField, Map<String, String> row) {
        long max = 0;
        for (Map<String, String> r : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(r.get(idField)));
            } catch (NumberFormatException ignored) {
                // ids that aren't numbers don't count
            }
        }
        row.put(idField, String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }

    /** The user with this pid, or null. */
    public static Map<String, String> person(String pid) {
        return first("users", "pid", pid);
    }

    /** One page of the rows (page counts from 0). */
    public static <T> List<T> page(List<T> rows, String page, int limit) {
        int from = Math.max(0, parse(page)) * limit;
        return from >= rows.size() ? new ArrayList<T>() : rows.subList(from, Math.min(rows.size(), from + limit));
    }

    /** The whole number in the text, or 0. */
    public static int parse(String number) {
        try {
            return (int) Double.parseDouble(number);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A random string of hex digits, e.g. for tokens and codes. */
    public static String random(int digits) {
        StringBuilder out = new StringBuilder();
        while (out.length() < digits) out.append(Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE));
        return out.substring(0, digits);
    }

    /** A sum of money as the app shows it, e.g. "120.50". */
    public static String money(double value) {
        return String.format(java.util.Locale.US, "%.2f", value);
    }

    /** A single value of the seed (e.g. the customer service chat id). */
    public static synchronized String value(String name) {
        String value = VALUES.get(name);
        return value == null ? "" : value;
    }

    /** A copy of the table, for tests that read the server's state (plain JDK types: safe across class loaders). */
    public static synchronized List<Map<String, String>> snapshot(String table) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : table(table)) out.add(new LinkedHashMap<String, String>(row));
        return out;
    }

    /** Keeps an uploaded file; answers its URL on the given https://host base. */
    public static synchronized String saveFile(String base, String ext, byte[] data) {
        String path = "/upload/" + Store.random(12) + ext;
        FILES.put(path, data);
        return base + path;
    }

    static synchronized byte[] file(String path) {
        return FILES.get(path);
    }

    /** A new row from field, value pairs. */
    public static Map<String, String> row(String... fieldsAndValues) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) row.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
        return row;
    }

    /** The time now in the pattern, e.g. "yyyy-MM-dd" or "HH:mm:ss". */
    public static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
