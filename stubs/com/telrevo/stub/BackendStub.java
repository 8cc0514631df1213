/*
 * A stand-in for the app's backend (firesecurity.php?act=... and item.json on the *.example hosts),
 * not the real one, which can't be had. It keeps its state in memory, seeded fresh from the data
 * file stubs/backend-data.json (relative to the working directory, or the path in the system
 * property backend.data) on every start(), and computes every reply from that state.
 *
 * start() sets http.proxyHost/http.proxyPort, so the app's OkHttp clients send every request here
 * as a proxy request with the absolute URI; any host is served. stop() clears them again.
 */
package com.telrevo.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Each request goes through handle, which merges the query string and a multipart, JSON-object or
 * form body into one flat map of strings, logs it for requests(), then picks a handler by its act
 * value. The handlers read and change the shared Data tree, in which every Item is linked back to
 * its Task at construction. The reply is a map holding MsgId 0 and "成功" plus fields, or MsgId 1
 * and a message, written as JSON with status 200. Because handle is synchronized, requests are
 * served one at a time even with two pool threads.
 */
public class BackendStub {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern PART_NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

    /** The seed file's shape; the same objects hold the live state. */
    static class Data {
        List<Staff> staff;
        List<Company> companies;
        List<Task> tasks;
        List<Reason> reasons;
    }

    static class Staff {
        String id, name, password, phone, type, time;
    }

    static class Company {
        String id, company, name, phone, num, firesafe_level;
        String beizhu = "", level = "";
    }

    /** type "2" install, "3" inspection; staff is the assigned staff's name. */
    static class Task {
        String name, type, staff, a_name, address_level, check_time;
        List<Item> items;
    }

    /** One check row of a task: mission_state 0 pending / 1 done; item_state 0 normal, 1 worn, 2 lost, 3 fault. */
    static class Item {
        long id;
        String item_id, name, address_name, address_level, item, item_type;
        String uuid = "", sin = "", code = "", time = "", mission_error = "", beacon_error = "";
        int mission_state, item_state;
        transient Task task;
    }

    static class Reason {
        String type;
        List<String> yy;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private final Data data;
    private final HttpServer server;
    private final ExecutorService executor;

    private BackendStub(Data data) throws IOException {
        this.data = data;
        for (Task t : data.tasks) {
            for (Item i : t.items) {
                i.task = t;
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newFixedThreadPool(2, r -> {
            Thread thread = new Thread(r, "backend-stub");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server with state seeded fresh from the data file and points the JVM's HTTP proxy at it. */
    public static BackendStub start() throws IOException {
        Data data;
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("backend.data", "stubs/backend-data.json")),
                StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Data.class);
        }
        BackendStub stub = new BackendStub(data);
        stub.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** Each request received so far: "act" (or "item.json") plus its query, form, JSON or multipart fields. */
    public synchronized List<Map<String, String>> requests() {
        return requests.stream().map(LinkedHashMap::new).collect(Collectors.toList());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Object reply;
        try {
            URI uri = exchange.getRequestURI();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(uri.getRawQuery(), params);
            String act = uri.getPath().endsWith("/item.json") ? "item.json" : params.getOrDefault("act", "");
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Matcher boundary = BOUNDARY.matcher(type);
            if (type.startsWith("multipart/") && boundary.find()) {
                parseMultipart(body, boundary.group(1), params);
            } else if (type.contains("json") && body.length > 0) {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    json.getAsJsonObject().entrySet().stream().filter(e -> e.getValue().isJsonPrimitive())
                            .forEach(e -> params.put(e.getKey(), e.getValue().getAsString()));
                }
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            params.remove("act");
            Map<String, String> record = new LinkedHashMap<>();
            record.put("act", act);
            record.putAll(params);
            requests.add(record);
            reply = "item.json".equals(act) ? data.reasons : answer(act, params);
        } catch (RuntimeException e) {
            reply = fail("服务器错误: " + e);
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Map<String, Object> answer(String act, Map<String, String> p) {
        switch (act) {
            case "login": return login(p);
            case "index": return index(p);
            case "count": return count(p);
            case "people_index": return peopleIndex();
            case "create_staff": return createStaff(p);
            case "company_list": return companyList(p);
            case "company_jiandu": return companyJiandu(p);
            case "item": return equipment(p);
            case "mission_check":
            case "all_check": return missionCheck(p);
            case "item_check": return itemCheck(p);
            case "beacon_error": return beaconError(p);
            case "post_item": return postItem(p);
            case "create_item": return createItem(p);
            case "chg_psw": return changePassword(p);
            default: return fail("未知请求");
        }
    }

    private Map<String, Object> login(Map<String, String> p) {
        Staff s = staffNamed(arg(p, "username"));
        if (s == null || !s.password.equals(arg(p, "password"))) {
            return fail("账号或密码错误");
        }
        return ok("info", map("id", s.id, "name", s.name, "type", s.type));
    }

    /** The staff's inspection progress: done items of all items, faults, and the current task. */
    private Map<String, Object> index(Map<String, String> p) {
        List<Task> tasks = tasksFor(arg(p, "staff"), "3");
        if (tasks == null) {
            return fail("用户不存在");
        }
        int done = 0, all = 0, faults = 0;
        for (Task t : tasks) {
            for (Item i : t.items) {
                all++;
                done += i.mission_state == 1 ? 1 : 0;
                faults += i.item_state == 3 ? 1 : 0;
            }
        }
        Task current = currentTask(tasks);
        return ok("per", String.valueOf(all == 0 ? 0 : done * 100 / all),
                "name", current == null ? "" : current.name,
                "info", "故障设备 " + faults + " 台",
                "missiontime", current == null ? now() : current.check_time);
    }

    private Map<String, Object> count(Map<String, String> p) {
        List<Task> tasks = tasksFor(arg(p, "staff"), "3");
        if (tasks == null) {
            return fail("用户不存在");
        }
        Task current = currentTask(tasks);
        return ok("name", current == null ? "" : current.name,
                "item", "设备 " + allItems().size() + " 台",
                "people", "人员 " + staffList().size() + " 名");
    }

    private Map<String, Object> peopleIndex() {
        List<Object> people = new ArrayList<>();
        for (Staff s : staffList()) {
            people.add(map("name", s.name, "phone", s.phone, "time", s.time, "type", Integer.parseInt(s.type)));
        }
        return ok("people", people);
    }

    private Map<String, Object> createStaff(Map<String, String> p) {
        String name = arg(p, "name").trim(), phone = arg(p, "phone").trim(), type = arg(p, "type");
        if (name.isEmpty() || phone.isEmpty()) {
            return fail("姓名和手机号不能为空");
        }
        if (!type.matches("[1-4]")) {
            return fail("人员类型不正确");
        }
        int id = 0;
        for (Staff s : data.staff) {
            if (s.phone.equals(phone)) {
                return fail("手机号已存在");
            }
            if (s.name.equals(name)) {
                return fail("姓名已存在");
            }
            id = Math.max(id, Integer.parseInt(s.id));
        }
        Staff s = new Staff();
        s.id = String.valueOf(id + 1);
        s.name = name;
        s.phone = phone;
        s.type = type;
        s.password = "123456";
        s.time = now();
        data.staff.add(s);
        return ok();
    }

    private Map<String, Object> companyList(Map<String, String> p) {
        String keyword = arg(p, "keyword").trim();
        List<Object> list = new ArrayList<>();
        for (Company c : data.companies) {
            if (c.company.contains(keyword)) {
                list.add(map("id", c.id, "company", c.company, "name", c.name, "phone", c.phone, "num", c.num,
                        "firesafe_level", c.firesafe_level, "beizhu", c.beizhu, "level", c.level));
            }
        }
        return ok("company", list);
    }

    private Map<String, Object> companyJiandu(Map<String, String> p) {
        Company company = data.companies.stream().filter(c -> c.id.equals(arg(p, "ID"))).findFirst().orElse(null);
        if (company == null) {
            return fail("企业不存在");
        }
        if (arg(p, "beizhu").trim().isEmpty()) {
            return fail("备注不能为空");
        }
        company.beizhu = arg(p, "beizhu");
        company.level = arg(p, "level");
        return ok();
    }

    /** The equipment: every task's check rows, filtered by keyword. */
    private Map<String, Object> equipment(Map<String, String> p) {
        String keyword = arg(p, "keyword").trim();
        List<Object> list = new ArrayList<>();
        for (Item i : allItems()) {
            if ((i.item + i.name + i.item_type + i.address_name + i.address_level).contains(keyword)) {
                list.add(map("id", String.valueOf(i.id), "item_id", i.item_id, "item", i.item, "item_type", i.item_type,
                        "item_state", i.item_state, "address", i.address_name, "address_level", i.address_level,
                        "time", i.time.isEmpty() ? i.task.check_time : i.time, "name", i.name,
                        "uuid", i.uuid, "sin", i.sin, "code", i.code,
                        "item_error", i.mission_error, "beacon_error", i.beacon_error));
            }
        }
        return ok("info", list);
    }

    private Map<String, Object> missionCheck(Map<String, String> p) {
        List<Task> tasks = tasksFor(arg(p, "staff"), arg(p, "type"));
        if (tasks == null) {
            return fail("用户不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Task t : tasks) {
            int sums = t.items.stream().mapToInt(i -> i.mission_state).sum();
            list.add(map("name", t.name, "a_name", t.a_name, "address_level", t.address_level,
                    "check_time", t.check_time, "sums", sums, "number", t.items.size()));
        }
        return ok("info", list);
    }

    private Map<String, Object> itemCheck(Map<String, String> p) {
        for (Task t : data.tasks) {
            if (t.name.equals(arg(p, "name")) && (arg(p, "type").isEmpty() || t.type.equals(arg(p, "type")))) {
                List<Object> list = new ArrayList<>();
                for (Item i : t.items) {
                    list.add(map("id", i.id, "item_id", i.item_id, "name", i.name, "address_name", i.address_name,
                            "address_level", i.address_level, "item", i.item, "item_type", i.item_type,
                            "check_time", t.check_time, "time", i.time, "staff", t.staff,
                            "mission_state", i.mission_state, "mission_error", i.mission_error,
                            "uuid", i.uuid, "sin", i.sin, "code", i.code));
                }
                return ok("info", list);
            }
        }
        return fail("任务不存在");
    }

    private Map<String, Object> beaconError(Map<String, String> p) {
        Item i = findItem(arg(p, "ID"), arg(p, "item_id"), "3");
        if (i == null) {
            return fail("检查项不存在");
        }
        if (arg(p, "reason").isEmpty()) {
            return fail("请选择原因");
        }
        i.beacon_error = arg(p, "reason");
        return ok();
    }

    /** An inspection result: marks the row done; a fault ("1") records its reason and the fault state. */
    private Map<String, Object> postItem(Map<String, String> p) {
        Item i = findItem(arg(p, "check_id"), arg(p, "item_id"), "3");
        if (i == null) {
            return fail("检查项不存在");
        }
        String type = arg(p, "type");
        if (!type.equals("0") && !type.equals("1")) {
            return fail("检查结果不正确");
        }
        i.mission_state = 1;
        i.time = now();
        i.mission_error = type.equals("1") ? arg(p, "item_type") : "";
        if (type.equals("1")) {
            i.item_state = 3;
        }
        return ok();
    }

    /** Binds a scanned beacon to an install row and marks it done. */
    private Map<String, Object> createItem(Map<String, String> p) {
        Item i = findItem(arg(p, "ID"), arg(p, "item_id"), "2");
        if (i == null) {
            return fail("检查项不存在");
        }
        if (arg(p, "uuid").isEmpty() || arg(p, "sin").isEmpty() || arg(p, "code").isEmpty()) {
            return fail("设备信息不完整");
        }
        i.uuid = arg(p, "uuid");
        i.sin = arg(p, "sin");
        i.code = arg(p, "code");
        i.mission_state = 1;
        i.time = now();
        return ok();
    }

    private Map<String, Object> changePassword(Map<String, String> p) {
        if (arg(p, "username").isEmpty() || arg(p, "phone").isEmpty() || arg(p, "password").isEmpty()) {
            return fail("请填写完整信息");
        }
        Staff s = staffNamed(arg(p, "username"));
        if (s == null || !s.phone.equals(arg(p, "phone"))) {
            return fail("手机号与账号不匹配");
        }
        s.password = arg(p, "password");
        return ok();
    }

    private Staff staffNamed(String name) {
        return data.staff.stream().filter(s -> s.name.equals(name)).findFirst().orElse(null);
    }

    /** Staff of types 1..4 (the supervisor, type 0, is not staff). */
    private List<Staff> staffList() {
        return data.staff.stream().filter(s -> !s.type.equals("0")).collect(Collectors.toList());
    }

    /** The tasks of a type that a staff sees: supervisor and admin all, others their own; null for an unknown staff. */
    private List<Task> tasksFor(String staff, String type) {
        Staff s = staffNamed(staff);
        if (s == null) {
            return null;
        }
        boolean all = s.type.equals("0") || s.type.equals("1");
        return data.tasks.stream().filter(t -> t.type.equals(type) && (all || t.staff.equals(s.name)))
                .collect(Collectors.toList());
    }

    /** The first task with a pending row, else the first task. */
    private static Task currentTask(List<Task> tasks) {
        return tasks.stream().filter(t -> t.items.stream().anyMatch(i -> i.mission_state == 0)).findFirst()
                .orElse(tasks.isEmpty() ? null : tasks.get(0));
    }

    private List<Item> allItems() {
        return data.tasks.stream().flatMap(t -> t.items.stream()).collect(Collectors.toList());
    }

    private Item findItem(String id, String itemId, String taskType) {
        return allItems().stream().filter(i -> String.valueOf(i.id).equals(id) && i.item_id.equals(itemId)
                && i.task.type.equals(taskType)).findFirst().orElse(null);
    }

    private static String arg(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) {
            m.put((String) keysAndValues[k], keysAndValues[k + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> m = map("MsgId", 0, "Message", "成功");
        m.putAll(map(keysAndValues));
        return m;
    }

    private static Map<String, Object> fail(String message) {
        return map("MsgId", 1, "Message", message);
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Text parts become params; a file part records its byte length under its name (e.g. "image"). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = PART_NAME.matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (headers.contains("filename=")) {
                params.put(name.group(1), String.valueOf(content.length()));
            } else {
                params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
