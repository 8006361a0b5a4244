// Stand-in for the app's shop server, used by the tests and the start: what every group of paths shares.
package com.renrovio.zbqt.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * 接口的公共部分：返回格式 {"code","msg","data"}、登录校验、分页、金额格式与支付参数。
 * 子类中名为 ctrl_action(Req) 的方法即 /index.php/ctrl/action 的处理方法。
 */
public abstract class Api {

    static final String EXPIRED = "登录已过期，请重新登录";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** 当前数据，由 ShopServer 在载入或重置后设置 */
    protected State st;

    /** 处理失败：code 与 msg 原样返回 */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) {
        return new Fail("0", msg);
    }

    // ---------------- 返回 ----------------

    static JsonObject ok(String msg, Object data) {
        return envelope("1", msg, data);
    }

    static JsonObject ok(Object data) {
        return envelope("1", "成功", data);
    }

    static JsonObject envelope(String code, String msg, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.add("data", data == null ? new JsonPrimitive("") : el(data));
        return json;
    }

    /** 由 键,值,键,值… 组成的对象 */
    static JsonObject o(Object... kv) {
        JsonObject obj = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            obj.add((String) kv[i], el(kv[i + 1]));
        }
        return obj;
    }

    static JsonElement el(Object v) {
        if (v == null) {
            return new JsonPrimitive("");
        }
        if (v instanceof JsonElement) {
            return v == JsonNull.INSTANCE ? new JsonPrimitive("") : (JsonElement) v;
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof List) {
            JsonArray arr = new JsonArray();
            for (Object item : (List<?>) v) {
                arr.add(el(item));
            }
            return arr;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    // ---------------- 参数 ----------------

    /** 登录校验：token_user 与 user_id 对应且未过期 */
    protected State.User me(Req r) {
        State.User u = st.user(r.get("user_id"));
        if (u == null || !r.has("token_user") || !r.get("token_user").equals(u.token_user)
                || u.token_outtime <= now() || !u.user_id.equals(r.get("user_id"))) {
            throw fail(EXPIRED);
        }
        return u;
    }

    static double num(Req r, String name, String msg) {
        try {
            double v = Double.parseDouble(r.get(name));
            if (Double.isNaN(v) || Double.isInfinite(v)) {
                throw fail(msg);
            }
            return r2(v);
        } catch (NumberFormatException e) {
            throw fail(msg);
        }
    }

    static int intOf(Req r, String name, int def) {
        try {
            return Integer.parseInt(r.get(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int pageIndex(Req r) {
        return Math.max(1, intOf(r, "page_index", 1));
    }

    /** 按 page_index（从 1 开始）与 page_size 取一页 */
    static <T> List<T> page(List<T> all, Req r) {
        int size = Math.max(1, intOf(r, "page_size", 20));
        long from = (long) (pageIndex(r) - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    // ---------------- 格式 ----------------

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** 金额：两位小数 */
    static String m(double v) {
        return String.format(Locale.US, "%.2f", r2(v) + 0.0);
    }

    /** 手机号打码：138****0001 */
    static String mask(String mobile) {
        return mobile != null && mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** 新单号：日期 + 序号 */
    protected String newSn() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date()) + String.format("%06d", Integer.parseInt(st.nextId()));
    }

    /** 记一笔余额或积分变动（type 1 余额 2 中本分 3 联盟分），并改动账户 */
    static void change(State.User u, int type, double num, String desc) {
        num = r2(num);
        if (num == 0) {
            return;
        }
        if (type == 1) {
            u.user_money = r2(u.user_money + num);
        } else if (type == 2) {
            u.pay_points = r2(u.pay_points + num);
        } else {
            u.dhpoint = r2(u.dhpoint + num);
        }
        State.Log log = new State.Log();
        log.type = type;
        log.change_num = num;
        log.change_desc = desc;
        log.change_time = now();
        u.logs.add(log);
    }

    /**
     * 支付参数：pay_money、order_sn，以及微信（data.wxpay）与支付宝（data.alipay）调起支付所需的内容
     */
    protected JsonObject payData(String sn, double money, String subject) {
        State.Config c = st.config;
        Map<String, String> wx = new TreeMap<>();
        wx.put("appid", c.wx_appid);
        wx.put("partnerid", c.wx_partnerid);
        wx.put("prepayid", "wx" + md5("prepay:" + sn + ":" + m(money)).substring(0, 30));
        wx.put("package", "Sign=WXPay");
        wx.put("noncestr", token());
        wx.put("timestamp", String.valueOf(now()));
        StringBuilder sign = new StringBuilder();
        for (Map.Entry<String, String> e : wx.entrySet()) {
            sign.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sign.append("key=").append(c.wx_key);
        JsonObject wxpay = new JsonObject();
        for (Map.Entry<String, String> e : wx.entrySet()) {
            wxpay.addProperty(e.getKey(), e.getValue());
        }
        wxpay.addProperty("sign", md5(sign.toString()).toUpperCase(Locale.US));
        String alipay = "app_id=" + c.alipay_appid + "&out_trade_no=" + sn + "&total_amount=" + m(money)
                + "&subject=" + subject + "&timestamp=" + now();
        return o("pay_money", m(money), "order_sn", sn, "wxpay", wxpay, "alipay", alipay);
    }
}
