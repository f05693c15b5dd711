/*
 * Stands in for the Daily Update app's server, for runs and tests: a small in-memory
 * HTTP/JSON backend (JDK HttpServer + Gson) seeded from seed.json on every start.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StubBackend {
    static final String ADMIN_ROLE = "A0E88F3E-353E-4FEA-99F7-EFA8E4227AAF";
    static final String MANAGER_ROLE = "B5A9A78A-853B-488A-896F-D1AF385EA7C2";
    private static final String ROOT = "/dailyUpdateApi/";
    private static final Gson GSON = new Gson();
    private static final Type STR_MAP = new TypeToken<Map<String, String>>() {}.getType();
    private static final Type DB = new TypeToken<Map<String, List<Map<String, String>>>>() {}.getType();

    private final HttpServer server;
    private final ExecutorService executor;
    private final File images;
    private final String newVersion;
    private final Map<String, List<Map<String, String>>> db;
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Random random = new Random();

    private StubBackend(int port, String newVersion) throws IOException {
        this.newVersion = newVersion;
        try (Reader r = Files.newBufferedReader(Path.of(System.getProperty("stub.seed", "stubs/backend/seed.json")))) {
            db = GSON.fromJson(r, DB);
        }
        images = Files.createTempDirectory("stub-images").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext(ROOT, this::handle);
        server.start();
    }

    public static StubBackend start(int port, String newVersion) throws IOException {
        return new StubBackend(port, newVersion);
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized String otpFor(String mobile) { return otps.get(mobile); }

    public synchronized String tokenOf(String userId) { return tokens.get(userId); }

    public File imageDir() { return images; }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubBackend b = start(port, System.getProperty("stub.newVersion", "1.0.7"));
        System.out.println("StubBackend listening on port " + b.port());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] p = ex.getRequestURI().getPath().substring(ROOT.length()).split("/");
            String route = p[0] + "/" + (p.length > 1 ? p[1] : "");
            String arg = p.length > 2 ? p[2] : "";
            if (p[0].equals("img")) {
                File image = new File(images, p.length > 1 ? p[1] : "");
                if (!image.isFile()) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(image.getName()), "image/jpeg"));
                ex.sendResponseHeaders(200, image.length());
                Files.copy(image.toPath(), ex.getResponseBody());
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Object out;
            synchronized (this) {
                out = route(route, arg, body, ex.getRequestHeaders().getFirst("Content-Type"));
            }
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] b = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Object route(String route, String arg, byte[] body, String contentType) throws IOException {
        if (route.equals("Service1.svc/updateUser")) return Map.of("updateUserResult", updateUser(body, contentType));
        Map<String, String> in = body.length == 0 ? new HashMap<>()
                : Objects.requireNonNullElse(GSON.<Map<String, String>>fromJson(new String(body, StandardCharsets.UTF_8), STR_MAP), new HashMap<>());
        switch (route) {
            case "Service1.svc/loginUser": {
                Map<String, String> u = find("users", "mobile", s(in, "mobile"));
                if (u == null || !u.get("password").equals(s(in, "password")))
                    return reply("201", "Invalid mobile number or password", null);
                tokens.put(u.get("user_id"), s(in, "token"));
                return reply("200", "Login successful", user(u));
            }
            case "Service1.svc/getVersion": {
                Map<String, String> v = new LinkedHashMap<>();
                v.put("OLD_VERSION", "1.0.6");
                v.put("NEW_VERSION", newVersion);
                v.put("URL", System.getProperty("stub.updateUrl", "https://dailyupdate.example/download"));
                v.put("IS_STORE", "no");
                return reply("200", "Version details", v);
            }
            case "Service1.svc/getDept": return idNames(db.get("depts"), "No department found");
            case "Service1.svc/getRole": return idNames(db.get("roles"), "No role found");
            case "Service1.svc/getManager": {
                List<Map<String, String>> l = new ArrayList<>();
                for (Map<String, String> u : where("users", u -> MANAGER_ROLE.equals(u.get("role_id"))))
                    l.add(Map.of("id", u.get("user_id"), "name", u.get("name")));
                return idNames(l, "No manager found");
            }
            case "Service1.svc/addDept": return add("depts", in, null, "Department added successfully");
            case "Service1.svc/addRole": return add("roles", in, s(in, "dept_id"), "Role added successfully");
            case "Service1.svc/addTaskType": return add("tasks", in, s(in, "dept_id"), "Task type added successfully");
            case "Service1.svc/getTaskType":
                return idNames(where("tasks", t -> !arg.isEmpty() && arg.equals(t.get("dept_id"))), "No task type found");
            case "Service1.svc/registerUser": {
                if (find("users", "mobile", s(in, "mobile")) != null) return reply("201", "Mobile number already registered", null);
                if (s(in, "name").isBlank() || s(in, "mobile").isBlank() || s(in, "password").isBlank())
                    return reply("201", "Name, mobile and password are required", null);
                Map<String, String> u = new LinkedHashMap<>();
                u.put("user_id", uuid());
                for (String k : List.of("name", "mobile", "password", "gender", "role_id", "dept_id", "reporting_to")) u.put(k, s(in, k));
                u.put("email", s(in, "email_id"));
                u.put("profile_img", "");
                db.get("users").add(u);
                return reply("200", "User registered successfully", user(u));
            }
            case "Service1.svc/getUserUnderManager":
                return users(where("users", u -> arg.equals(u.get("reporting_to")) && !arg.isEmpty()));
            case "Service1.svc/getUserForAdmin":
                return users(where("users", u -> !ADMIN_ROLE.equals(u.get("role_id"))));
            case "Service1.svc/updateUserToken": {
                Map<String, String> u = find("users", "user_id", s(in, "user_id"));
                if (u == null) return reply("201", "User not found", null);
                tokens.put(u.get("user_id"), s(in, "token"));
                return reply("200", "Token updated successfully", null);
            }
            case "Service1.svc/change_password": {
                Map<String, String> u = find("users", "mobile", s(in, "mobile_no"));
                if (u == null || !u.get("password").equals(s(in, "old_password")))
                    return reply("201", "Old password is incorrect", null);
                u.put("password", s(in, "new_password"));
                return reply("200", "Password changed successfully", null);
            }
            case "Service1.svc/send_otp": {
                String mobile = s(in, "mobile_no");
                if (find("users", "mobile", mobile) == null) return reply("201", "Mobile number is not registered", null);
                String otp = String.format("%04d", random.nextInt(10000));
                otps.put(mobile, otp);
                verified.remove(mobile);
                System.out.println("OTP for " + mobile + ": " + otp);
                return reply("200", "OTP sent", null);
            }
            case "Service1.svc/verify_otp": {
                String mobile = s(in, "mobile_no");
                String otp = otps.get(mobile);
                if (otp == null || !otp.equals(s(in, "otp"))) return reply("201", "Invalid OTP", null);
                verified.add(mobile);
                return reply("200", "OTP verified", null);
            }
            case "Service1.svc/reset_password": {
                String mobile = s(in, "mobile_no");
                Map<String, String> u = find("users", "mobile", mobile);
                if (u == null || !verified.contains(mobile)) return reply("201", "OTP not verified", null);
                u.put("password", s(in, "new_password"));
                otps.remove(mobile);
                verified.remove(mobile);
                return reply("200", "Password reset successfully", null);
            }
            case "UpdateService.svc/addUpdate": {
                Map<String, String> u = find("users", "user_id", s(in, "user_id"));
                if (u == null) return reply("201", "User not found", null);
                if (s(in, "comments").isBlank()) return reply("201", "Comments are required", null);
                Map<String, String> t = find("tasks", "id", s(in, "task_id"));
                Date now = new Date();
                Map<String, String> up = new LinkedHashMap<>();
                up.put("user_id", u.get("user_id"));
                up.put("user_name", u.get("name"));
                up.put("task_id", s(in, "task_id"));
                up.put("task_name", t == null ? "" : t.get("name"));
                up.put("time_slot", s(in, "time_slot"));
                up.put("comments", s(in, "comments"));
                up.put("date", new SimpleDateFormat("dd MMM yy", Locale.US).format(now));
                up.put("time", new SimpleDateFormat("hh:mm a", Locale.US).format(now));
                db.get("updates").add(up);
                return reply("200", "Update added successfully", null);
            }
            case "UpdateService.svc/getUserUpdates":
                return updates(where("updates", up -> arg.equals(up.get("user_id"))));
            case "UpdateService.svc/getFeeds": {
                Map<String, String> me = find("users", "user_id", arg);
                if (me != null && ADMIN_ROLE.equals(me.get("role_id"))) return updates(db.get("updates"));
                Set<String> team = where("users", u -> arg.equals(u.get("reporting_to")) && !arg.isEmpty())
                        .stream().map(u -> u.get("user_id")).collect(Collectors.toSet());
                return updates(where("updates", up -> team.contains(up.get("user_id"))));
            }
            default:
                return null;
        }
    }

    private Map<String, Object> updateUser(byte[] body, String contentType) throws IOException {
        Map<String, Multipart.Part> parts = Multipart.parse(body, contentType);
        Multipart.Part id = parts.get("user_id");
        Map<String, String> u = id == null ? null : find("users", "user_id", id.text().trim());
        if (u == null) return reply("201", "User not found", null);
        String[][] fields = {{"name", "name"}, {"email_id", "email"}, {"gender", "gender"}};
        for (String[] f : fields) if (parts.containsKey(f[0])) u.put(f[1], parts.get(f[0]).text());
        Multipart.Part img = parts.get("profile_img");
        if (img != null && img.filename() != null && !img.filename().isEmpty()) {
            String name = new File(img.filename()).getName();
            Files.write(new File(images, name).toPath(), img.data());
            u.put("profile_img", name);
        }
        return reply("200", "User updated successfully", user(u));
    }

    private Map<String, Object> add(String table, Map<String, String> in, String deptId, String message) {
        if (s(in, "name").isBlank()) return reply("201", "Name is required", null);
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", uuid());
        row.put("name", s(in, "name"));
        if (deptId != null) row.put("dept_id", deptId);
        db.get(table).add(row);
        return reply("200", message, null);
    }

    private Map<String, String> user(Map<String, String> u) {
        Map<String, String> o = new LinkedHashMap<>();
        for (String k : List.of("user_id", "name", "mobile", "email", "gender", "role_id")) o.put(k, nz(u.get(k)));
        o.put("role_name", nameOf("roles", "id", u.get("role_id")));
        o.put("dept_id", nz(u.get("dept_id")));
        o.put("dept_name", nameOf("depts", "id", u.get("dept_id")));
        o.put("reporting_to", nz(u.get("reporting_to")));
        o.put("reporting_to_name", nameOf("users", "user_id", u.get("reporting_to")));
        o.put("profile_img", nz(u.get("profile_img")));
        String today = new SimpleDateFormat("dd MMM yy", Locale.US).format(new Date());
        long count = where("updates", up -> up.get("user_id").equals(u.get("user_id")) && today.equals(up.get("date"))).size();
        o.put("TODAYS_COUNT", String.valueOf(count));
        return o;
    }

    private Map<String, Object> users(List<Map<String, String>> list) {
        if (list.isEmpty()) return reply("201", "No user found", null);
        List<Object> data = new ArrayList<>();
        for (Map<String, String> u : list) data.add(user(u));
        return reply("200", "Users found", data);
    }

    private Map<String, Object> updates(List<Map<String, String>> list) {
        if (list.isEmpty()) return reply("201", "No updates found", null);
        List<Object> data = new ArrayList<>();
        for (Map<String, String> up : list) data.add(new LinkedHashMap<>(up));
        return reply("200", "Updates found", data);
    }

    private static Map<String, Object> idNames(List<Map<String, String>> list, String emptyMessage) {
        if (list.isEmpty()) return reply("201", emptyMessage, null);
        List<Object> data = new ArrayList<>();
        for (Map<String, String> r : list) {
            Map<String, String> o = new LinkedHashMap<>();
            o.put("id", r.get("id"));
            o.put("name", r.get("name"));
            data.add(o);
        }
        return reply("200", "Data found", data);
    }

    private List<Map<String, String>> where(String table, Predicate<Map<String, String>> test) {
        return db.get(table).stream().filter(test).collect(Collectors.toList());
    }

    private Map<String, String> find(String table, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, String> r : db.get(table)) if (value.equals(r.get(key))) return r;
        return null;
    }

    private String nameOf(String table, String key, String value) {
        Map<String, String> r = find(table, key, value);
        return r == null ? "" : nz(r.get("name"));
    }

    private static Map<String, Object> reply(String code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CODE", code);
        m.put("MESSAGE", message);
        if (data != null) m.put("DATA", data);
        return m;
    }

    private static String s(Map<String, String> in, String key) { return nz(in.get(key)); }

    private static String nz(String v) { return v == null ? "" : v; }

    private static String uuid() { return UUID.randomUUID().toString().toUpperCase(Locale.ROOT); }
}
