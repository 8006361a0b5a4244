// Stand-in for the app's shop server, used by the tests and the start: balance, points, payout account and member paths.
package com.renrovio.zbqt.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金与积分：个人中心数据、充值提现、明细、积分转赠、收款账号、线下支付、推荐会员与佣金
 */
public class MoneyApi extends Api {

    private static final String[] PAYMENTS = {"", "支付宝", "微信", "银行卡"};
    private static final String[] PAID_TIPS = {"未完成", "已完成", "已取消"};

    public JsonObject user_get_number(Req r) {
        State.User u = me(r);
        int[] counts = new int[5];
        for (State.Order o : st.ordersOf(u.user_id)) {
            if ("0".equals(o.order_status)) {
                counts[1]++;
            } else if ("1".equals(o.order_status)) {
                counts["1".equals(o.wl_status) ? 3 : 2]++;
            } else if ("2".equals(o.order_status)) {
                counts[4]++;
            }
        }
        return ok(o("pj_status", u.pj_status, "user_money", m(u.user_money), "pay_points", m(u.pay_points),
                "dhpoint", m(u.dhpoint), "user_stars", String.valueOf(u.user_stars),
                "order_1", String.valueOf(counts[1]), "order_2", String.valueOf(counts[2]),
                "order_3", String.valueOf(counts[3]), "order_4", String.valueOf(counts[4])));
    }

    /** 支付密码校验 */
    private static void checkPayPassword(State.User u, String psw) {
        if (u.pay_password.isEmpty()) {
            throw fail("您还未设置平台支付密码，请先到设置页面设置支付密码");
        }
        if (!u.pay_password.equals(psw)) {
            throw fail("支付密码错误");
        }
    }

    // ---------------- 充值与提现 ----------------

    /** type 1 充值（生成待支付记录并返回支付参数），type 2 提现（校验支付密码后扣除余额） */
    public JsonObject user_charge(Req r) {
        State.User u = me(r);
        int type = intOf(r, "type", 0);
        if (type != 1 && type != 2) {
            throw fail("参数错误");
        }
        double amount = num(r, "amount", type == 1 ? "请输入充值金额" : "请输入提现金额");
        if (amount <= 0) {
            throw fail(type == 1 ? "请输入充值金额" : "请输入提现金额");
        }
        int payType = intOf(r, "pay_type", 2);
        if (payType < 1 || payType > (type == 1 ? 2 : 3)) {
            throw fail("支付方式有误");
        }
        if (type == 2) {
            checkPayPassword(u, r.get("safe_pwd"));
            if (amount > u.user_money) {
                throw fail("超出了可用余额");
            }
        }
        State.Charge c = new State.Charge();
        c.id = st.nextId();
        c.sn = newSn();
        c.type = type;
        c.amount = amount;
        c.pay_type = payType;
        c.add_time = now();
        c.user_note = r.get("user_note");
        u.charges.add(c);
        if (type == 2) {
            change(u, 1, -amount, "提现到" + PAYMENTS[payType]);
            return ok("提现申请已提交", null);
        }
        return ok("下单成功", payData(c.sn, amount, "余额充值"));
    }

    public JsonObject user_log_charge_list(Req r) {
        State.User u = me(r);
        int type = intOf(r, "type", 1);
        List<JsonObject> all = new ArrayList<>();
        for (State.Charge c : State.newestFirst(u.charges, c -> c.add_time)) {
            if (c.type == type) {
                all.add(o("id", c.id, "add_time", String.valueOf(c.add_time), "amount", m(c.amount),
                        "is_paid", String.valueOf(c.is_paid), "is_paid_tips", PAID_TIPS[c.is_paid],
                        "payment", PAYMENTS[c.pay_type]));
            }
        }
        return ok(o("page_index", pageIndex(r), "lists", page(all, r)));
    }

    /** 收支明细：type 1 余额 2 中本分 3 联盟分；is_in 1 收入 2 支出 */
    public JsonObject user_log_list(Req r) {
        State.User u = me(r);
        int type = intOf(r, "type", 1);
        boolean in = !"2".equals(r.get("is_in"));
        double numsIn = 0;
        double numsOut = 0;
        List<JsonObject> all = new ArrayList<>();
        for (State.Log log : State.newestFirst(u.logs, log -> log.change_time)) {
            if (log.type != type) {
                continue;
            }
            if (log.change_num > 0) {
                numsIn += log.change_num;
            } else {
                numsOut -= log.change_num;
            }
            if (in == log.change_num > 0) {
                all.add(o("change_desc", log.change_desc, "change_num", (log.change_num > 0 ? "+" : "") + m(log.change_num),
                        "change_time", String.valueOf(log.change_time)));
            }
        }
        double cur = type == 1 ? u.user_money : type == 2 ? u.pay_points : u.dhpoint;
        return ok(o("cur_number", m(cur), "page_index", pageIndex(r), "nums_in", m(numsIn), "nums_out", m(numsOut),
                "lists", page(all, r)));
    }

    // ---------------- 积分转赠 ----------------

    /** score_type 2 中本分，1 联盟分 */
    public JsonObject user_score_give(Req r) {
        State.User u = me(r);
        checkPayPassword(u, r.get("safe_pwd"));
        State.User to = st.user(r.get("to_user"));
        if (to == null || !to.user_name.equals(r.get("to_user"))) {
            throw fail("接收人不存在");
        }
        if (to == u) {
            throw fail("不能转赠给自己");
        }
        double score = num(r, "score", "请填写赠送的数量");
        if (score <= 0) {
            throw fail("请填写赠送的数量");
        }
        int scoreType = "1".equals(r.get("score_type")) ? 1 : 2;
        int logType = scoreType == 2 ? 2 : 3;
        if (score > (scoreType == 2 ? u.pay_points : u.dhpoint)) {
            throw fail(scoreType == 2 ? "中本分不足" : "联盟分不足");
        }
        change(u, logType, -score, "转赠给" + to.user_name);
        change(to, logType, score, "收到" + u.user_name + "的转赠");
        State.Give g = new State.Give();
        g.id = st.nextId();
        g.to_user = to.user_name;
        g.score = score;
        g.score_type = scoreType;
        g.add_time = now();
        u.gives.add(g);
        return ok("转赠成功", null);
    }

    public JsonObject user_score_give_list(Req r) {
        State.User u = me(r);
        List<JsonObject> all = new ArrayList<>();
        for (State.Give g : State.newestFirst(u.gives, g -> g.add_time)) {
            all.add(o("id", g.id, "add_time", String.valueOf(g.add_time), "score", m(g.score),
                    "score_type", g.score_type == 2 ? "中本分" : "联盟分", "status_tips", "转赠成功", "to_user", g.to_user));
        }
        return ok(o("page_index", pageIndex(r), "lists", page(all, r)));
    }

    // ---------------- 收款账号 ----------------

    /** alipay_or_wechat：1 支付宝 2 微信 3 银行卡 */
    public JsonObject user_chakan(Req r) {
        State.User u = me(r);
        switch (r.get("alipay_or_wechat")) {
            case "1":
                return ok(o("account_number", u.alipay_account, "account_name", u.alipay_name));
            case "2":
                return ok(o("account_number", u.wechat_openid));
            case "3":
                return ok(o("bank_name", u.bank_name, "bank_user", u.bank_user, "bank_no", u.bank_no));
            default:
                throw fail("参数错误");
        }
    }

    /** jie_or_bin 1 绑定（code "1"），2 解除绑定（code "2"） */
    public JsonObject user_binding(Req r) {
        State.User u = me(r);
        String type = r.get("type");
        if (!type.matches("[123]")) {
            throw fail("参数错误");
        }
        checkPayPassword(u, r.get("password"));
        if ("2".equals(r.get("jie_or_bin"))) {
            if ("1".equals(type)) {
                u.alipay_account = "";
                u.alipay_name = "";
            } else if ("2".equals(type)) {
                u.wechat_openid = "";
            } else {
                u.bank_name = "";
                u.bank_user = "";
                u.bank_no = "";
            }
            return envelope("2", "解除绑定成功", null);
        }
        if ("1".equals(type)) {
            if (!r.has("account") || !r.has("account_name")) {
                throw fail("请填写支付宝账号和姓名");
            }
            u.alipay_account = r.get("account");
            u.alipay_name = r.get("account_name");
        } else if ("2".equals(type)) {
            if (!r.has("account")) {
                throw fail("请先获取微信OpenId");
            }
            u.wechat_openid = r.get("account");
        } else {
            if (!r.has("bank_name") || !r.has("bank_user") || !r.get("bank_no").matches("\\d{12,19}")) {
                throw fail("请填写正确的银行卡信息");
            }
            u.bank_name = r.get("bank_name");
            u.bank_user = r.get("bank_user");
            u.bank_no = r.get("bank_no");
        }
        return ok("绑定成功", null);
    }

    // ---------------- 线下支付 ----------------

    /** 向联盟店付款：先扣余额（需支付密码）与中本分，余下的由第三方支付；付清后按比例获得联盟分 */
    public JsonObject user_pay_store_act(Req r) {
        State.User u = me(r);
        State.Shop shop = null;
        for (State.Shop s : st.shops) {
            if (s.mobile.equals(r.get("user_name"))) {
                shop = s;
            }
        }
        if (shop == null) {
            throw fail("商家不存在");
        }
        double amount = num(r, "amount", "请输入支付总金额");
        if (amount <= 0) {
            throw fail("请输入支付总金额");
        }
        double money = r.has("user_money") ? num(r, "user_money", "使用的余额有误") : 0;
        double points = r.has("pay_points") ? num(r, "pay_points", "使用的中本分有误") : 0;
        if (money < 0 || points < 0) {
            throw fail("参数错误");
        }
        if (money > 0) {
            checkPayPassword(u, r.get("safe_pwd"));
        }
        if (money > u.user_money) {
            throw fail("超出了可用余额");
        }
        if (points > u.pay_points) {
            throw fail("超出了可用中本分");
        }
        if (r2(money + points) > amount) {
            throw fail("超出了需支付的金额");
        }
        State.StorePay p = new State.StorePay();
        p.sn = newSn();
        p.user_id = u.user_id;
        p.shop_id = shop.shop_id;
        p.amount = amount;
        p.user_money = money;
        p.pay_points = points;
        p.pay_money = r2(amount - money - points);
        p.dhpoint = r2(amount * st.config.store_dhpoint_rate);
        p.cid = r.get("cid");
        p.add_time = now();
        st.store_pays.add(p);
        change(u, 1, -money, "线下支付-" + shop.shop_title);
        change(u, 2, -points, "线下支付-" + shop.shop_title);
        if (p.pay_money == 0) {
            storePaid(p);
        }
        JsonObject data = payData(p.sn, p.pay_money, "线下支付-" + shop.shop_title);
        data.addProperty("dhpoint", m(p.dhpoint));
        return ok(p.pay_money == 0 ? "支付成功" : "下单成功", data);
    }

    private void storePaid(State.StorePay p) {
        p.paid = true;
        shopOf(p).sales++;
        change(st.user(p.user_id), 3, p.dhpoint, "在" + shopOf(p).shop_title + "消费获得联盟分");
    }

    private State.Shop shopOf(State.StorePay p) {
        return st.shop(p.shop_id);
    }

    /**
     * 第三方支付到账：按单号（订单号、支付单号、充值单号或线下支付单号）完成支付
     *
     * @return 是否有待支付的记录被付清
     */
    boolean paid(String sn) {
        boolean found = false;
        for (State.Order o : st.orders) {
            if ("0".equals(o.order_status) && (sn.equals(o.order_sn) || sn.equals(o.pay_sn))) {
                o.order_status = "1";
                o.pay_time = now();
                found = true;
            }
        }
        for (State.User u : st.users) {
            for (State.Charge c : u.charges) {
                if (c.type == 1 && c.is_paid == 0 && sn.equals(c.sn)) {
                    c.is_paid = 1;
                    change(u, 1, c.amount, "在线充值");
                    found = true;
                }
            }
        }
        for (State.StorePay p : st.store_pays) {
            if (!p.paid && sn.equals(p.sn)) {
                storePaid(p);
                found = true;
            }
        }
        return found;
    }

    // ---------------- 推荐会员 ----------------

    /** 第 level 级推荐会员（1 直接推荐，2、3 为其下级） */
    private List<State.User> members(State.User u, int level) {
        List<State.User> list = new ArrayList<>();
        list.add(u);
        for (int i = 0; i < level; i++) {
            List<State.User> next = new ArrayList<>();
            for (State.User parent : list) {
                for (State.User child : st.users) {
                    if (child.parent_id.equals(parent.user_id)) {
                        next.add(child);
                    }
                }
            }
            list = next;
        }
        return list;
    }

    public JsonObject user_user_list(Req r) {
        State.User u = me(r);
        int type = Math.min(3, Math.max(1, intOf(r, "type", 1)));
        List<JsonObject> items = new ArrayList<>();
        for (State.User member : members(u, type)) {
            items.add(o("user_id", member.user_id, "user_name", mask(member.user_name)));
        }
        return ok(o("user_num1", String.valueOf(members(u, 1).size()), "user_num2", String.valueOf(members(u, 2).size()),
                "user_num3", String.valueOf(members(u, 3).size()), "lists", items));
    }

    /** 佣金记录：look_user_id 为空时是自己的全部佣金，否则是该会员带来的 */
    public JsonObject user_log_fclist(Req r) {
        State.User u = me(r);
        String look = r.get("look_user_id");
        List<JsonObject> all = new ArrayList<>();
        for (State.Commission c : State.newestFirst(u.commissions, c -> c.add_time)) {
            if (look.isEmpty() || look.equals(c.from_user_id)) {
                all.add(o("add_time", String.valueOf(c.add_time), "change_num", m(c.change_num), "order_sn", c.order_sn,
                        "status_tips", c.status_tips));
            }
        }
        return ok(o("page_index", pageIndex(r), "lists", page(all, r)));
    }
}
