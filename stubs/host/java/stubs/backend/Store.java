/*
 * Stand-in for the data kept by the app's own back-end (Urls.WEB_ULR), which can't be had: members,
 * captchas, expectations, follows, blacklist, identity, life photos, uploads, feedback, packages and
 * orders, in memory for one run. Seeded from the JSON files under stubs/backend/ beside this class.
 */
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds in memory, for one run, the records the app's back-end would keep, seeded in the
 * constructor from the districts, packages and members JSON resources, with each seeded member
 * given default expectations. Numeric codes are turned into their label fields through the picker
 * tables, where the table index is the code, or the code minus one. view copies a member for the
 * app, removing the password, hiding the mobile from other viewers, and adding age and follow
 * state. Orders are created unpaid and marked paid by pay, and daysLeft chains the usable days of
 * paid orders.
 */
class Store {

    /** Label tables of the app's pickers (PerfectInfoActivity): the label at index code (sex, nation) or code - 1. */
    static final String[] SEX = {"男", "女"};
    static final String[] NATION = {"汉族", "回族", "保安族", "布朗族", "白族", "布依族", "阿昌族", "朝鲜族", "独龙族", "德昂族",
            "达斡尔族", "东乡族", "傣族", "侗族", "高山族", "赫哲族", "哈萨克族", "哈尼族", "基诺族", "京族", "景颇族", "柯尔克孜族",
            "珞巴族", "撒拉族", "拉祜族", "傈僳族", "黎族", "门巴族", "毛南族", "仫佬族", "蒙古族", "苗族", "满族", "怒族", "纳西族",
            "普米族", "羌族", "水族", "畲族", "塔塔尔族", "塔吉克族", "土族", "土家族", "乌孜别克族", "佤族", "维吾尔族", "锡伯族",
            "裕固族", "仡佬族", "瑶族", "彝族", "藏族", "壮族", "鄂伦春族", "俄罗斯族", "鄂温克族"};
    static final String[] EDUCATION = {"初中", "高中", "中专", "大专", "本科", "硕士", "硕士以上", "不限"};
    static final String[] OCCUPATION = {"金融/保险", "投资/商贸", "电子/通讯", "计算机/互联网", "酒店/餐饮", "房地产/物业",
            "广告/设计", "建筑/装修", "消防/保安", "家政服务", "财会/审计", "批发/零售", "农林牧渔", "生产/加工", "旅游/航空",
            "交通/运输", "仓储/物流/快递", "医疗/保健", "法律/咨询", "文学/艺术", "影视/传媒", "文化/体育", "学术/科研", "教育/培训",
            "新闻/出版", "公务员", "私营业主", "自由职业", "军人", "其它"};
    static final String[] MARITAL = {"单身", "离异", "丧偶", "不限"};

    final Map<String, JSONObject> members = new LinkedHashMap<>();
    final Map<String, JSONObject> expects = new HashMap<>();
    /** "type:mobile" -> code */
    final Map<String, String> captchas = new HashMap<>();
    /** "from>to" -> follow_id, in follow order */
    final Map<String, String> follows = new LinkedHashMap<>();
    /** "uid>touid" */
    final Set<String> blacklist = new LinkedHashSet<>();
    final Map<String, JSONObject> identities = new HashMap<>();
    final List<JSONObject> photos = new ArrayList<>();
    final List<JSONObject> feedback = new ArrayList<>();
    final List<JSONObject> orders = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final JSONArray districts;
    final JSONArray packages;
    int version = 22;
    int isforcerenew = 0;
    private int nextId = 1000;

    Store() {
        districts = JSON.parseArray(resource("districts.json"));
        packages = JSON.parseArray(resource("packages.json"));
        for (Object o : JSON.parseArray(resource("members.json"))) {
            JSONObject m = (JSONObject) o;
            JSONObject expect = (JSONObject) m.remove("expect");
            m.put("detail_state", 1);
            m.put("datetime_created", String.valueOf(now()));
            labels(m);
            members.put(m.getString("member_id"), m);
            nextId = Math.max(nextId, Integer.parseInt(m.getString("member_id")));
            expect.put("expect_height", "不限");
            expect.put("expect_weight", "不限");
            expect.put("expect_salary", "不限");
            expect.put("expect_marital_num", "4");
            putExpect(m.getString("member_id"), expect);
        }
    }

    static String resource(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/stubs/backend/" + name)) {
            return in == null ? null : new String(readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String label(String[] table, String code, int offset) {
        try {
            return table[Integer.parseInt(code) - offset];
        } catch (Exception e) {
            return null;
        }
    }

    /** Derives the label twins from the stored codes. */
    static void labels(JSONObject m) {
        m.put("member_gender", label(SEX, m.getString("member_gender_num"), 0));
        m.put("member_nation", label(NATION, m.getString("member_nation_num"), 0));
        m.put("member_education", label(EDUCATION, m.getString("member_education_num"), 1));
        m.put("member_occupation", label(OCCUPATION, m.getString("member_occupation_num"), 1));
        m.put("marital_state", label(MARITAL, m.getString("marital_state_num"), 1));
    }

    /** Merges the given expectation fields into the member's record, deriving the label twins. */
    void putExpect(String memberId, Map<String, String> fields) {
        JSONObject e = expects.computeIfAbsent(memberId, k -> {
            JSONObject n = new JSONObject(true);
            n.put("expect_id", memberId);
            n.put("member_id", memberId);
            return n;
        });
        for (Map.Entry<String, String> f : fields.entrySet()) {
            if (f.getValue() != null) {
                e.put(f.getKey(), f.getValue());
            }
        }
        e.put("expect_education", label(EDUCATION, e.getString("expect_education_num"), 1));
        e.put("expect_marital", label(MARITAL, e.getString("expect_marital_num"), 1));
        e.put("expect_nation", label(NATION, e.getString("expect_nation_num"), 0));
    }

    void putExpect(String memberId, JSONObject fields) {
        Map<String, String> map = new LinkedHashMap<>();
        fields.forEach((k, v) -> map.put(k, v == null ? null : v.toString()));
        putExpect(memberId, map);
    }

    JSONObject newMember(String mobile, String password) {
        JSONObject m = new JSONObject(true);
        String id = String.valueOf(++nextId);
        m.put("member_id", id);
        m.put("member_mobile", mobile);
        m.put("password", password);
        m.put("detail_state", 0);
        m.put("identity_state", 0);
        m.put("datetime_created", String.valueOf(now()));
        members.put(id, m);
        return m;
    }

    JSONObject byMobile(String mobile) {
        for (JSONObject m : members.values()) {
            if (m.getString("member_mobile").equals(mobile)) {
                return m;
            }
        }
        return null;
    }

    static String age(String birthday) {
        try {
            LocalDate born = Instant.ofEpochSecond(Long.parseLong(birthday)).atZone(ZoneId.systemDefault()).toLocalDate();
            return String.valueOf(Period.between(born, LocalDate.now()).getYears());
        } catch (Exception e) {
            return null;
        }
    }

    /** The member as the app reads it (UserDomain / MatchingDomian), seen by viewer (may be null). */
    JSONObject view(JSONObject m, String viewer) {
        JSONObject v = new JSONObject(true);
        v.putAll(m);
        v.remove("password");
        String id = m.getString("member_id");
        if (!id.equals(viewer)) {
            v.remove("member_mobile");
        }
        v.put("member_age", age(m.getString("member_birthday")));
        String followId = follows.get(viewer + ">" + id);
        v.put("follow_state", followId == null ? 0 : 1);
        v.put("follow_id", followId);
        return v;
    }

    boolean blockedEitherWay(String a, String b) {
        return blacklist.contains(a + ">" + b) || blacklist.contains(b + ">" + a);
    }

    /** Paid orders stack: each adds its days from its payment or from the end of the one before. */
    int daysLeft(String memberId) {
        long end = 0;
        for (JSONObject o : paidOrders(memberId)) {
            long paid = o.getLongValue("payment_time");
            end = Math.max(end, paid) + o.getLongValue("package_usable") * 86400;
        }
        long left = end - now();
        return left <= 0 ? 0 : (int) ((left + 86399) / 86400);
    }

    List<JSONObject> paidOrders(String memberId) {
        List<JSONObject> list = of(orders, memberId);
        list.removeIf(o -> o.getIntValue("payment_state") != 1);
        return list;
    }

    /** The rows of one member. */
    static List<JSONObject> of(List<JSONObject> rows, String memberId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : rows) {
            if (row.getString("member_id").equals(memberId)) {
                list.add(row);
            }
        }
        return list;
    }

    JSONObject newOrder(String memberId, JSONObject pack) {
        JSONObject o = new JSONObject(true);
        o.put("order_id", String.valueOf(orders.size() + 1));
        o.put("order_no", "FO" + System.currentTimeMillis() + (orders.size() + 1));
        o.put("member_id", memberId);
        o.put("package_id", pack.getString("package_id"));
        o.put("package_content", pack.getString("package_content"));
        o.put("package_usable", pack.getLongValue("package_usable"));
        o.put("payment_money", pack.getString("package_price"));
        o.put("payment_state", 0);
        o.put("datetime_created", String.valueOf(now()));
        orders.add(o);
        return o;
    }

    void pay(JSONObject order) {
        order.put("payment_state", 1);
        order.put("payment_time", String.valueOf(now()));
        order.put("payment_trade", "WX" + order.getString("order_no"));
    }

    JSONObject order(String orderNo) {
        for (JSONObject o : orders) {
            if (o.getString("order_no").equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    JSONObject pack(String packageId) {
        for (Object p : packages) {
            if (((JSONObject) p).getString("package_id").equals(packageId)) {
                return (JSONObject) p;
            }
        }
        return null;
    }
}
