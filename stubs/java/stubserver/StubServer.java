// Stand-in for the shop's REST server: the commands of com.torrotro.rest.core.HttpService on
// in-memory state loaded from stubs/seed.json, plus the uploaded files at GET /files/<name>.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torrotro.crypto.Encryptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Each POST /<command> body is a JSON string holding the encrypted request (see
 * CommandManager.getRequestBody). The answer is {code, msg, res}: 0 is OK, 1 a refused request
 * (msg says why), 2015 a mobile that is already registered, 1001 a body that does not decrypt,
 * 1002 a wrong signature, 1003 a command that needs a valid token without one, 1004 an unknown
 * command. Without a token only these answer: login, nopwdlogin, register, resetpwd,
 * sendvericode, verificode, goodsList, banners, version and getZC.
 */
public class StubServer {
    static final String SECRET = "torrotro-edm-sign";
    static final String SEED = "stubs/seed.json";
    static final String AREAS = "src/main/assets/area.csv";
    static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("login", "nopwdlogin", "register",
            "resetpwd", "sendvericode", "verificode", "goodsList", "banners", "version", "getZC"));
    static final List<String> PROFILE = Arrays.asList("sex", "birthday", "nickname", "province", "city", "logo", "wxqr");

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, String> areas = new HashMap<>();
    private JsonObject seed;
    private JsonArray users;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1000;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        try {
            for (String line : Files.readAllLines(Paths.get(AREAS))) {
                String[] f = line.split(",");
                if (f.length == 3) areas.put(f[0].trim(), f[2].trim());
            }
        } catch (IOException e) {
            System.out.println("[stubserver] no area names: " + e);
        }
    }

    /** Starts on the loopback address; port 0 takes a free one. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.reset();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Reloads the seed and drops sessions, codes and uploads. */
    public synchronized void reset() {
        try {
            seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        users = seed.getAsJsonArray("users");
        sessions.clear();
        codes.clear();
        lastCodes.clear();
        verified.clear();
        files.clear();
        for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("files").entrySet()) {
            files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
        }
        String base = "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port();
        for (String list : new String[]{"goods", "banners"}) {
            for (JsonElement e : seed.getAsJsonArray(list)) {
                JsonObject o = e.getAsJsonObject();
                if (s(o, "pic").startsWith("/")) o.addProperty("pic", base + s(o, "pic"));
            }
        }
    }

    /** The last SMS code sent to the mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stubserver] listening on http://127.0.0.1:" + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=UTF-8";
        int status = 200;
        byte[] out;
        synchronized (this) {
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                out = files.get(path.substring(7));
                type = URLConnection.guessContentTypeFromName(path);
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                }
            } else {
                JsonObject answer;
                try {
                    answer = answer(path.substring(1), read(ex.getRequestBody()));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = err(1, "服务器错误");
                }
                out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject answer(String command, String body) {
        JsonObject req;
        try {
            req = new JsonParser().parse(Encryptor.decrypt(new JsonParser().parse(body).getAsString())).getAsJsonObject();
        } catch (RuntimeException e) {
            return err(1001, "请求无效");
        }
        JsonObject a = req.has("args") ? req.getAsJsonObject("args") : new JsonObject();
        StringBuilder args = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : a.entrySet()) {
            args.append(e.getKey()).append('|').append(e.getValue().getAsString()).append(';');
        }
        String token = s(req, "token");
        if (!md5(args + s(req, "ts") + s(req, "deviceid") + token + SECRET).equals(s(req, "sig"))) {
            return err(1002, "签名错误");
        }
        JsonObject user = sessions.get(token);
        if (user == null && !PUBLIC.contains(command)) {
            return err(1003, "请先登录");
        }
        switch (command) {
            case "sendvericode": return sendCode(s(a, "mobile"), s(a, "type"));
            case "verificode": return verifyCode(s(a, "mobile"), s(a, "type"), s(a, "code"));
            case "login": {
                JsonObject u = byMobile(s(a, "mobile"));
                return u == null || !s(u, "password").equals(s(a, "passwd")) ? err(1, "手机号或密码错误") : session(u);
            }
            case "nopwdlogin": {
                String key = s(a, "mobile") + "|login";
                if (!s(a, "code").equals(codes.get(key))) return err(1, "验证码错误");
                codes.remove(key);
                return session(byMobile(s(a, "mobile")));
            }
            case "register": return register(s(a, "mobile"), s(a, "pwd"), s(a, "invitationcode"));
            case "resetpwd": {
                JsonObject u = byMobile(s(a, "mobile"));
                if (u == null || !verified.remove(s(a, "mobile") + "|resetpwd")) return err(1, "请先验证手机号");
                if (s(a, "pwd").isEmpty()) return err(1, "请输入新密码");
                u.addProperty("password", s(a, "pwd"));
                sessions.values().removeIf(v -> v == u);
                return ok(null, "密码已重置");
            }
            case "checktoken": return ok(obj("uid", s(user, "uid")), "成功");
            case "logout":
                sessions.remove(token);
                return ok(null, "已退出");
            case "modifypwd":
                if (!s(user, "password").equals(s(a, "oldpwd"))) return err(1, "原密码错误");
                if (s(a, "newpwd").isEmpty()) return err(1, "请输入新密码");
                user.addProperty("password", s(a, "newpwd"));
                return ok(null, "修改成功");
            case "registerAliyunDevice":
                user.addProperty("dev_id", s(a, "dev_id"));
                return ok(null, "成功");
            case "myinfo": return ok(info(user), "成功");
            case "savebaseinfo": return saveInfo(user, a);
            case "myparent": {
                JsonObject p = byField("uid", s(user, "parent"));
                if (p == null) return err(1, "暂无推荐人");
                JsonObject r = obj("uid", s(p, "uid"));
                for (String k : new String[]{"nickname", "mobile", "logo", "level"}) r.add(k, p.get(k));
                return ok(r, "成功");
            }
            case "myaddress": {
                for (JsonElement e : user.getAsJsonArray("addresses")) names(e.getAsJsonObject());
                return ok(obj("addresslist", user.get("addresses")), "成功");
            }
            case "saveaddr": return saveAddr(user, a);
            case "deladdr": {
                JsonArray list = user.getAsJsonArray("addresses");
                JsonObject addr = find(list, "address_id", s(a, "address_id"));
                if (addr == null) return err(1, "地址不存在");
                list.remove(addr);
                setDefault(list, null);
                return ok(null, "删除成功");
            }
            case "setdefaultaddr": {
                JsonObject addr = find(user.getAsJsonArray("addresses"), "address_id", s(a, "address_id"));
                if (addr == null) return err(1, "地址不存在");
                setDefault(user.getAsJsonArray("addresses"), addr);
                return ok(null, "设置成功");
            }
            case "ordernums": {
                JsonObject r = new JsonObject();
                for (String state : new String[]{"waitPay", "unShip", "shiped"}) {
                    int n = 0;
                    for (JsonElement e : user.getAsJsonArray("orders")) if (state.equals(e.getAsString())) n++;
                    r.addProperty(state + "Count", "" + n);
                }
                return ok(r, "成功");
            }
            case "getMessageList": {
                JsonArray list = new JsonArray();
                String[][] types = {{"sys", "系统消息"}, {"order", "订单消息"}, {"money", "资金消息"}};
                for (String[] t : types) {
                    int unread = 0;
                    for (JsonElement e : user.getAsJsonArray("messages")) {
                        if (t[0].equals(s(e.getAsJsonObject(), "type")) && e.getAsJsonObject().has("unread")) unread++;
                    }
                    JsonObject m = obj("type", t[0]);
                    m.addProperty("name", t[1]);
                    m.addProperty("has_no_read_msg", unread);
                    list.add(m);
                }
                return ok(obj("messageList", list), "成功");
            }
            case "getSYSMessageList": return messages(user, "sys", s(a, "page"));
            case "getOrderMessageList": return messages(user, "order", s(a, "page"));
            case "getMoneyMessageList": return messages(user, "money", s(a, "page"));
            case "deleteMessage": {
                List<String> ids = Arrays.asList(s(a, "ids").split(","));
                int removed = 0;
                for (Iterator<JsonElement> it = user.getAsJsonArray("messages").iterator(); it.hasNext(); ) {
                    if (ids.contains(s(it.next().getAsJsonObject(), "msgid"))) {
                        it.remove();
                        removed++;
                    }
                }
                return removed == 0 ? err(1, "消息不存在") : ok(null, "删除成功");
            }
            case "banners": return ok(obj("lists", seed.get("banners")), "成功");
            case "goodsList": {
                JsonArray page = page(seed.getAsJsonArray("goods"), s(a, "page"));
                return page == null ? err(1, "页码错误") : ok(obj("goodslist", page), "成功");
            }
            case "getCart": return ok(obj("cartNum", user.get("cart")), "成功");
            case "getZC": return ok(seed.get("zc"), "成功");
            case "version": return ok(seed.get("version"), "成功");
            case "uploadFile": {
                byte[] data;
                try {
                    data = Base64.getMimeDecoder().decode(s(a, "uploadfile"));
                } catch (IllegalArgumentException e) {
                    data = new byte[0];
                }
                if (data.length == 0) return err(1, "文件无效");
                String name = s(user, "uid") + "-" + (nextId++) + ".jpg";
                files.put(name, data);
                String url = "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port() + "/files/" + name;
                return ok(obj("url", url), "上传成功");
            }
            default: return err(1004, "接口不存在");
        }
    }

    private JsonObject sendCode(String mobile, String type) {
        if (!mobile.matches("1\\d{10}")) return err(1, "手机号格式不正确");
        boolean known = byMobile(mobile) != null;
        if ("register".equals(type)) {
            if (known) return err(2015, "该手机号已注册");
        } else if (!"login".equals(type) && !"resetpwd".equals(type)) {
            return err(1, "验证码类型错误");
        } else if (!known) {
            return err(1, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "|" + type, code);
        lastCodes.put(mobile, code);
        verified.remove(mobile + "|" + type);
        System.out.println("[stubserver] SMS to " + mobile + " (" + type + "): " + code);
        return ok(null, "验证码已发送");
    }

    private JsonObject verifyCode(String mobile, String type, String code) {
        String key = mobile + "|" + type;
        if (code.isEmpty() || !code.equals(codes.get(key))) return err(1, "验证码错误");
        codes.remove(key);
        verified.add(key);
        return ok(null, "验证成功");
    }

    private JsonObject register(String mobile, String pwd, String invitation) {
        if (!verified.contains(mobile + "|register")) return err(1, "请先验证手机号");
        if (byMobile(mobile) != null) return err(2015, "该手机号已注册");
        if (pwd.isEmpty()) return err(1, "请输入密码");
        JsonObject parent = null;
        if (!invitation.isEmpty()) {
            parent = byField("uid", invitation) != null ? byField("uid", invitation) : byMobile(invitation);
            if (parent == null) return err(1, "邀请码无效");
        }
        verified.remove(mobile + "|register");
        int uid = 0;
        for (JsonElement e : users) uid = Math.max(uid, Integer.parseInt(s(e.getAsJsonObject(), "uid")));
        JsonObject u = obj("uid", "" + (uid + 1));
        u.addProperty("mobile", mobile);
        u.addProperty("password", pwd);
        u.addProperty("nickname", "用户" + mobile.substring(mobile.length() - 4));
        u.addProperty("level", 1);
        u.addProperty("sex", 0);
        for (String k : new String[]{"birthday", "province", "city", "logo", "wxqr"}) u.addProperty(k, "");
        u.addProperty("parent", parent == null ? "" : s(parent, "uid"));
        u.addProperty("cart", 0);
        for (String k : new String[]{"orders", "addresses", "messages"}) u.add(k, new JsonArray());
        users.add(u);
        return ok(null, "注册成功");
    }

    private JsonObject session(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u);
        JsonObject info = obj("uid", s(u, "uid"));
        info.addProperty("mobile", s(u, "mobile"));
        info.addProperty("nickname", s(u, "nickname"));
        JsonObject r = obj("token", token);
        r.addProperty("expired", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30L * 86400000)));
        r.add("userinfo", info);
        return ok(r, "登录成功");
    }

    private JsonObject info(JsonObject u) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"uid", "mobile", "nickname", "logo", "wxqr", "birthday", "province", "city", "sex", "level"}) {
            r.add(k, u.get(k));
        }
        JsonObject p = byField("uid", s(u, "parent"));
        r.addProperty("parent_name", p == null ? "" : s(p, "nickname"));
        JsonObject d = find(u.getAsJsonArray("addresses"), "is_default", "1");
        r.addProperty("default_addr", d == null ? "" : s(names(d), "province_name") + s(d, "city_name") + s(d, "district_name") + s(d, "address"));
        return r;
    }

    private JsonObject saveInfo(JsonObject user, JsonObject a) {
        if (a.entrySet().isEmpty()) return err(1, "参数错误");
        for (Map.Entry<String, JsonElement> e : a.entrySet()) {
            if (!PROFILE.contains(e.getKey())) return err(1, "参数错误");
            if ("nickname".equals(e.getKey()) && e.getValue().getAsString().trim().isEmpty()) return err(1, "昵称不能为空");
        }
        for (Map.Entry<String, JsonElement> e : a.entrySet()) {
            if ("sex".equals(e.getKey())) user.addProperty("sex", Integer.parseInt(e.getValue().getAsString()));
            else user.addProperty(e.getKey(), e.getValue().getAsString());
        }
        return ok(null, "保存成功");
    }

    private JsonObject saveAddr(JsonObject user, JsonObject a) {
        for (String k : new String[]{"consignee", "mobile", "address"}) {
            if (s(a, k).trim().isEmpty()) return err(1, "请填写完整的收货信息");
        }
        JsonArray list = user.getAsJsonArray("addresses");
        JsonObject addr;
        if (s(a, "address_id").isEmpty()) {
            addr = obj("address_id", "" + (nextId++));
            list.add(addr);
        } else if ((addr = find(list, "address_id", s(a, "address_id"))) == null) {
            return err(1, "地址不存在");
        }
        for (String k : new String[]{"consignee", "mobile", "province_id", "city_id", "district_id", "address"}) {
            addr.addProperty(k, s(a, k));
        }
        addr.addProperty("is_default", "0");
        setDefault(list, "1".equals(s(a, "is_default")) ? addr : null);
        return ok(null, "保存成功");
    }

    /** Makes chosen the one default address; without one, keeps the old default or takes the first. */
    private void setDefault(JsonArray list, JsonObject chosen) {
        if (chosen == null) chosen = find(list, "is_default", "1");
        if (chosen == null && list.size() > 0) chosen = list.get(0).getAsJsonObject();
        for (JsonElement e : list) e.getAsJsonObject().addProperty("is_default", e == chosen ? "1" : "0");
    }

    private JsonObject names(JsonObject addr) {
        for (String k : new String[]{"province", "city", "district"}) {
            String name = areas.get(s(addr, k + "_id"));
            addr.addProperty(k + "_name", name == null ? "" : name);
        }
        return addr;
    }

    /** A page of ten of the user's messages of the type, in seed order; those returned become read. */
    private JsonObject messages(JsonObject user, String type, String pageArg) {
        JsonArray all = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("messages")) {
            if (type.equals(s(e.getAsJsonObject(), "type"))) all.add(e);
        }
        JsonArray page = page(all, pageArg);
        if (page == null) return err(1, "页码错误");
        JsonArray out = new JsonArray();
        for (JsonElement e : page) {
            out.add(new JsonParser().parse(e.toString()));
            e.getAsJsonObject().remove("unread");
        }
        return ok(obj("messageList", out), "成功");
    }

    private static JsonArray page(JsonArray all, String pageArg) {
        int page;
        try {
            page = Integer.parseInt(pageArg);
        } catch (NumberFormatException e) {
            return null;
        }
        if (page < 1) return null;
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) out.add(all.get(i));
        return out;
    }

    private JsonObject byMobile(String mobile) {
        return byField("mobile", mobile);
    }

    private JsonObject byField(String key, String value) {
        return value.isEmpty() ? null : find(users, key, value);
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else o.addProperty(key, (String) value);
        return o;
    }

    private static JsonObject ok(JsonElement res, String msg) {
        JsonObject o = err(0, msg);
        o.add("res", res);
        return o;
    }

    private static JsonObject err(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static String md5(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
