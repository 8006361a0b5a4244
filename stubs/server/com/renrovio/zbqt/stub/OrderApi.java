// Stand-in for the app's shop server, used by the tests and the start: cart, order and comment paths.
package com.renrovio.zbqt.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车、下单与支付、订单、评价
 */
public class OrderApi extends Api {

    // ---------------- 购物车 ----------------

    public JsonObject cart_add(Req r) {
        State.User u = me(r);
        State.Goods g = goodsOf(r.get("goods_id"));
        int n = intOf(r, "goods_number", 1);
        if (n < 1) {
            throw fail("购买数量有误");
        }
        State.CartLine line = u.cartLine(g.goods_id);
        boolean buyNow = "1".equals(r.get("buy_now"));
        int total = line == null || buyNow ? n : line.goods_number + n;
        if (total > g.goods_number) {
            throw fail("库存不足");
        }
        if (line == null) {
            line = new State.CartLine();
            line.goods_id = g.goods_id;
            u.cart.add(line);
        }
        line.goods_number = total;
        line.add_time = now();
        return ok("加入购物车成功", null);
    }

    public JsonObject cart_update(Req r) {
        State.User u = me(r);
        State.CartLine line = u.cartLine(r.get("goods_id"));
        if (line == null) {
            throw fail("购物车中没有该商品");
        }
        int n = intOf(r, "change_num", 0);
        if (n < 1) {
            throw fail("购买数量有误");
        }
        if (n > goodsOf(line.goods_id).goods_number) {
            throw fail("库存不足");
        }
        line.goods_number = n;
        return ok("修改成功", null);
    }

    public JsonObject cart_delete(Req r) {
        State.User u = me(r);
        State.CartLine line = u.cartLine(r.get("goods_id"));
        if (line != null) {
            u.cart.remove(line);
        }
        return ok("删除成功", null);
    }

    /** 购物车商品总件数 */
    public JsonObject cart_counts(Req r) {
        State.User u = me(r);
        int num = 0;
        for (State.CartLine line : u.cart) {
            num += line.goods_number;
        }
        return ok(o("num", String.valueOf(num)));
    }

    public JsonObject cart_lists(Req r) {
        State.User u = me(r);
        Map<String, List<JsonObject>> byShop = new LinkedHashMap<>();
        for (State.CartLine line : u.cart) {
            State.Goods g = st.goods(line.goods_id);
            if (g != null) {
                byShop.computeIfAbsent(g.shop_id, k -> new ArrayList<>()).add(o("goods_id", g.goods_id,
                        "goods_name", g.goods_name, "goods_number", String.valueOf(line.goods_number),
                        "imgurl", g.imgurl, "price", m(g.shop_price)));
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : byShop.entrySet()) {
            list.add(o("shop_id", e.getKey(), "shop_name", st.shop(e.getKey()).shop_title, "lists", e.getValue()));
        }
        return ok(list);
    }

    private State.Goods goodsOf(String goodsId) {
        State.Goods g = st.goods(goodsId);
        if (g == null) {
            throw fail("商品不存在或已下架");
        }
        return g;
    }

    // ---------------- 结算 ----------------

    /** 结算时一个商家的部分 */
    private static class Part {
        State.Shop shop;
        List<State.CartLine> lines = new ArrayList<>();
        double goods;
        double ship;
        double feePt;
        double feeZz;
        double lmfMax;
    }

    /** 按商家拆分要结算的购物车商品（goods_ids 以 - 连接） */
    private List<Part> checkout(State.User u, String goodsIds) {
        Map<String, Part> parts = new LinkedHashMap<>();
        for (String id : goodsIds.split("-")) {
            if (id.isEmpty()) {
                continue;
            }
            State.CartLine line = u.cartLine(id);
            if (line == null) {
                throw fail("购物车中没有该商品");
            }
            State.Goods g = goodsOf(id);
            Part p = parts.get(g.shop_id);
            if (p == null) {
                p = new Part();
                p.shop = st.shop(g.shop_id);
                parts.put(g.shop_id, p);
            }
            if (!p.lines.contains(line)) {
                p.lines.add(line);
                p.goods = r2(p.goods + g.shop_price * line.goods_number);
            }
        }
        if (parts.isEmpty()) {
            throw fail("请选择要结算的商品");
        }
        State.Config c = st.config;
        for (Part p : parts.values()) {
            p.ship = p.goods >= c.free_over ? 0 : c.wuliu_fei;
            p.feePt = r2(p.goods * c.fei_pt_rate);
            p.feeZz = r2(p.goods * c.fei_zz_rate);
            p.lmfMax = r2(p.goods * c.lmf_max_rate * c.lmf_rate);
        }
        return new ArrayList<>(parts.values());
    }

    /** 库存不足的商品名，都够时为 null */
    private String shortOf(List<Part> parts) {
        for (Part p : parts) {
            for (State.CartLine line : p.lines) {
                State.Goods g = st.goods(line.goods_id);
                if (line.goods_number > g.goods_number) {
                    return g.goods_name;
                }
            }
        }
        return null;
    }

    /** 确认订单：所选商品按商家分组，带收货地址、运费、发票税费与可用余额积分 */
    public JsonObject orders_comein(Req r) {
        State.User u = me(r);
        List<Part> parts = checkout(u, r.get("goods_ids"));
        State.Address a = r.has("address_id") ? u.address(r.get("address_id")) : u.defaultAddress();
        double goods = 0;
        double ship = 0;
        double feePt = 0;
        double feeZz = 0;
        List<JsonObject> lists = new ArrayList<>();
        for (Part p : parts) {
            goods += p.goods;
            ship += p.ship;
            feePt += p.feePt;
            feeZz += p.feeZz;
            List<JsonObject> items = new ArrayList<>();
            for (State.CartLine line : p.lines) {
                State.Goods g = st.goods(line.goods_id);
                items.add(o("goods_id", g.goods_id, "goods_name", g.goods_name, "goods_number", String.valueOf(line.goods_number),
                        "goods_price", m(g.shop_price), "imgurl", g.imgurl));
            }
            lists.add(o("shop_id", p.shop.shop_id, "shop_title", p.shop.shop_title, "dhpoint_max", m(p.lmfMax),
                    "wuliu_fei", m(p.ship), "wuliu_fei_freetip", "满" + BigDecimal.valueOf(st.config.free_over).stripTrailingZeros().toPlainString() + "元包邮",
                    "goods_lists", items));
        }
        String shortName = shortOf(parts);
        return ok(o("address_id", a == null ? "" : a.address_id, "consignee", a == null ? "" : a.consignee,
                "mobile", a == null ? "" : a.mobile, "address", a == null ? "" : st.area(a) + " " + a.address,
                "goods_money", m(goods), "wuliu_money", m(ship), "order_money", m(goods + ship),
                "user_money", m(u.user_money), "pay_points", m(u.pay_points), "dhpoint", m(u.dhpoint),
                "shop_fei_pt", m(feePt), "shop_fei_zz", m(feeZz),
                "not_commit", shortName == null ? "0" : "1", "not_describe", shortName == null ? "" : shortName + "库存不足",
                "lists", lists));
    }

    /** 提交订单：每个商家一个订单，扣除余额（surplus）与积分（jf_dec），返回需支付的金额与支付参数 */
    public JsonObject orders_comein_act(Req r) {
        State.User u = me(r);
        List<Part> parts = checkout(u, r.get("goods_ids"));
        State.Address a = u.address(r.get("address_id"));
        if (a == null) {
            throw fail("请填写收货地址");
        }
        String shortName = shortOf(parts);
        if (shortName != null) {
            throw fail(shortName + "库存不足");
        }
        int invType = intOf(r, "inv_type", 0);
        if (invType < 0 || invType > 2) {
            throw fail("发票类型有误");
        }
        String fpName = invType == 2 && "2".equals(r.get("inv_payee_type")) ? r.get("vat_inv_company_name") : r.get("fp_name");
        if (invType > 0 && fpName.isEmpty()) {
            throw fail("请填写发票抬头");
        }
        double surplus = r.has("surplus") ? num(r, "surplus", "使用的余额有误") : 0;
        if (surplus < 0) {
            throw fail("使用的余额有误");
        }
        if (surplus > u.user_money) {
            throw fail("余额不足");
        }
        // jf_dec：商家id-中本分-联盟分，多个以 _ 连接
        Map<String, double[]> jf = new LinkedHashMap<>();
        double zbfAll = 0;
        double lmfAll = 0;
        for (String item : r.get("jf_dec").split("_")) {
            if (item.isEmpty()) {
                continue;
            }
            String[] f = item.split("-");
            double[] v;
            try {
                v = new double[]{r2(Double.parseDouble(f[1])), r2(Double.parseDouble(f[2]))};
            } catch (RuntimeException e) {
                throw fail("积分抵扣有误");
            }
            if (v[0] < 0 || v[1] < 0) {
                throw fail("积分抵扣有误");
            }
            jf.put(f[0], v);
            zbfAll += v[0];
            lmfAll += v[1];
        }
        if (r2(zbfAll) > u.pay_points) {
            throw fail("中本分不足");
        }
        if (r2(lmfAll) > u.dhpoint) {
            throw fail("联盟分不足");
        }
        double lmfRate = st.config.lmf_rate;
        for (Part p : parts) {
            double[] v = jf.containsKey(p.shop.shop_id) ? jf.get(p.shop.shop_id) : new double[2];
            if (v[1] > p.lmfMax) {
                throw fail("超过最大可抵扣联盟分");
            }
            if (r2(v[0] + v[1] / lmfRate) > total(p, invType)) {
                throw fail("积分抵扣超过了" + p.shop.shop_title + "的订单金额");
            }
        }

        String area = st.area(a) + " " + a.address;
        double left = surplus;
        double payMoney = 0;
        String paySn = null;
        for (Part p : parts) {
            double[] v = jf.containsKey(p.shop.shop_id) ? jf.get(p.shop.shop_id) : new double[2];
            State.Order ord = new State.Order();
            ord.order_id = st.nextId();
            ord.order_sn = newSn();
            paySn = paySn == null ? ord.order_sn : paySn;
            ord.pay_sn = paySn;
            ord.user_id = u.user_id;
            ord.shop_id = p.shop.shop_id;
            ord.add_time = now();
            ord.consignee = a.consignee;
            ord.mobile = a.mobile;
            ord.address = area;
            ord.pay_id = "1".equals(r.get("pay_id")) ? "1" : "2";
            ord.best_time = r.get("best_time").matches("[123]") ? r.get("best_time") : "1";
            ord.postscript = r.get("postscript");
            ord.inv_type = invType;
            ord.fp_name = invType > 0 ? fpName : "";
            for (State.CartLine line : p.lines) {
                State.Goods g = st.goods(line.goods_id);
                State.OrderGoods og = new State.OrderGoods();
                og.goods_id = g.goods_id;
                og.goods_name = g.goods_name;
                og.goods_price = g.shop_price;
                og.goods_number = line.goods_number;
                og.imgurl = g.imgurl;
                ord.goods.add(og);
                g.goods_number -= line.goods_number;
                g.sales += line.goods_number;
                u.cart.remove(line);
            }
            ord.money_goods = p.goods;
            ord.money_ship = p.ship;
            ord.money_fee = invType == 1 ? p.feePt : invType == 2 ? p.feeZz : 0;
            ord.money_zbf = v[0];
            ord.money_lmf = v[1];
            double rest = r2(total(p, invType) - v[0] - v[1] / lmfRate);
            ord.money_self = r2(Math.min(left, rest));
            left = r2(left - ord.money_self);
            ord.money_real = r2(rest - ord.money_self);
            payMoney = r2(payMoney + ord.money_real);
            ord.order_status = ord.money_real == 0 ? "1" : "0";
            ord.pay_time = ord.money_real == 0 ? now() : 0;
            ord.wl_status = "0";
            ord.pl_status = "0";
            st.orders.add(ord);
            change(u, 1, -ord.money_self, "订单" + ord.order_sn + "使用余额");
            change(u, 2, -ord.money_zbf, "订单" + ord.order_sn + "抵扣中本分");
            change(u, 3, -ord.money_lmf, "订单" + ord.order_sn + "抵扣联盟分");
        }
        return ok(payMoney == 0 ? "支付成功" : "下单成功", payData(paySn, payMoney, "中本商城订单"));
    }

    /** 一个商家的订单总额：商品 + 运费 + 发票税费 */
    private static double total(Part p, int invType) {
        return r2(p.goods + p.ship + (invType == 1 ? p.feePt : invType == 2 ? p.feeZz : 0));
    }

    /** 支付一个待付款订单 */
    public JsonObject orders_pay(Req r) {
        State.Order ord = myOrder(r);
        if (!"0".equals(ord.order_status)) {
            throw fail("订单已支付或已取消");
        }
        if (r.get("pay_id").matches("[12]")) {
            ord.pay_id = r.get("pay_id");
        }
        return ok(payData(ord.order_sn, ord.money_real, "中本商城订单"));
    }

    // ---------------- 订单 ----------------

    /** 订单所在的标签：1 待付款 2 待发货 3 待收货 4 已完成，已取消的只在全部中 */
    private static int tab(State.Order ord) {
        switch (ord.order_status) {
            case "0":
                return 1;
            case "1":
                return "1".equals(ord.wl_status) ? 3 : 2;
            case "2":
                return 4;
            default:
                return -1;
        }
    }

    private static String statusTip(State.Order ord) {
        switch (tab(ord)) {
            case 1:
                return "待付款";
            case 2:
                return "待发货";
            case 3:
                return "待收货";
            case 4:
                return "已完成";
            default:
                return "已取消";
        }
    }

    private State.Order myOrder(Req r) {
        State.User u = me(r);
        State.Order ord = st.order(r.get("order_id"));
        if (ord == null || !ord.user_id.equals(u.user_id)) {
            throw fail("订单不存在");
        }
        return ord;
    }

    private static int count(State.Order ord) {
        int n = 0;
        for (State.OrderGoods g : ord.goods) {
            n += g.goods_number;
        }
        return n;
    }

    public JsonObject orders_lists(Req r) {
        State.User u = me(r);
        int type = intOf(r, "type", 0);
        int[] counts = new int[5];
        List<State.Order> list = new ArrayList<>();
        for (State.Order ord : st.ordersOf(u.user_id)) {
            counts[0]++;
            if (tab(ord) > 0) {
                counts[tab(ord)]++;
            }
            if (type == 0 || tab(ord) == type) {
                list.add(ord);
            }
        }
        List<JsonObject> items = new ArrayList<>();
        for (State.Order ord : page(list, r)) {
            List<JsonObject> goods = new ArrayList<>();
            for (State.OrderGoods g : ord.goods) {
                goods.add(o("goods_id", g.goods_id, "goods_name", g.goods_name, "goods_price", m(g.goods_price),
                        "goods_number", String.valueOf(g.goods_number), "imgurl", g.imgurl));
            }
            items.add(o("order_id", ord.order_id, "order_sn", ord.order_sn, "add_time", String.valueOf(ord.add_time),
                    "shop_id", ord.shop_id, "shop_title", st.shop(ord.shop_id).shop_title,
                    "order_status", ord.order_status, "order_status_tip", statusTip(ord), "wl_status", ord.wl_status,
                    "pl_status", ord.pl_status, "issh_status", "2".equals(ord.wl_status) ? "1" : "0", "auto_sh_day", ord.auto_sh_day,
                    "order_number", String.valueOf(count(ord)),
                    "goods_amount", m(ord.money_goods + ord.money_ship + ord.money_fee), "goods_amount_pay", m(ord.money_real),
                    "goods_lists", goods));
        }
        return ok(o("page_index", pageIndex(r), "shop_count", counts[0] + "|" + counts[1] + "|" + counts[2] + "|" + counts[3] + "|" + counts[4],
                "lists", items));
    }

    public JsonObject orders_views(Req r) {
        State.Order ord = myOrder(r);
        List<JsonObject> goods = new ArrayList<>();
        for (State.OrderGoods g : ord.goods) {
            goods.add(o("goods_id", g.goods_id, "goods_name", g.goods_name, "price", m(g.goods_price),
                    "goods_number", String.valueOf(g.goods_number), "imgurl", g.imgurl));
        }
        State.Shop s = st.shop(ord.shop_id);
        String[] ship = {"", "工作日送货", "周末送货", "工作日、周末均可送货"};
        String[] fp = {"不开发票", "普通发票", "增值税发票"};
        String[] wl = {"未发货", "已发货", "已收货"};
        return ok(o("order_id", ord.order_id, "order_sn", ord.order_sn, "add_time", String.valueOf(ord.add_time),
                "pay_time", String.valueOf(ord.pay_time), "order_status", ord.order_status, "order_status_tip", statusTip(ord),
                "wl_status", ord.wl_status, "wl_status_tips", wl[Integer.parseInt(ord.wl_status)], "pl_status", ord.pl_status,
                "consignee", ord.consignee, "mobile", ord.mobile, "address", ord.address,
                "fp_type", fp[ord.inv_type], "fp_name", ord.fp_name, "postscript", ord.postscript,
                "ship_tip", ship[Integer.parseInt(ord.best_time)],
                "pay_way_tip", ord.money_real == 0 ? "余额/积分支付" : "1".equals(ord.pay_id) ? "支付宝" : "微信支付",
                "order_number", String.valueOf(count(ord)), "goods_amount", m(ord.money_goods),
                "money_goods", m(ord.money_goods), "money_ship", m(ord.money_ship), "money_fee", m(ord.money_fee),
                "money_jf", m(ord.money_zbf + ord.money_lmf / st.config.lmf_rate), "money_self", m(ord.money_self),
                "money_real", m(ord.money_real),
                "lists", o("shop_id", s.shop_id, "shop_name", s.shop_title, "goods_zong", String.valueOf(count(ord)),
                        "zong_price", m(ord.money_goods), "goods", goods)));
    }

    /** 取消待付款订单：退回余额、积分与库存 */
    public JsonObject orders_cancel(Req r) {
        State.Order ord = myOrder(r);
        if (!"0".equals(ord.order_status)) {
            throw fail("只能取消待付款的订单");
        }
        State.User u = st.user(ord.user_id);
        ord.order_status = "3";
        change(u, 1, ord.money_self, "取消订单" + ord.order_sn + "退回余额");
        change(u, 2, ord.money_zbf, "取消订单" + ord.order_sn + "退回中本分");
        change(u, 3, ord.money_lmf, "取消订单" + ord.order_sn + "退回联盟分");
        for (State.OrderGoods og : ord.goods) {
            State.Goods g = st.goods(og.goods_id);
            if (g != null) {
                g.goods_number += og.goods_number;
                g.sales = Math.max(0, g.sales - og.goods_number);
            }
        }
        return ok("订单已取消", null);
    }

    /** 确认收货：待收货 → 已完成 */
    public JsonObject orders_sure_sh(Req r) {
        State.Order ord = myOrder(r);
        if (tab(ord) != 3) {
            throw fail("该订单当前不能确认收货");
        }
        ord.order_status = "2";
        ord.wl_status = "2";
        ord.pl_status = "0";
        ord.auto_sh_day = "";
        return ok("已确认收货", null);
    }

    // ---------------- 评价 ----------------

    /** 待评价：已完成订单中还没评价的商品 */
    public JsonObject comment_comment_goods(Req r) {
        State.User u = me(r);
        List<JsonObject> all = new ArrayList<>();
        for (State.Order ord : st.ordersOf(u.user_id)) {
            if ("2".equals(ord.order_status)) {
                for (State.OrderGoods g : ord.goods) {
                    if (st.comment(u.user_id, ord.order_id, g.goods_id) == null) {
                        all.add(reviewItem(ord, g));
                    }
                }
            }
        }
        return ok(o("page_index", pageIndex(r), "lists", page(all, r)));
    }

    private static JsonObject reviewItem(State.Order ord, State.OrderGoods g) {
        return o("order_id", ord.order_id, "goods_id", g.goods_id, "goods_name", g.goods_name, "imgurl", g.imgurl,
                "price", m(g.goods_price), "add_time", String.valueOf(ord.add_time));
    }

    /** 已评价 */
    public JsonObject comment_comment_list(Req r) {
        State.User u = me(r);
        List<JsonObject> all = new ArrayList<>();
        for (State.Comment c : State.newestFirst(st.commentsOf(u.user_id), c -> c.contents_time)) {
            State.Order ord = st.order(c.order_id);
            for (State.OrderGoods g : ord.goods) {
                if (g.goods_id.equals(c.goods_id)) {
                    JsonObject item = reviewItem(ord, g);
                    fill(item, c, u);
                    all.add(item);
                }
            }
        }
        return ok(o("page_index", pageIndex(r), "lists", page(all, r)));
    }

    private static void fill(JsonObject item, State.Comment c, State.User author) {
        item.addProperty("contents", c.contents);
        item.addProperty("contents_time", String.valueOf(c.contents_time));
        item.addProperty("contents_reply", c.contents_reply);
        item.addProperty("contents_reply_time", c.contents_reply_time == 0 ? "" : String.valueOf(c.contents_reply_time));
        item.addProperty("stars", String.valueOf(r2((c.stars1 + c.stars2 + c.stars3 + c.stars4) / 4)));
        item.addProperty("user_id", author.user_id);
        item.addProperty("user_name", mask(author.user_name));
        item.addProperty("user_img", author.user_img);
    }

    /** 一个订单的商品及是否已评价（status "1"） */
    public JsonObject comment_comment_list_select(Req r) {
        State.Order ord = myOrder(r);
        JsonArray list = new JsonArray();
        for (State.OrderGoods g : ord.goods) {
            JsonObject item = reviewItem(ord, g);
            item.addProperty("status", st.comment(ord.user_id, ord.order_id, g.goods_id) == null ? "0" : "1");
            list.add(item);
        }
        return ok(list);
    }

    public JsonObject comment_comment_add(Req r) {
        State.Order ord = myOrder(r);
        if (!"2".equals(ord.order_status)) {
            throw fail("订单完成后才能评价");
        }
        boolean inOrder = false;
        for (State.OrderGoods g : ord.goods) {
            inOrder |= g.goods_id.equals(r.get("goods_id"));
        }
        if (!inOrder) {
            throw fail("该订单中没有此商品");
        }
        if (st.comment(ord.user_id, ord.order_id, r.get("goods_id")) != null) {
            throw fail("该商品已评价");
        }
        String contents = r.get("contents");
        if (contents.isEmpty()) {
            throw fail("请填写评论内容");
        }
        if (contents.length() > 100) {
            throw fail("评论内容不能超过100字");
        }
        double[] stars = new double[4];
        for (int i = 0; i < 4; i++) {
            stars[i] = num(r, "stars" + (i + 1), "商品星级不能为空");
            if (stars[i] <= 0 || stars[i] > 5) {
                throw fail("商品星级不能为空");
            }
        }
        State.Comment c = new State.Comment();
        c.comment_id = st.nextId();
        c.user_id = ord.user_id;
        c.goods_id = r.get("goods_id");
        c.order_id = ord.order_id;
        c.contents = contents;
        c.stars1 = stars[0];
        c.stars2 = stars[1];
        c.stars3 = stars[2];
        c.stars4 = stars[3];
        c.contents_time = now();
        st.comments.add(c);
        boolean all = true;
        for (State.OrderGoods g : ord.goods) {
            all &= st.comment(ord.user_id, ord.order_id, g.goods_id) != null;
        }
        if (all) {
            ord.pl_status = "1";
        }
        return ok("评论成功", null);
    }

    /** 商品的评价，新的在前 */
    public JsonObject comment_comment_goods_list(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (State.Comment c : State.newestFirst(st.comments, c -> c.contents_time)) {
            if (c.goods_id.equals(r.get("goods_id"))) {
                State.User author = st.user(c.user_id);
                JsonObject item = new JsonObject();
                fill(item, c, author);
                item.addProperty("imgurl", author.user_img);
                all.add(item);
            }
        }
        return ok(o("page_index", pageIndex(r), "lists", page(all, r)));
    }
}
