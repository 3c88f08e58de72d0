/*
 * Replacement for the app's own back-end at Urls.WEB_ULR, which can't be had. A small HTTP server on
 * the loopback interface (com.sun.net.httpserver) that does the work of every path the app posts to:
 * it reads the form (or multipart) parameters the app sends and always answers HTTP 200 with the JSON
 * envelope {code, message, data} the app parses, code 200 meaning success (a test's failNext makes one
 * request fail with HTTP 500 instead). Uploaded files are served
 * back by GET under the same base. State lives in memory (Store) for one run.
 * Start: FriendServer.start(port) in the same JVM, or main(args) with the port as args[0] (0 = free).
 * Tests read the state through the hooks at the end; only they can record a payment.
 */
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FriendServer {

    /** The literal the app appends before the second md5 (LoginActivity / WelcomeActivity), kept as it is. */
    static final String SALT = "PASSWORD_SALT_PLACEHOLDER";
    private static final String[] NICK_A = {"阳光", "快乐", "安静", "微笑", "晴朗", "温柔", "勇敢", "自在"};
    private static final String[] NICK_B = {"小鹿", "海风", "星星", "云朵", "小鱼", "青松", "月光", "橙子"};

    /** Paths that act on the member whose id comes as "info". */
    private static final java.util.Set<String> BY_INFO = new java.util.HashSet<>(java.util.Arrays.asList(
            "api/login/createChat", "api/login/reset", "api/login/mobile", "api/login/free", "api/member/packState",
            "api/member/detail", "api/member/update", "api/member/expect", "api/member/change", "api/member/similar",
            "api/member/order", "api/payment/wechat", "api/follow", "api/follow/create", "api/follow/cancel",
            "api/identity", "api/identity/update", "api/photo", "api/photo/create", "api/photo/delete",
            "api/feedback/getFeedback", "api/feedback/create"));

    private final HttpServer server;
    private final Store store = new Store();
    private final Random random = new Random();
    /** A path whose next request is answered with HTTP 500, as a failing network would (failNext). */
    private volatile String failing;

    private FriendServer(HttpServer server) {
        this.server = server;
    }

    public static FriendServer start(int port) throws java.io.IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        FriendServer friend = new FriendServer(http);
        http.createContext("/", friend::handle);
        http.start();
        return friend;
    }

    public static void main(String[] args) throws Exception {
        FriendServer friend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(friend.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base the app uses as Urls.WEB_ULR, ending with a slash. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            byte[] body = Store.readAll(ex.getRequestBody());
            if (path.equals(failing)) {
                failing = null;
                send(ex, 500, "text/plain", new byte[0]);
                return;
            }
            if (!path.startsWith("api/")) {
                byte[] file;
                synchronized (store) {
                    file = store.files.get(path);
                }
                if (file == null && path.startsWith("uploads/") && path.indexOf('/', 8) < 0) {
                    String name = path.substring(8);
                    try (java.io.InputStream in = Store.class.getResourceAsStream("/stubs/backend/files/" + name)) {
                        file = in == null ? null : Store.readAll(in);
                    }
                }
                if (file == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
                }
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            JSONObject reply;
            synchronized (store) {
                reply = api(path, p, files);
            }
            send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json;charset=UTF-8",
                    JSON.toJSONString(reply(500, "服务器错误", null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String text, Map<String, String> p) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Splits a multipart/form-data body on its boundary: text parts go to p, file parts to files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            int next = text.indexOf("\r\n" + delimiter, start);
            if (next < 0 || text.startsWith("--", start)) {
                break;
            }
            int headEnd = text.indexOf("\r\n\r\n", start);
            String head = text.substring(start, headEnd);
            String name = attribute(head, "name");
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            String fileName = attribute(head, "filename");
            if (fileName != null) {
                files.put(name, content);
                p.put(name + ".filename", fileName);
            } else if (name != null) {
                p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    // ------------------------------------------------------------------ replies

    private static JSONObject reply(int code, String message, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("message", message);
        r.put("data", data);
        return r;
    }

    private static JSONObject ok(String message, Object data) {
        return reply(200, message, data);
    }

    private static JSONObject fail(String message) {
        return reply(400, message, null);
    }

    /** A parameter, or null when it is missing, empty or the text "null". */
    private static String v(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null || value.isEmpty() || value.equals("null") ? null : value;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checks and uses up the code issued for this phone and purpose. */
    private boolean captchaOk(String type, String mobile, String code) {
        String issued = store.captchas.get(type + ":" + mobile);
        if (issued != null && issued.equals(code)) {
            store.captchas.remove(type + ":" + mobile);
            return true;
        }
        return false;
    }

    private String nick() {
        String nick = null;
        for (int i = 0; i < 20 && (nick == null || nickTaken(nick)); i++) {
            nick = NICK_A[random.nextInt(NICK_A.length)] + NICK_B[random.nextInt(NICK_B.length)];
        }
        return nick;
    }

    private boolean nickTaken(String nick) {
        for (JSONObject m : store.members.values()) {
            if (nick.equals(m.getString("member_nick"))) {
                return true;
            }
        }
        return false;
    }

    /** A path as the app may send it (absolute under WEB_ULR for life photos) made relative. */
    private static String relative(String path) {
        return path.replaceFirst("^https?://[^/]+/", "");
    }

    private static void copy(Map<String, String> p, JSONObject to, String... keys) {
        for (int i = 0; i < keys.length; i += 2) {
            String value = v(p, keys[i]);
            if (value != null) {
                to.put(keys[i + 1], value);
            }
        }
    }

    // ------------------------------------------------------------------ endpoints

    private JSONObject api(String path, Map<String, String> p, Map<String, byte[]> files) {
        Store s = store;
        JSONObject me = s.members.get(v(p, "info"));
        if (me == null && BY_INFO.contains(path)) {
            return fail("用户不存在");
        }
        String id = me == null ? null : me.getString("member_id");
        switch (path) {
            case "api/login/captcha": {
                String type = v(p, "type");
                String mobile = v(p, "mobile");
                if (type == null || mobile == null) {
                    return fail("参数错误");
                }
                boolean known = s.byMobile(mobile) != null;
                if ((type.equals("regist") || type.equals("mobile")) && known) {
                    return fail("该手机号已注册");
                }
                if ((type.equals("forget") || type.equals("reset")) && !known) {
                    return fail("该手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                s.captchas.put(type + ":" + mobile, code);
                JSONObject data = new JSONObject();
                data.put("data", code);
                return ok("验证码已发送", data);
            }
            case "api/login/register": {
                String mobile = v(p, "info_mobile");
                String password = v(p, "info_passwd");
                if (mobile == null || password == null) {
                    return fail("请输入手机号和密码");
                }
                if (s.byMobile(mobile) != null) {
                    return fail("该手机号已注册");
                }
                if (!captchaOk("regist", mobile, v(p, "captcha"))) {
                    return fail("验证码错误");
                }
                JSONObject m = s.newMember(mobile, password);
                m.put("member_nick", nick());
                JSONObject data = new JSONObject();
                data.put("member_info", s.view(m, m.getString("member_id")));
                return ok("注册成功", data);
            }
            case "api/login": {
                JSONObject m = s.byMobile(String.valueOf(v(p, "mobile")));
                if (m == null || !md5(md5(m.getString("password")) + SALT).equals(String.valueOf(v(p, "passwd")))) {
                    return fail("手机号或密码错误");
                }
                JSONObject data = new JSONObject();
                data.put("member_info", s.view(m, m.getString("member_id")));
                return ok("登录成功", data);
            }
            case "api/login/createChat": {
                if (!me.getString("password").equals(v(p, "info_passwd"))) {
                    return fail("账号或密码错误");
                }
                return ok("创建成功", null);
            }
            case "api/login/forget":
            case "api/login/reset":
            case "api/login/mobile": {
                String mobile = v(p, "mobile");
                String password = v(p, "passwd");
                String repeat = v(p, path.endsWith("mobile") ? "repasswd" : "repass");
                JSONObject m = path.endsWith("forget") ? s.byMobile(String.valueOf(mobile)) : me;
                if (m == null || mobile == null) {
                    return fail("用户不存在");
                }
                if (password == null || repeat == null || !password.trim().equals(repeat.trim())) {
                    return fail("两次密码输入不一致");
                }
                if (path.endsWith("reset") && !mobile.equals(m.getString("member_mobile"))) {
                    return fail("手机号不正确");
                }
                JSONObject owner = s.byMobile(mobile);
                if (path.endsWith("mobile") && owner != null && owner != m) {
                    return fail("该手机号已注册");
                }
                if (!captchaOk(path.substring(path.lastIndexOf('/') + 1), mobile, v(p, "captcha"))) {
                    return fail("验证码错误");
                }
                m.put("member_mobile", mobile);
                m.put("password", password);
                return ok(path.endsWith("mobile") ? "手机号修改成功，请重新登录" : "密码修改成功，请重新登录", null);
            }
            case "api/login/getNick":
                return ok("获取昵称成功", nick());
            case "api/login/detail": {
                JSONObject m = s.members.get(v(p, "info_id"));
                if (m == null) {
                    return fail("用户不存在");
                }
                copy(p, m, "info_nick", "member_nick", "info_gender", "member_gender_num", "info_height", "member_height",
                        "info_weight", "member_weight", "info_native", "member_native", "info_marital", "marital_state_num",
                        "info_salary", "monthly_salary", "info_hobbies", "member_hobbies", "info_portrait", "member_portrait",
                        "info_birthday", "member_birthday", "info_education", "member_education_num",
                        "info_residence", "member_residence", "info_occupation", "member_occupation_num",
                        "info_hobby", "member_hobby");
                Store.labels(m);
                Map<String, String> expect = new LinkedHashMap<>();
                for (String[] k : new String[][]{{"expect_ages", "expect_age"}, {"expect_height", "expect_height"},
                        {"expect_weight", "expect_weight"}, {"expect_native", "expect_native"},
                        {"expect_marital", "expect_marital_num"}, {"expect_salary", "expect_salary"},
                        {"expect_education", "expect_education_num"}, {"expect_residence", "expect_residence"}}) {
                    expect.put(k[1], v(p, k[0]));
                }
                s.putExpect(m.getString("member_id"), expect);
                m.put("detail_state", 1);
                return ok("资料提交成功", null);
            }
            case "api/login/district": {
                JSONArray children = new JSONArray();
                for (Object d : s.districts) {
                    if (((JSONObject) d).getString("district_parentid").equals(v(p, "parent"))) {
                        JSONObject row = new JSONObject(true);
                        row.putAll((JSONObject) d);
                        row.put("district_id", row.getString("district_code"));
                        children.add(row);
                    }
                }
                return ok("获取成功", children);
            }
            case "api/login/free":
                return ok("获取成功", s.daysLeft(id));
            case "api/member/packState":
                return ok("获取成功", s.daysLeft(id) > 0 ? 1 : 0);
            case "api/login/getBkGd": {
                JSONObject data = new JSONObject();
                data.put("background_url", "uploads/background.png");
                return ok("获取成功", data);
            }
            case "api/member/title":
                return ok("获取成功", "预付费");
            case "api/member/detail":
                return ok("获取成功", s.view(me, v(p, "mine")));
            case "api/member/update": {
                copy(p, me, "nick", "member_nick", "gender", "member_gender_num", "height", "member_height",
                        "weight", "member_weight", "nation", "member_nation_num", "native", "member_native",
                        "marital", "marital_state_num", "salary", "monthly_salary", "hobbies", "member_hobbies",
                        "info_hobby", "member_hobby", "portrait", "member_portrait", "birthday", "member_birthday",
                        "education", "member_education_num", "residence", "member_residence", "occupation", "member_occupation_num");
                Store.labels(me);
                return ok("修改成功", null);
            }
            case "api/member/expect": {
                s.putExpect(id, new HashMap<String, String>());
                return ok("获取成功", s.expects.get(id));
            }
            case "api/member/change": {
                Map<String, String> expect = new LinkedHashMap<>();
                for (String[] k : new String[][]{{"ages", "expect_age"}, {"height", "expect_height"}, {"weight", "expect_weight"},
                        {"native", "expect_native"}, {"marital", "expect_marital_num"}, {"salary", "expect_salary"},
                        {"education", "expect_education_num"}, {"residence", "expect_residence"}}) {
                    expect.put(k[1], v(p, k[0]));
                }
                s.putExpect(id, expect);
                return ok("修改成功", null);
            }
            case "api/member/similar": {
                String gender = me.getString("member_gender_num");
                JSONArray list = new JSONArray();
                for (JSONObject m : s.members.values()) {
                    String other = m.getString("member_id");
                    if (!other.equals(id) && m.getIntValue("detail_state") == 1 && !s.blockedEitherWay(id, other)
                            && (gender == null || !gender.equals(m.getString("member_gender_num")))) {
                        list.add(s.view(m, id));
                    }
                }
                return ok("获取成功", list);
            }
            case "api/member/package":
                return ok("获取成功", s.packages);
            case "api/member/order": {
                List<JSONObject> paid = s.paidOrders(id);
                java.util.Collections.reverse(paid);
                return ok("获取成功", paid);
            }
            case "api/payment/wechat": {
                JSONObject pack = s.pack(String.valueOf(v(p, "package_id")));
                if (pack == null) {
                    return fail("订单创建失败");
                }
                return ok("订单已创建", s.newOrder(id, pack));
            }
            case "api/member/black": {
                String uid = v(p, "uid");
                String touid = v(p, "touid");
                if (!s.members.containsKey(uid) || !s.members.containsKey(touid) || uid.equals(touid)) {
                    return fail("操作失败");
                }
                if (s.blacklist.remove(uid + ">" + touid)) {
                    return ok("已取消拉黑", null);
                }
                s.blacklist.add(uid + ">" + touid);
                return ok("已拉黑", null);
            }
            case "api/member/getBlack":
                return ok("获取成功", s.blacklist.contains(v(p, "uid") + ">" + v(p, "touid")) ? 2 : 1);
            case "api/follow": {
                List<JSONObject> followed = new ArrayList<>();
                for (String edge : s.follows.keySet()) {
                    JSONObject m = s.members.get(edge.substring(edge.indexOf('>') + 1));
                    if (edge.startsWith(id + ">") && m != null) {
                        followed.add(0, s.view(m, id));
                    }
                }
                return ok("获取成功", followed);
            }
            case "api/follow/create":
            case "api/follow/cancel": {
                String user = v(p, "user");
                if (!s.members.containsKey(user) || user.equals(id)) {
                    return fail("操作失败");
                }
                String edge = id + ">" + user;
                if (path.endsWith("cancel")) {
                    s.follows.remove(edge);
                    return ok("已取消收藏", null);
                }
                s.follows.putIfAbsent(edge, String.valueOf(s.follows.size() + 1));
                return ok("收藏成功", null);
            }
            case "api/identity":
                return ok("获取成功", s.identities.get(id));
            case "api/identity/update": {
                JSONObject identity = new JSONObject(true);
                identity.put("member_id", id);
                copy(p, identity, "name", "identity_name", "code", "identity_code", "face", "identity_face",
                        "back", "identity_back", "hold", "identity_hold");
                if (identity.size() < 6) {
                    return fail("请完善认证信息");
                }
                identity.put("identity_state", 1);
                s.identities.put(id, identity);
                me.put("identity_state", 1);
                return ok("提交成功，请等待审核", null);
            }
            case "api/upload/upload": {
                byte[] file = files.get("file");
                if (file == null || file.length == 0) {
                    return fail("请选择上传的文件");
                }
                String name = String.valueOf(p.get("file.filename"));
                String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
                String folder = v(p, "path") == null ? "" : v(p, "path").replaceAll("[^A-Za-z0-9_]", "") + "/";
                String stored = "uploads/" + folder + System.currentTimeMillis() + "_" + (s.files.size() + 1) + ext;
                s.files.put(stored, file);
                JSONObject data = new JSONObject();
                data.put("file", stored);
                return ok("上传成功", data);
            }
            case "api/photo": {
                return ok("获取成功", Store.of(s.photos, id));
            }
            case "api/photo/create": {
                if (v(p, "path") == null) {
                    return fail("请上传生活照片");
                }
                for (String one : v(p, "path").split(";")) {
                    if (!one.isEmpty()) {
                        JSONObject photo = new JSONObject(true);
                        photo.put("photo_id", String.valueOf(s.photos.isEmpty() ? 1
                                : s.photos.get(s.photos.size() - 1).getIntValue("photo_id") + 1));
                        photo.put("member_id", id);
                        photo.put("photo_path", relative(one));
                        photo.put("datetime_created", String.valueOf(Store.now()));
                        s.photos.add(photo);
                    }
                }
                return ok("上传成功", null);
            }
            case "api/photo/delete": {
                if (v(p, "photo") == null) {
                    return fail("请选择删除的图片");
                }
                List<String> ids = java.util.Arrays.asList(v(p, "photo").split(";"));
                s.photos.removeIf(photo -> photo.getString("member_id").equals(id)
                        && ids.contains(photo.getString("photo_id")));
                return ok("删除成功", null);
            }
            case "api/feedback/getFeedback": {
                return ok("获取成功", Store.of(s.feedback, id));
            }
            case "api/feedback/create": {
                if (v(p, "message") == null) {
                    return fail("请输入反馈内容");
                }
                JSONObject row = new JSONObject(true);
                row.put("feedback_id", String.valueOf(s.feedback.size() + 1));
                row.put("member_id", id);
                row.put("feedback_describe", v(p, "message"));
                row.put("datetime_created", String.valueOf(Store.now()));
                row.put("reply_state", "0");
                s.feedback.add(row);
                return ok("反馈成功", null);
            }
            case "api/feedback/version": {
                JSONObject data = new JSONObject(true);
                data.put("app_version", String.valueOf(s.version));
                data.put("isforcerenew", s.isforcerenew);
                data.put("app_url", "download/friend.apk");
                return ok("获取成功", data);
            }
            default:
                return reply(404, "接口不存在", null);
        }
    }

    // ------------------------------------------------------------------ test hooks (JDK types only)

    private static Map<String, Object> plain(JSONObject row) {
        return row == null ? null : new LinkedHashMap<>(row);
    }

    private static List<Map<String, Object>> plain(List<JSONObject> rows) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JSONObject row : rows) {
            list.add(plain(row));
        }
        return list;
    }

    /** The stored member with this phone (plain password under "password"), or null. */
    public Map<String, Object> member(String mobile) {
        synchronized (store) {
            return plain(store.byMobile(mobile));
        }
    }

    /** The expectation record of a member, or null. */
    public Map<String, Object> expect(String memberId) {
        synchronized (store) {
            return plain(store.expects.get(memberId));
        }
    }

    /** The next request to this path (e.g. "api/login") fails with HTTP 500, once. */
    public void failNext(String path) {
        failing = path;
    }

    /** The code last issued for this phone and purpose (regist, forget, reset, mobile) and not used yet, or null. */
    public String captcha(String mobile, String type) {
        synchronized (store) {
            return store.captchas.get(type + ":" + mobile);
        }
    }

    /** Every order of the member, paid (payment_state 1) or not (0), oldest first. */
    public List<Map<String, Object>> orders(String memberId) {
        synchronized (store) {
            return plain(Store.of(store.orders, memberId));
        }
    }

    /** Records a paid order of the given days for the member (the package of those days if there is one); returns its order_no. */
    public String recordPayment(String memberId, int days) {
        synchronized (store) {
            JSONObject pack = null;
            for (Object o : store.packages) {
                if (((JSONObject) o).getIntValue("package_usable") == days) {
                    pack = (JSONObject) o;
                }
            }
            if (pack == null) {
                pack = new JSONObject();
                pack.put("package_usable", days);
                pack.put("package_price", "0");
                pack.put("package_content", days + "天预付费");
            }
            JSONObject order = store.newOrder(memberId, pack);
            store.pay(order);
            return order.getString("order_no");
        }
    }

    /** Pays an order recorded by api/payment/wechat; false when there is no such unpaid order. */
    public boolean payOrder(String orderNo) {
        synchronized (store) {
            JSONObject order = store.order(orderNo);
            if (order == null || order.getIntValue("payment_state") == 1) {
                return false;
            }
            store.pay(order);
            return true;
        }
    }

    /** Days left from the member's paid orders, as api/login/free answers. */
    public int daysLeft(String memberId) {
        synchronized (store) {
            return store.daysLeft(memberId);
        }
    }

    /** Ids of the members this member follows, in follow order. */
    public List<String> follows(String memberId) {
        synchronized (store) {
            List<String> ids = new ArrayList<>();
            for (String edge : store.follows.keySet()) {
                if (edge.startsWith(memberId + ">")) {
                    ids.add(edge.substring(edge.indexOf('>') + 1));
                }
            }
            return ids;
        }
    }

    /** True when uid has blacklisted touid. */
    public boolean blocked(String uid, String touid) {
        synchronized (store) {
            return store.blacklist.contains(uid + ">" + touid);
        }
    }

    /** The member's submitted identity record (identity_name, identity_code, identity_face/back/hold), or null. */
    public Map<String, Object> identity(String memberId) {
        synchronized (store) {
            return plain(store.identities.get(memberId));
        }
    }

    /** The member's life photos (photo_id, photo_path relative). */
    public List<Map<String, Object>> photos(String memberId) {
        synchronized (store) {
            return plain(Store.of(store.photos, memberId));
        }
    }

    /** The member's feedback rows (feedback_describe, datetime_created in seconds). */
    public List<Map<String, Object>> feedback(String memberId) {
        synchronized (store) {
            return plain(Store.of(store.feedback, memberId));
        }
    }

    /** The bytes of an uploaded file by the relative path api/upload/upload returned, or null. */
    public byte[] file(String path) {
        synchronized (store) {
            return store.files.get(path);
        }
    }

    /** What api/feedback/version reports from now on (22 and 0 by default). */
    public void setVersion(int version, int isforcerenew) {
        synchronized (store) {
            store.version = version;
            store.isforcerenew = isforcerenew;
        }
    }
}
