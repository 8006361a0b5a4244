// Stand-in for the app's shop server, used by the tests and the start: home, category, goods, shop and article paths.
package com.renrovio.zbqt.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 商城：首页、分类、商品、商家（含联盟店）与文章
 */
public class MallApi extends Api {

    // ---------------- 首页 ----------------

    public JsonObject first_flash(Req r) {
        JsonArray list = new JsonArray();
        for (State.Flash f : st.home.flash) {
            list.add(o("imgurl", f.imgurl, "goods_id", f.goods_id));
        }
        return ok(list);
    }

    public JsonObject first_area(Req r) {
        JsonArray list = new JsonArray();
        for (State.Area a : st.home.area) {
            list.add(o("imgurl", a.imgurl, "cat_id", a.cat_id));
        }
        return ok(list);
    }

    /** 滚动公告：num 为每一栏的条数，首页两栏共取 2×num 条，新的在前 */
    public JsonObject first_notice_list(Req r) {
        List<State.Notice> all = new ArrayList<>(st.home.notices);
        all.sort(Comparator.comparingLong((State.Notice n) -> n.add_time).reversed());
        int num = Math.max(1, intOf(r, "num", 10));
        JsonArray list = new JsonArray();
        for (State.Notice n : all.subList(0, Math.min(all.size(), num * 2))) {
            list.add(o("id", n.id, "title", n.title, "add_time", String.valueOf(n.add_time)));
        }
        return ok(list);
    }

    /** 首页分类楼层：page_index 从 0 开始，每页两个一级分类，各带销量最高的商品 */
    public JsonObject first_class_pro(Req r) {
        int index = Math.max(0, intOf(r, "page_index", 0));
        JsonArray list = new JsonArray();
        for (int i = index * 2; i < Math.min(st.categories.size(), index * 2 + 2); i++) {
            State.Category c = st.categories.get(i);
            List<State.Goods> goods = inCategory(c.cat_id);
            goods.sort(Comparator.comparingInt((State.Goods g) -> g.sales).reversed());
            List<JsonObject> items = new ArrayList<>();
            for (State.Goods g : goods.subList(0, Math.min(6, goods.size()))) {
                items.add(goodsItem(g));
            }
            list.add(o("cat_id", c.cat_id, "cat_name", c.cat_name, "imgurl", c.imgurl, "lists", items));
        }
        return ok(list.size() == 0 ? "没有更多了" : "成功", list);
    }

    static JsonObject goodsItem(State.Goods g) {
        return o("goods_id", g.goods_id, "goods_name", g.goods_name, "imgurl", g.imgurl, "price", m(g.shop_price));
    }

    // ---------------- 分类 ----------------

    public JsonObject category_lists(Req r) {
        JsonArray list = new JsonArray();
        for (State.Category top : st.categories) {
            List<JsonObject> subs = new ArrayList<>();
            subs.add(o("cat_id", top.cat_id, "cat_name", top.cat_name, "imgurl", top.imgurl));   // 全部
            for (State.Category sub : top.lists) {
                subs.add(o("cat_id", sub.cat_id, "cat_name", sub.cat_name, "imgurl", sub.imgurl));
            }
            list.add(o("cat_id", top.cat_id, "cat_name", top.cat_name, "imgurl", top.imgurl, "lists", subs));
        }
        return ok(list);
    }

    public JsonObject category_lists_search(Req r) {
        String key = r.get("cat_name");
        if (key.isEmpty()) {
            throw fail("请输入分类关键字");
        }
        JsonArray list = new JsonArray();
        for (State.Category top : st.categories) {
            for (State.Category sub : top.lists) {
                if (sub.cat_name.contains(key)) {
                    list.add(o("cat_id", sub.cat_id, "cat_name", sub.cat_name, "imgurl", sub.imgurl));
                }
            }
        }
        return ok(list);
    }

    /** 分类下的商品（一级分类含其下级）；"0" 或空为全部 */
    private List<State.Goods> inCategory(String catId) {
        List<State.Goods> list = new ArrayList<>();
        if (catId.isEmpty() || "0".equals(catId)) {
            list.addAll(st.goods);
            return list;
        }
        State.Category c = st.category(catId);
        if (c == null) {
            return list;
        }
        for (State.Goods g : st.goods) {
            boolean in = g.cat_id.equals(c.cat_id);
            for (State.Category sub : c.lists) {
                in |= g.cat_id.equals(sub.cat_id);
            }
            if (in) {
                list.add(g);
            }
        }
        return list;
    }

    // ---------------- 商品 ----------------

    public JsonObject goods_goods_list(Req r) {
        String catId = r.get("cat_id");
        List<State.Goods> base = inCategory(catId);
        String name = r.get("goods_name").toLowerCase();
        base.removeIf(g -> !g.goods_name.toLowerCase().contains(name));

        // 筛选项：当前结果中的品牌、可继续细分的分类
        List<JsonObject> brands = new ArrayList<>();
        for (State.Brand b : st.brands) {
            for (State.Goods g : base) {
                if (g.brand_id.equals(b.brand_id)) {
                    brands.add(o("brand_id", b.brand_id, "brand_name", b.brand_name));
                    break;
                }
            }
        }
        State.Category cat = st.category(catId);
        List<State.Category> subs = cat == null ? st.categories
                : cat.lists.isEmpty() ? Collections.singletonList(cat) : cat.lists;
        List<JsonObject> cats = new ArrayList<>();
        for (State.Category c : subs) {
            cats.add(o("cat_id", c.cat_id, "cat_name", c.cat_name));
        }
        JsonObject selects = o("brand_lists", brands, "cat_name", cat == null ? "全部分类" : cat.cat_name, "cat_lists", cats);

        List<State.Goods> list = new ArrayList<>(base);
        if (r.has("select_brand_id")) {
            list.removeIf(g -> !g.brand_id.equals(r.get("select_brand_id")));
        }
        if (r.has("select_cat_id")) {
            list.retainAll(inCategory(r.get("select_cat_id")));
        }
        if (r.has("select_price_start")) {
            double start = num(r, "select_price_start", "价格区间有误");
            list.removeIf(g -> g.shop_price < start);
        }
        if (r.has("select_price_end")) {
            double end = num(r, "select_price_end", "价格区间有误");
            list.removeIf(g -> g.shop_price > end);
        }
        Comparator<State.Goods> order;
        switch (r.get("sort_flag")) {
            case "2":
                order = Comparator.comparingInt(g -> g.sales);
                break;
            case "3":
                order = Comparator.comparingInt(g -> g.click_count);
                break;
            case "4":
                order = Comparator.comparingDouble(g -> g.shop_price);
                break;
            default:
                order = Comparator.comparingLong(g -> g.add_time);
        }
        list.sort("1".equals(r.get("sort_asc")) ? order : order.reversed());
        List<JsonObject> items = new ArrayList<>();
        for (State.Goods g : page(list, r)) {
            items.add(goodsItem(g));
        }
        return ok(o("page_index", pageIndex(r), "lists", items, "selects", selects));
    }

    public JsonObject goods_details(Req r) {
        State.Goods g = st.goods(r.get("goods_id"));
        if (g == null) {
            throw fail("商品不存在或已下架");
        }
        g.click_count++;
        State.Shop s = st.shop(g.shop_id);
        State.Brand b = st.brand(g.brand_id);
        State.User u = st.user(r.get("user_id"));
        int plNums = 0;
        for (State.Comment c : st.comments) {
            if (c.goods_id.equals(g.goods_id)) {
                plNums++;
            }
        }
        List<JsonObject> imgs = new ArrayList<>();
        for (String img : g.imgs) {
            imgs.add(o("imgurl", img));
        }
        return ok(o("goods_id", g.goods_id, "goods_name", g.goods_name, "shop_price", m(g.shop_price),
                "pl_nums", String.valueOf(plNums), "buy_times", String.valueOf(g.sales),
                "goods_number", String.valueOf(g.goods_number), "max_score", String.valueOf(g.max_score),
                "supplier_id", s.shop_id, "supplier_name", s.shop_title, "supplier_logo", s.imgurl, "supplier_tel", s.shop_tel,
                "goodsimg_lists", imgs, "is_collect", u != null && u.user_id.equals(r.get("user_id"))
                        && u.collect_goods.contains(g.goods_id) ? 1 : 0,
                "share_url", st.config.goods_share_url + g.goods_id, "share_title", g.goods_name,
                "share_dec", "¥" + m(g.shop_price) + "，" + s.shop_title + "好物推荐",
                "add_time", String.valueOf(g.add_time), "cat_id", g.cat_id, "click_count", String.valueOf(g.click_count),
                "goods_brand_name", b == null ? "" : b.brand_name, "goods_desc", g.goods_desc,
                "goods_img", g.imgs.isEmpty() ? g.imgurl : g.imgs.get(0), "goods_thumb", g.imgurl,
                "goods_sn", g.goods_sn, "goods_weight", g.goods_weight));
    }

    // ---------------- 商家 ----------------

    private State.Shop shopOf(Req r) {
        State.Shop s = st.shop(r.get("shop_id"));
        if (s == null) {
            throw fail("商家不存在");
        }
        return s;
    }

    public JsonObject supplier_home(Req r) {
        State.Shop s = shopOf(r);
        s.click_count++;
        State.User u = st.user(r.get("user_id"));
        List<JsonObject> flash = new ArrayList<>();
        for (String img : s.flash) {
            flash.add(o("imgurl", img));
        }
        if (flash.isEmpty()) {
            flash.add(o("imgurl", s.imgurl));
        }
        List<JsonObject> lists = new ArrayList<>();
        for (State.ShopCat c : s.categories) {
            List<JsonObject> goods = new ArrayList<>();
            for (State.Goods g : st.goods) {
                if (g.shop_id.equals(s.shop_id) && c.cat_id.equals(g.shop_cat_id)) {
                    goods.add(goodsItem(g));
                }
            }
            if (!goods.isEmpty()) {
                lists.add(o("cat_id", c.cat_id, "cat_name", c.cat_name, "goods_lists", goods));
            }
        }
        return ok(o("shop_id", s.shop_id, "shop_title", s.shop_title, "shop_address", s.shop_address,
                "shop_tel", s.shop_tel, "imgurl", s.imgurl, "jingdu", s.jingdu, "weidu", s.weidu,
                "is_collect", u != null && u.user_id.equals(r.get("user_id")) && u.collect_shops.contains(s.shop_id) ? 1 : 0,
                "share_url", s.share_url, "share_title", s.share_title, "share_dec", s.share_dec,
                "flash", flash, "lists", lists));
    }

    public JsonObject supplier_category(Req r) {
        State.Shop s = shopOf(r);
        JsonArray list = new JsonArray();
        for (State.ShopCat c : s.categories) {
            list.add(o("cat_id", c.cat_id, "cat_name", c.cat_name));
        }
        return ok(list);
    }

    public JsonObject supplier_goods_list(Req r) {
        State.Shop s = shopOf(r);
        String catId = r.get("cat_id");
        List<State.Goods> all = new ArrayList<>();
        for (State.Goods g : st.goods) {
            if (g.shop_id.equals(s.shop_id) && (catId.isEmpty() || "0".equals(catId) || catId.equals(g.shop_cat_id))) {
                all.add(g);
            }
        }
        all.sort(Comparator.comparingLong((State.Goods g) -> g.add_time).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (State.Goods g : page(all, r)) {
            items.add(goodsItem(g));
        }
        return ok(o("page_index", pageIndex(r), "lists", items));
    }

    /** 联盟店列表：type 1 全部，2 附近（按与 jingdu/weidu 的距离排序）；可按 shop_name、type_s 筛选 */
    public JsonObject supplier_lists(Req r) {
        List<State.Shop> list = new ArrayList<>();
        for (State.Shop s : st.shops) {
            if (r.has("shop_name") && !s.shop_title.contains(r.get("shop_name"))) {
                continue;
            }
            if (r.has("type_s") && !r.get("type_s").equals(s.type_s)) {
                continue;
            }
            if ("2".equals(r.get("type")) && s.jingdu.isEmpty()) {
                continue;
            }
            list.add(s);
        }
        Comparator<State.Shop> order;
        switch (r.get("sort_flag")) {
            case "2":
                order = Comparator.comparingInt(s -> s.sales);
                break;
            case "3":
                order = Comparator.comparingInt(s -> s.click_count);
                break;
            default:
                order = Comparator.comparingLong(s -> s.add_time);
        }
        list.sort("1".equals(r.get("sort_asc")) ? order : order.reversed());
        if ("2".equals(r.get("type")) && r.has("jingdu") && r.has("weidu")) {
            double lon = num(r, "jingdu", "位置信息有误");
            double lat = num(r, "weidu", "位置信息有误");
            list.sort(Comparator.comparingDouble(s -> distance(lon, lat, s)));
        }
        List<JsonObject> items = new ArrayList<>();
        for (State.Shop s : page(list, r)) {
            items.add(o("shop_id", s.shop_id, "shop_title", s.shop_title, "shop_address", s.shop_address, "imgurl", s.imgurl));
        }
        return ok(o("page_index", pageIndex(r), "lists", items));
    }

    /** 两点间距离（米） */
    private static double distance(double lon, double lat, State.Shop s) {
        double lat2 = Math.toRadians(Double.parseDouble(s.weidu));
        double lat1 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(Double.parseDouble(s.jingdu) - lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------- 文章 ----------------

    public JsonObject article_article_cat_list(Req r) {
        JsonArray list = new JsonArray();
        for (State.ArticleCat c : st.article_cats) {
            list.add(o("cat_id", c.cat_id, "cat_name", c.cat_name));
        }
        return ok(list);
    }

    public JsonObject article_article_list(Req r) {
        List<State.Article> all = new ArrayList<>();
        for (State.Article a : st.articles) {
            if (a.cat_id.equals(r.get("cat_id"))) {
                all.add(a);
            }
        }
        all.sort(Comparator.comparingLong((State.Article a) -> a.add_time).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (State.Article a : page(all, r)) {
            items.add(o("article_id", a.article_id, "title", a.title, "author", a.author, "description", a.description,
                    "imgurl", a.imgurl, "click", String.valueOf(a.click), "add_time", String.valueOf(a.add_time)));
        }
        return ok(o("page_index", pageIndex(r), "lists", items));
    }
}
