// Stand-in for the app's backend, which can't be had: the data file and the users registered at run time.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Reads data.json; users and companies live in memory so that registrations and edits last for the run. */
final class DataStore {

    static final class User {
        String id;
        String phone;
        String name;
        String password;
        int gender;
        List<String> companies = new ArrayList<>();
    }

    static final class Company {
        String id;
        String name;
        String simpleName;
        String creditCode;
        String logo;
    }

    /** System property naming the data file. */
    static final String DATA_PROPERTY = "stubs.server.data";
    static final String RESOURCE = "stubs/server/data.json";

    final JsonObject root;
    final String source;
    private final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    private final Map<String, Company> companies = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(9000);

    DataStore(JsonObject root, String source) {
        this.root = root;
        this.source = source;
        Gson gson = new Gson();
        for (JsonElement e : array("users")) {
            User u = gson.fromJson(e, User.class);
            if (u.companies == null) u.companies = new ArrayList<>();
            usersByPhone.put(u.phone, u);
        }
        for (JsonElement e : array("companies")) {
            Company c = gson.fromJson(e, Company.class);
            companies.put(c.id, c);
        }
    }

    /**
     * Loads from {@code file} if given, else from the file named by -Dstubs.server.data, else the
     * classpath resource stubs/server/data.json, else ./stubs/server/data.json.
     */
    static DataStore load(Path file) {
        try {
            if (file == null && System.getProperty(DATA_PROPERTY) != null) file = Path.of(System.getProperty(DATA_PROPERTY));
            if (file != null) return parse(Files.readString(file, StandardCharsets.UTF_8), file.toString());
            try (InputStream in = DataStore.class.getClassLoader().getResourceAsStream(RESOURCE)) {
                if (in != null) return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), "classpath:" + RESOURCE);
            }
            Path local = Path.of(RESOURCE);
            if (Files.exists(local)) return parse(Files.readString(local, StandardCharsets.UTF_8), local.toAbsolutePath().toString());
            throw new IllegalStateException("data file not found: set -D" + DATA_PROPERTY + "=<file> or put "
                    + RESOURCE + " on the classpath");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static DataStore parse(String text, String source) {
        return new DataStore(JsonParser.parseString(text).getAsJsonObject(), source);
    }

    JsonArray array(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    JsonObject object(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    String text(String name, String def) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : def;
    }

    User user(String phone) {
        return usersByPhone.get(phone);
    }

    User userById(String id) {
        return usersByPhone.values().stream().filter(u -> u.id.equals(id)).findFirst().orElse(null);
    }

    /** Registers a phone number that is not known yet; the new user has no name, password or company. */
    synchronized User register(String phone) {
        User u = usersByPhone.get(phone);
        if (u != null) return u;
        u = new User();
        u.id = "u" + nextId.incrementAndGet();
        u.phone = phone;
        u.name = "";
        usersByPhone.put(phone, u);
        return u;
    }

    /** Moves the user to a new phone number (the phone change of M4). */
    synchronized void changePhone(User u, String phone) {
        usersByPhone.remove(u.phone, u);
        u.phone = phone;
        usersByPhone.put(phone, u);
    }

    /** Removes the user's account (the account removal of M7). */
    void remove(User u) {
        usersByPhone.remove(u.phone, u);
    }

    Company company(String id) {
        return companies.get(id);
    }

    /** Finds a company by its full name, or adds one (used when a new user completes the profile). */
    synchronized Company companyNamed(String name) {
        for (Company c : companies.values()) if (c.name.equals(name)) return c;
        Company c = new Company();
        c.id = "c" + nextId.incrementAndGet();
        c.name = name;
        c.simpleName = name.length() > 6 ? name.substring(0, 6) : name;
        c.creditCode = "";
        c.logo = "/stub/img/logo-" + c.id + "_96x96.png";
        companies.put(c.id, c);
        return c;
    }
}
