package com.example.ecrbtb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the shop server, which can't be had: its data, in memory, seeded from seed.json.
 * Records are Gson JSON objects whose field names are the app's bean field names, so a handler can
 * answer with them as they are. Every top-level array of objects in the seed becomes a table
 * (table("stores"), table("products")...; a name the seed lacks gives a new empty table); every
 * other top-level entry is a setting (obj("proprietor"), obj("config")...). In the seed,
 * "${server}" stands for this server's host:port. Handlers run one at a time (ShopServer locks
 * the state), so tables are plain lists.
 */
public final class ShopState {
    private static final String SEED = "com/example/ecrbtb/server/seed.json";

    /** host:port of the server, e.g. 127.0.0.1:40123. */
    public final String host;
    /** Top-level seed entries that are not tables: proprietor, config, upgrade, inviteCodes. */
    public final JsonObject settings = new JsonObject();
    public final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** vast.annex.app.upgrade answers the seeded "upgrade" only when this is true ('no update' by default). */
    public volatile boolean upgrade;
    /** The last SMS code sent to each mobile (validatecode.get, password.sendverify). */
    public final Map<String, String> sentCodes = new HashMap<>();
    private final Random random = new Random();

    ShopState(String host) {
        this.host = host;
        merge(readSeed(SEED));
    }

    /** Adds an area's own seed file (same folder as seed.json): its tables are appended, its settings set. */
    public void load(String name) {
        merge(readSeed("com/example/ecrbtb/server/" + name));
    }

    private void merge(String text) {
        JsonObject seed = JsonParser.parseString(text.replace("${server}", host)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonArray() && isTable(v.getAsJsonArray())) {
                table(e.getKey()).addAll(J.objects(v.getAsJsonArray()));
            } else {
                settings.add(e.getKey(), v);
            }
        }
    }

    private static boolean isTable(JsonArray a) {
        return a.size() == 0 || a.get(0).isJsonObject();
    }

    /** seed.json from the class path, else from the source tree (stubs/server). */
    private static String readSeed(String seed) {
        try (InputStream in = ShopState.class.getClassLoader().getResourceAsStream(seed)) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        List<Path> places = new ArrayList<>();
        places.add(Paths.get(System.getProperty("user.dir"), "stubs/server", seed));
        try {
            // target/test-classes -> project root
            Path classes = Paths.get(ShopState.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            places.add(classes.getParent().getParent().resolve("stubs/server").resolve(seed));
        } catch (URISyntaxException | RuntimeException ignored) {
            // no code source: only the working directory is tried
        }
        for (Path p : places) {
            if (Files.isRegularFile(p)) {
                try {
                    return Files.readString(p, StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException(seed + " not found in " + places);
    }

    /** A setting object (proprietor, config, upgrade...), or null. */
    public JsonObject obj(String name) {
        JsonElement e = settings.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first record of table whose field equals value, or null. */
    public JsonObject find(String table, String field, Object value) {
        for (JsonObject o : table(table)) {
            if (J.is(o, field, value)) {
                return o;
            }
        }
        return null;
    }

    /** The records of table whose field equals value. */
    public List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : table(table)) {
            if (J.is(o, field, value)) {
                l.add(o);
            }
        }
        return l;
    }

    /** One more than the largest value of field in table (1 for an empty table). */
    public int nextId(String table, String field) {
        int max = 0;
        for (JsonObject o : table(table)) {
            max = Math.max(max, J.integer(o, field));
        }
        return max + 1;
    }

    /** A fresh random token. */
    public String newToken(String prefix) {
        return prefix + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    /** "Sends" a 6-digit SMS code to mobile: remembers it in sentCodes and returns it. */
    public String sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(mobile, code);
        return code;
    }

    /** The proprietor's int field (Proprietor, ProprietorId) for new records. */
    public int proprietor(String field) {
        return J.integer(obj("proprietor"), field);
    }
}
