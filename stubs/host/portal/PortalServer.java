/*
 * Stand-in for the portal's HTTP server that the app com.mg.djy talks to through ApiManager (the
 * JSON API under /api, /{type}/category, /logout) and through its web views (plain HTML pages,
 * images, files to download). It also answers the cloud searches that
 * com.baidu.platform.comjni.map.cloud.a sends (see CloudSearch). Users, check-in windows, meetings,
 * categories, pages and files come from /portal/portal.json (stubs/data/portal). It binds
 * 127.0.0.1 on a free port.
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;

public class PortalServer {
    public static final String SESSION_COOKIE = "PHPSESSID";

    /** One check-in the app sent: kind "kaoqin" (desk duty) or "zoufang" (village visit). */
    public static final class CheckIn {
        public final String kind;
        public final int uid;
        public final LocalDate day;
        public final Map<String, String> form;

        CheckIn(String kind, int uid, Map<String, String> form) {
            this.kind = kind;
            this.uid = uid;
            this.day = LocalDate.now();
            this.form = Collections.unmodifiableMap(new LinkedHashMap<>(form));
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final long startSeconds = System.currentTimeMillis() / 1000;
    private final Map<String, String> pages = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<Integer, String> tokens = new HashMap<>();
    private final List<CheckIn> checkIns = new ArrayList<>();
    private int versionCode;
    private HttpServer server;

    public PortalServer() {
        try (InputStream in = PortalServer.class.getResourceAsStream("/portal/portal.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("portal.json", e);
        }
        versionCode = data.getAsJsonObject("banben").getAsJsonObject("1").get("versioncode").getAsInt();
        buildPages();
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the address typed in the app's server form (plain HTTP, so with its scheme). */
    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Version code that banben (type=1) reports; the app prompts when it differs from its own. */
    public synchronized void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /** Sets the desk-duty window ("HH:mm:ss") of check-in entry id from qiandaotime. */
    public synchronized void setQiandaoTime(int id, String begin, String end) {
        JsonObject entry = qiandaoEntry(id);
        entry.addProperty("qiandaobg", begin);
        entry.addProperty("qiandaoend", end);
    }

    /** Check-ins recorded so far (kaoqin and zoufangqd), oldest first. */
    public synchronized List<CheckIn> getCheckIns() {
        return new ArrayList<>(checkIns);
    }

    // ---------------------------------------------------------------- routing

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(exchange);
        if (path.startsWith("/api/")) {
            api(exchange, path, form);
        } else if (path.matches("/[a-z]+/category")) {
            category(exchange, path.substring(1, path.indexOf("/category")));
        } else if (path.equals("/logout")) {
            logout(exchange);
        } else if (path.startsWith("/geosearch/") || path.startsWith("/cloudrgc/")) {
            JsonObject answer = CloudSearch.answer(path, form, data.getAsJsonArray("pois"));
            if (answer == null) {
                notFound(exchange);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } else if (data.getAsJsonObject("images").has(path)) {
            send(exchange, 200, "image/png", png(data.getAsJsonObject("images").get(path).getAsString()));
        } else if (data.getAsJsonObject("files").has(path)) {
            file(exchange, path, data.getAsJsonObject("files").getAsJsonObject(path));
        } else if (pages.containsKey(path)) {
            send(exchange, 200, "text/html; charset=utf-8", pages.get(path).getBytes(StandardCharsets.UTF_8));
        } else {
            notFound(exchange);
        }
    }

    private void api(HttpExchange exchange, String path, Map<String, String> form) throws IOException {
        switch (path) {
            case "/api/login/tokenlogin":
                tokenLogin(exchange, form);
                return;
            case "/api/login/tokenapilogin":
                tokenApiLogin(exchange, form);
                return;
            case "/api/index/websiteinfo":
                ok(exchange, data.get("website"), "");
                return;
            case "/api/index/banben":
                banben(exchange, form);
                return;
            default:
                break;
        }
        if (!path.equals("/api/index/dangyuaninfo") && !path.startsWith("/api/dangyuan/")) {
            reply(exchange, 404, 0, "接口不存在", JsonNull.INSTANCE);
            return;
        }
        Integer uid = sessions.get(cookie(exchange));
        if (uid == null) {
            fail(exchange, "请先登录");
            return;
        }
        JsonObject user = userById(uid);
        switch (path) {
            case "/api/index/dangyuaninfo":
                accountInfo(exchange, user);
                break;
            case "/api/dangyuan/qiandaotime":
                qiandaoTime(exchange, user);
                break;
            case "/api/dangyuan/kaoqin":
                kaoqin(exchange, uid, form);
                break;
            case "/api/dangyuan/zfqiandaolist":
                zfQiandaoList(exchange, uid, form);
                break;
            case "/api/dangyuan/zoufangqd":
                zoufang(exchange, uid, form);
                break;
            case "/api/dangyuan/huiyiqd":
                huiyi(exchange, uid, form);
                break;
            default:
                reply(exchange, 404, 0, "接口不存在", JsonNull.INSTANCE);
        }
    }

    // ---------------------------------------------------------------- login and profile

    private void tokenLogin(HttpExchange exchange, Map<String, String> form) throws IOException {
        JsonObject user = null;
        for (JsonElement element : data.getAsJsonArray("users")) {
            if (element.getAsJsonObject().getAsJsonObject("info").get("username").getAsString().equals(form.get("username"))) {
                user = element.getAsJsonObject();
            }
        }
        if (user == null) {
            fail(exchange, "用户不存在");
            return;
        }
        if (!user.get("password").getAsString().equals(form.get("password"))) {
            fail(exchange, "密码错误");
            return;
        }
        int uid = uid(user);
        // A new login replaces the user's earlier token.
        tokens.put(uid, randomHex());
        startSession(exchange, uid, "登录成功");
    }

    private void tokenApiLogin(HttpExchange exchange, Map<String, String> form) throws IOException {
        String token = form.get("token");
        for (Map.Entry<Integer, String> entry : tokens.entrySet()) {
            if (entry.getValue().equals(token)) {
                startSession(exchange, entry.getKey(), "登录成功");
                return;
            }
        }
        fail(exchange, "登录已失效,请重新登录");
    }

    private void startSession(HttpExchange exchange, int uid, String msg) throws IOException {
        String session = randomHex();
        sessions.put(session, uid);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/; HttpOnly");
        JsonObject validate = new JsonObject();
        validate.addProperty("uid", uid);
        validate.addProperty("token", tokens.get(uid));
        ok(exchange, validate, msg);
    }

    private void logout(HttpExchange exchange) throws IOException {
        Integer uid = sessions.remove(cookie(exchange));
        if (uid != null) {
            tokens.remove(uid);
        }
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=deleted; Path=/; Max-Age=0");
        if ("GET".equals(exchange.getRequestMethod())) {
            send(exchange, 200, "text/html; charset=utf-8",
                    page("已退出登录", "您已安全退出", links(new String[][]{{"首页", "/"}}), null).getBytes(StandardCharsets.UTF_8));
        } else {
            ok(exchange, JsonNull.INSTANCE, "已退出登录");
        }
    }

    private void accountInfo(HttpExchange exchange, JsonObject user) throws IOException {
        JsonObject info = user.getAsJsonObject("info").deepCopy();
        info.addProperty("uid", uid(user));
        info.addProperty("token", tokens.get(uid(user)));
        JsonObject account = new JsonObject();
        account.add("info", info);
        account.add("shipinurl", data.getAsJsonObject("shipin").get("shipinurl"));
        account.add("serverip", data.getAsJsonObject("shipin").get("serverip"));
        ok(exchange, account, "");
    }

    private void banben(HttpExchange exchange, Map<String, String> form) throws IOException {
        JsonObject entry = data.getAsJsonObject("banben").getAsJsonObject(String.valueOf(form.get("type")));
        if (entry == null) {
            fail(exchange, "不支持的客户端类型");
            return;
        }
        String file = entry.get("file").getAsString();
        JsonObject update = new JsonObject();
        update.addProperty("title", entry.get("title").getAsString());
        update.addProperty("versionname", entry.get("versionname").getAsString());
        update.addProperty("versioncode", "1".equals(form.get("type")) ? versionCode : entry.get("versioncode").getAsInt());
        update.addProperty("url", getAddress() + file);
        update.addProperty("size", fileBytes(data.getAsJsonObject("files").getAsJsonObject(file)).length / 1024 + "KB");
        update.addProperty("content", entry.get("content").getAsString());
        update.addProperty("isForce", entry.get("isForce").getAsInt());
        ok(exchange, update, "");
    }

    // ---------------------------------------------------------------- check-ins and meetings

    private void qiandaoTime(HttpExchange exchange, JsonObject user) throws IOException {
        int uid = uid(user);
        JsonArray list = new JsonArray();
        StringBuilder signedToday = new StringBuilder();
        for (JsonElement element : data.getAsJsonArray("qiandao")) {
            JsonObject entry = element.getAsJsonObject().deepCopy();
            boolean signed = signedToday(uid, entry.get("id").getAsString());
            if (signed) {
                signedToday.append(signedToday.length() > 0 ? "," : "").append(entry.get("id").getAsString());
            }
            entry.addProperty("uid", 0);
            entry.addProperty("status", signed ? 1 : 0);
            entry.addProperty("create_time", startSeconds);
            entry.addProperty("update_time", startSeconds);
            list.add(entry);
        }
        TreeSet<LocalDate> days = new TreeSet<>();
        for (CheckIn checkIn : checkIns) {
            if (checkIn.uid == uid && checkIn.kind.equals("kaoqin")) {
                days.add(checkIn.day);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("qiandaoid", signedToday.toString());
        answer.addProperty("signnum", user.get("signnum").getAsInt() + days.size());
        answer.add("qiandaolist", list);
        ok(exchange, answer, "");
    }

    private void kaoqin(HttpExchange exchange, int uid, Map<String, String> form) throws IOException {
        JsonObject entry;
        try {
            entry = qiandaoEntry(Integer.parseInt(form.get("qiandaoid")));
        } catch (RuntimeException e) {
            fail(exchange, "签到任务不存在");
            return;
        }
        LocalTime now = LocalTime.now();
        if (now.isBefore(LocalTime.parse(entry.get("qiandaobg").getAsString()))
                || now.isAfter(LocalTime.parse(entry.get("qiandaoend").getAsString()))) {
            fail(exchange, "不在签到时间内");
            return;
        }
        if (signedToday(uid, form.get("qiandaoid"))) {
            fail(exchange, "今天已经签过到了");
            return;
        }
        checkIns.add(new CheckIn("kaoqin", uid, form));
        ok(exchange, JsonNull.INSTANCE, "签到成功");
    }

    private void zfQiandaoList(HttpExchange exchange, int uid, Map<String, String> form) throws IOException {
        List<JsonElement> tasks = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("zfqiandao")) {
            if (element.getAsJsonObject().get("uid").getAsInt() == uid) {
                tasks.add(zfTask(element.getAsJsonObject()));
            }
        }
        ok(exchange, paged(tasks, 10, page(form)), "");
    }

    private void zoufang(HttpExchange exchange, int uid, Map<String, String> form) throws IOException {
        JsonObject task = null;
        for (JsonElement element : data.getAsJsonArray("zfqiandao")) {
            JsonObject candidate = element.getAsJsonObject();
            if (candidate.get("uid").getAsInt() == uid && candidate.get("id").getAsString().equals(form.get("zfqiandaoid"))) {
                task = zfTask(candidate);
            }
        }
        if (task == null) {
            fail(exchange, "签到任务不存在");
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        if (now < task.get("bgtime").getAsLong() || now > task.get("endtime").getAsLong()) {
            fail(exchange, "不在走访时间内");
            return;
        }
        checkIns.add(new CheckIn("zoufang", uid, form));
        ok(exchange, JsonNull.INSTANCE, "签到成功");
    }

    private void huiyi(HttpExchange exchange, int uid, Map<String, String> form) throws IOException {
        List<JsonElement> meetings = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("huiyi")) {
            JsonObject source = element.getAsJsonObject();
            long bgtime = startSeconds + source.get("bgoffset").getAsLong();
            long endtime = startSeconds + source.get("endoffset").getAsLong();
            boolean signed = false;
            for (JsonElement signer : source.getAsJsonArray("signed")) {
                signed |= signer.getAsInt() == uid;
            }
            JsonObject meeting = new JsonObject();
            meeting.add("id", source.get("id"));
            meeting.addProperty("create_time", startSeconds);
            meeting.addProperty("update_time", startSeconds);
            meeting.addProperty("uid", 0);
            meeting.addProperty("cover_id", "");
            meeting.addProperty("bgtime", String.valueOf(bgtime));
            meeting.addProperty("endtime", String.valueOf(endtime));
            for (String key : new String[]{"title", "address", "juli", "content", "users", "username", "zuzhibumen"}) {
                meeting.add(key, source.get(key));
            }
            meeting.addProperty("url", meetingPath(source));
            meeting.addProperty("is_hyqiandao", signed);
            meeting.addProperty("is_quoqi", endtime < System.currentTimeMillis() / 1000 ? 1 : 0);
            meetings.add(meeting);
        }
        ok(exchange, paged(meetings, data.get("huiyiPerPage").getAsInt(), page(form)).get("data"), "");
    }

    // ---------------------------------------------------------------- categories

    private void category(HttpExchange exchange, String type) throws IOException {
        JsonObject entry = data.getAsJsonObject("categoryTypes").getAsJsonObject(type);
        if (entry == null) {
            fail(exchange, "栏目不存在");
        } else if (entry.has("closed")) {
            fail(exchange, entry.get("closed").getAsString());
        } else {
            ok(exchange, categories(type, entry.getAsJsonArray("categories"), 0), "");
        }
    }

    private JsonArray categories(String type, JsonArray source, int pid) {
        JsonArray list = new JsonArray();
        int sort = 0;
        for (JsonElement element : source) {
            JsonObject from = element.getAsJsonObject();
            JsonObject category = new JsonObject();
            category.add("id", from.get("id"));
            category.addProperty("pid", pid);
            category.addProperty("name", type + "_" + from.get("id").getAsInt());
            category.add("title", from.get("title"));
            category.add("url", from.get("url"));
            category.addProperty("sort", sort++);
            category.addProperty("status", 1);
            category.addProperty("display", 1);
            category.addProperty("ismenu", 1);
            category.addProperty("model", "article");
            if (from.has("child")) {
                category.add("child", categories(type, from.getAsJsonArray("child"), from.get("id").getAsInt()));
            }
            list.add(category);
        }
        return list;
    }

    // ---------------------------------------------------------------- pages, images, files

    private void buildPages() {
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("pages").entrySet()) {
            JsonObject page = entry.getValue().getAsJsonObject();
            String text = page.has("text") ? page.get("text").getAsString() : null;
            String file = page.has("file") ? page.get("file").getAsString() : null;
            pages.put(entry.getKey(), page(page.get("title").getAsString(), text, links(page.getAsJsonArray("links")), file));
        }
        Map<String, String[]> categoryPages = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("categoryTypes").entrySet()) {
            JsonObject type = entry.getValue().getAsJsonObject();
            JsonArray links = new JsonArray();
            collectCategoryPages(type.getAsJsonArray("categories"), links, categoryPages);
            pages.putIfAbsent(type.get("list").getAsString(), page(type.get("name").getAsString(), null, links(links), null));
        }
        for (Map.Entry<String, String[]> entry : categoryPages.entrySet()) {
            pages.putIfAbsent(entry.getKey(), page(entry.getValue()[0], entry.getValue()[1], "", null));
        }
        for (JsonElement element : data.getAsJsonArray("huiyi")) {
            JsonObject meeting = element.getAsJsonObject();
            pages.putIfAbsent(meetingPath(meeting), page(meeting.get("title").getAsString(),
                    meeting.get("address").getAsString() + " " + meeting.get("content").getAsString(), "", null));
        }
    }

    private void collectCategoryPages(JsonArray categories, JsonArray links, Map<String, String[]> categoryPages) {
        for (JsonElement element : categories) {
            JsonObject category = element.getAsJsonObject();
            JsonArray link = new JsonArray();
            link.add(category.get("title"));
            link.add(category.get("url"));
            links.add(link);
            categoryPages.put(category.get("url").getAsString(), new String[]{category.get("title").getAsString(), "暂无文章"});
            if (category.has("child")) {
                collectCategoryPages(category.getAsJsonArray("child"), links, categoryPages);
            }
        }
    }

    private static String links(JsonArray links) {
        if (links == null) {
            return "";
        }
        String[][] rows = new String[links.size()][];
        for (int i = 0; i < rows.length; i++) {
            JsonArray link = links.get(i).getAsJsonArray();
            rows[i] = new String[link.size()];
            for (int j = 0; j < link.size(); j++) {
                rows[i][j] = link.get(j).getAsString();
            }
        }
        return links(rows);
    }

    /** Each row is {text, href} or {text, href, target}. */
    private static String links(String[][] rows) {
        StringBuilder html = new StringBuilder("<ul>\n");
        for (String[] row : rows) {
            html.append("<li><a href=\"").append(escape(row[1])).append('"');
            if (row.length > 2) {
                html.append(" target=\"").append(escape(row[2])).append('"');
            }
            html.append('>').append(escape(row[0])).append("</a></li>\n");
        }
        return html.append("</ul>\n").toString();
    }

    private static String page(String title, String text, String links, String fileAccept) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(escape(title)).append("</title></head>\n<body>\n<h1>").append(escape(title)).append("</h1>\n");
        if (text != null) {
            html.append("<p>").append(escape(text)).append("</p>\n");
        }
        html.append(links);
        if (fileAccept != null) {
            html.append("<input type=\"file\" name=\"file\" accept=\"").append(escape(fileAccept)).append("\">\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] png(String colour) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(colour).getRGB();
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A file answers GET and POST alike (the web view's downloads are POSTs). */
    private void file(HttpExchange exchange, String path, JsonObject file) throws IOException {
        exchange.getResponseHeaders().add("Content-Disposition",
                "attachment; filename=\"" + path.substring(path.lastIndexOf('/') + 1) + "\"");
        send(exchange, 200, file.get("type").getAsString(), fileBytes(file));
    }

    private static byte[] fileBytes(JsonObject file) {
        if (file.has("text")) {
            return file.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
        }
        byte[] bytes = new byte[file.get("size").getAsInt()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31 + 7);
        }
        return bytes;
    }

    private void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/html; charset=utf-8", page("页面不存在", "404", "", null).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    /** 32 hex characters (the app accepts only 32-character tokens). */
    private String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private JsonObject userById(int uid) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            if (uid(element.getAsJsonObject()) == uid) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalStateException("user " + uid);
    }

    private static int uid(JsonObject user) {
        return user.getAsJsonObject("info").get("id").getAsInt();
    }

    private JsonObject qiandaoEntry(int id) {
        for (JsonElement element : data.getAsJsonArray("qiandao")) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("qiandao " + id);
    }

    private boolean signedToday(int uid, String qiandaoid) {
        for (CheckIn checkIn : checkIns) {
            if (checkIn.uid == uid && checkIn.kind.equals("kaoqin") && checkIn.day.equals(LocalDate.now())
                    && checkIn.form.get("qiandaoid").equals(qiandaoid)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject zfTask(JsonObject source) {
        JsonObject task = new JsonObject();
        for (String key : new String[]{"id", "uid", "title", "address", "view", "status"}) {
            task.add(key, source.get(key));
        }
        task.addProperty("bgtime", startSeconds + source.get("bgoffset").getAsLong());
        task.addProperty("endtime", startSeconds + source.get("endoffset").getAsLong());
        task.addProperty("create_time", startSeconds);
        task.addProperty("update_time", startSeconds);
        return task;
    }

    private static String meetingPath(JsonObject meeting) {
        return "/index/dangyuan/huiyiqd_detail/id/" + meeting.get("id").getAsInt();
    }

    private static int page(Map<String, String> form) {
        try {
            return Math.max(1, Integer.parseInt(form.get("page")));
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private static JsonObject paged(List<JsonElement> all, int perPage, int page) {
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) {
            rows.add(all.get(i));
        }
        JsonObject paged = new JsonObject();
        paged.addProperty("total", all.size());
        paged.addProperty("per_page", perPage);
        paged.addProperty("current_page", page);
        paged.addProperty("last_page", Math.max(1, (all.size() + perPage - 1) / perPage));
        paged.add("data", rows);
        return paged;
    }

    private static String cookie(HttpExchange exchange) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    String[] pair = part.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) {
                        return pair[1];
                    }
                }
            }
        }
        return null;
    }

    /** Query parameters and an application/x-www-form-urlencoded body, body values last. */
    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        addPairs(form, exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addPairs(form, new String(body, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void addPairs(Map<String, String> form, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
    }

    private void ok(HttpExchange exchange, JsonElement data, String msg) throws IOException {
        reply(exchange, 200, 1, msg, data);
    }

    private void fail(HttpExchange exchange, String msg) throws IOException {
        reply(exchange, 200, 0, msg, JsonNull.INSTANCE);
    }

    private void reply(HttpExchange exchange, int code, int status, String msg, JsonElement data) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.addProperty("msg", msg);
        result.add("data", data);
        send(exchange, code, "application/json; charset=utf-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
