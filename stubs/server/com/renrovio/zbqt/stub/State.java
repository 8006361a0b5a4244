// Stand-in for the app's shop server, used by the tests and the start: the data it holds in memory.
package com.renrovio.zbqt.stub;

import com.google.gson.Gson;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToLongFunction;

/**
 * 商城服务端的内存数据，由 seed.json 载入（字段名即 json 的键）
 */
public class State {

    public Config config = new Config();
    public List<Category> categories = new ArrayList<>();
    public List<Brand> brands = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>();
    public List<Shop> shops = new ArrayList<>();
    public Home home = new Home();
    public List<ArticleCat> article_cats = new ArrayList<>();
    public List<Article> articles = new ArrayList<>();
    public List<Region> regions = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<StorePay> store_pays = new ArrayList<>();
    public List<Sms> sms = new ArrayList<>();
    /** 上传的图片：图片服务器上的路径 → 内容 */
    public transient Map<String, byte[]> uploads = new HashMap<>();
    /** 新建记录的编号 */
    public int seq = 10000;

    /** 按时间从新到旧排列（时间相同时后加入的在前） */
    public static <T> List<T> newestFirst(List<T> list, ToLongFunction<T> time) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        copy.sort(Comparator.comparingLong(time).reversed());
        return copy;
    }

    static State load(Reader reader) {
        return new Gson().fromJson(reader, State.class);
    }

    public String nextId() {
        return String.valueOf(++seq);
    }

    // ---------------- 查询 ----------------

    /** 按 user_id 或手机号（user_name）查会员 */
    public User user(String idOrMobile) {
        for (User u : users) {
            if (u.user_id.equals(idOrMobile) || u.user_name.equals(idOrMobile)) {
                return u;
            }
        }
        return null;
    }

    public Goods goods(String goodsId) {
        for (Goods g : goods) {
            if (g.goods_id.equals(goodsId)) {
                return g;
            }
        }
        return null;
    }

    public Shop shop(String shopId) {
        for (Shop s : shops) {
            if (s.shop_id.equals(shopId)) {
                return s;
            }
        }
        return null;
    }

    public Order order(String orderId) {
        for (Order o : orders) {
            if (o.order_id.equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    /** 某会员的订单，新的在前 */
    public List<Order> ordersOf(String userId) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.user_id.equals(userId)) {
                list.add(o);
            }
        }
        return newestFirst(list, o -> o.add_time);
    }

    /** 某会员发表的评论 */
    public List<Comment> commentsOf(String userId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.user_id.equals(userId)) {
                list.add(c);
            }
        }
        return list;
    }

    public Comment comment(String userId, String orderId, String goodsId) {
        for (Comment c : comments) {
            if (c.user_id.equals(userId) && c.order_id.equals(orderId) && c.goods_id.equals(goodsId)) {
                return c;
            }
        }
        return null;
    }

    /** 分类（任意一级） */
    public Category category(String catId) {
        for (Category top : categories) {
            if (top.cat_id.equals(catId)) {
                return top;
            }
            for (Category sub : top.lists) {
                if (sub.cat_id.equals(catId)) {
                    return sub;
                }
            }
        }
        return null;
    }

    public Brand brand(String brandId) {
        for (Brand b : brands) {
            if (b.brand_id.equals(brandId)) {
                return b;
            }
        }
        return null;
    }

    /** 省市区名称 */
    public String regionName(String regionId) {
        for (Region p : regions) {
            if (p.region_id.equals(regionId)) {
                return p.region_name;
            }
            for (Region c : p.lists) {
                if (c.region_id.equals(regionId)) {
                    return c.region_name;
                }
                for (Region d : c.lists) {
                    if (d.region_id.equals(regionId)) {
                        return d.region_name;
                    }
                }
            }
        }
        return null;
    }

    /** 地址的省市区：广东省 广州市 天河区 */
    public String area(Address a) {
        return regionName(a.province) + " " + regionName(a.city) + " " + regionName(a.district);
    }

    /** 最近一次发给该手机号的短信验证码 */
    public String smsCode(String mobile) {
        String code = null;
        for (Sms s : sms) {
            if (s.user_name.equals(mobile)) {
                code = s.yzm;
            }
        }
        return code;
    }

    // ---------------- 数据 ----------------

    public static class Config {
        public double wuliu_fei;         // 每个商家的运费
        public double free_over;         // 满额包邮
        public double fei_pt_rate;       // 普通发票税率
        public double fei_zz_rate;       // 增值税发票税率
        public double lmf_rate;          // 联盟分兑换比例：lmf_rate 分 = 1 元
        public double lmf_max_rate;      // 每个商家最多可用联盟分抵扣的商品金额比例
        public double store_dhpoint_rate;// 线下支付返联盟分的比例
        public int token_days;           // 登录有效天数
        public String img_host;
        public String goods_share_url;
        public String wx_appid;
        public String wx_partnerid;
        public String wx_key;
        public String alipay_appid;
        public String version_name;
        public String download_url;
        public String version_content;
    }

    public static class Category {
        public String cat_id;
        public String cat_name;
        public String imgurl;
        public List<Category> lists = new ArrayList<>();
    }

    public static class Brand {
        public String brand_id;
        public String brand_name;
    }

    public static class Goods {
        public String goods_id;
        public String goods_name;
        public String cat_id;
        public String shop_id;
        public String shop_cat_id;
        public String brand_id;
        public double shop_price;
        public int goods_number;         // 库存
        public int sales;
        public int click_count;
        public int max_score;
        public long add_time;
        public String goods_sn;
        public String goods_weight;
        public String goods_desc;
        public String imgurl;
        public List<String> imgs = new ArrayList<>();
    }

    public static class ShopCat {
        public String cat_id;
        public String cat_name;
    }

    public static class Shop {
        public String shop_id;
        public String shop_title;
        public String shop_address;
        public String shop_tel;
        public String mobile;            // 商家手机号（线下支付收款人）
        public String imgurl;
        public String jingdu;
        public String weidu;
        public String type_s;            // 联盟店类型 33..42
        public long add_time;
        public int sales;
        public int click_count;
        public List<String> flash = new ArrayList<>();
        public List<ShopCat> categories = new ArrayList<>();
        public String share_url;
        public String share_title;
        public String share_dec;
    }

    public static class Home {
        public List<Flash> flash = new ArrayList<>();
        public List<Area> area = new ArrayList<>();
        public List<Notice> notices = new ArrayList<>();
    }

    public static class Flash {
        public String imgurl;
        public String goods_id;
    }

    public static class Area {
        public String imgurl;
        public String cat_id;
    }

    public static class Notice {
        public String id;
        public String title;
        public long add_time;
    }

    public static class ArticleCat {
        public String cat_id;
        public String cat_name;
    }

    public static class Article {
        public String article_id;
        public String cat_id;
        public String title;
        public String author;
        public String description;
        public String imgurl;
        public int click;
        public long add_time;
    }

    public static class Region {
        public String region_id;
        public String region_name;
        public List<Region> lists = new ArrayList<>();
    }

    public static class User {
        public String user_id;
        public String user_name;         // 手机号
        public String password;
        public String pay_password = ""; // "" 表示未设置
        public String user_type;
        public String user_img;
        public String real_name = "";
        public String sex = "0";
        public String birthday = "";
        public double user_money;        // 余额
        public double pay_points;        // 中本分
        public double dhpoint;           // 联盟分
        public double user_stars;
        public String pj_status = "0";   // 0 无评奖资格 1 可申请 2 已申请
        public String parent_id = "";    // 推荐人
        public long reg_time;
        public String token_user = "";
        public long token_outtime;
        public String alipay_account = "";
        public String alipay_name = "";
        public String wechat_openid = "";
        public String bank_name = "";
        public String bank_user = "";
        public String bank_no = "";
        public List<CartLine> cart = new ArrayList<>();
        public List<Address> addresses = new ArrayList<>();
        public List<String> collect_goods = new ArrayList<>();
        public List<String> collect_shops = new ArrayList<>();
        public List<Log> logs = new ArrayList<>();
        public List<Charge> charges = new ArrayList<>();
        public List<Give> gives = new ArrayList<>();
        public List<Commission> commissions = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();
        public List<Complaint> complaints = new ArrayList<>();
        public Award award;

        public CartLine cartLine(String goodsId) {
            for (CartLine line : cart) {
                if (line.goods_id.equals(goodsId)) {
                    return line;
                }
            }
            return null;
        }

        public Address address(String addressId) {
            for (Address a : addresses) {
                if (a.address_id.equals(addressId)) {
                    return a;
                }
            }
            return null;
        }

        /** 默认地址，没有时取第一个 */
        public Address defaultAddress() {
            for (Address a : addresses) {
                if ("1".equals(a.is_default)) {
                    return a;
                }
            }
            return addresses.isEmpty() ? null : addresses.get(0);
        }
    }

    public static class CartLine {
        public String goods_id;
        public int goods_number;
        public long add_time;
    }

    public static class Address {
        public String address_id;
        public String consignee;
        public String mobile;
        public String province;
        public String city;
        public String district;
        public String address;
        public String is_default = "0";
    }

    public static class Order {
        public String order_id;
        public String order_sn;
        public String pay_sn = "";       // 同一次提交的订单共用的支付单号
        public String user_id;
        public String shop_id;
        public long add_time;
        public long pay_time;
        public String order_status;      // 0 待付款 1 已付款 2 已完成 3 已取消
        public String wl_status;         // 0 未发货 1 已发货 2 已收货
        public String pl_status;         // 0 未评价 1 已评价
        public String auto_sh_day = "";
        public String consignee;
        public String mobile;
        public String address;
        public String pay_id;
        public String best_time;
        public String postscript = "";
        public int inv_type;             // 0 不开发票 1 普通发票 2 增值税发票
        public String fp_name = "";
        public List<OrderGoods> goods = new ArrayList<>();
        public double money_goods;
        public double money_ship;
        public double money_fee;
        public double money_zbf;         // 抵扣的中本分
        public double money_lmf;         // 抵扣的联盟分
        public double money_self;        // 使用的余额
        public double money_real;        // 需第三方支付的金额
    }

    public static class OrderGoods {
        public String goods_id;
        public String goods_name;
        public double goods_price;
        public int goods_number;
        public String imgurl;
    }

    public static class Comment {
        public String comment_id;
        public String user_id;
        public String goods_id;
        public String order_id;
        public String contents;
        public double stars1;
        public double stars2;
        public double stars3;
        public double stars4;
        public long contents_time;
        public String contents_reply = "";
        public long contents_reply_time;
    }

    /** 余额、积分变动 */
    public static class Log {
        public int type;                 // 1 余额 2 中本分 3 联盟分
        public double change_num;
        public String change_desc;
        public long change_time;
    }

    /** 充值、提现 */
    public static class Charge {
        public String id;
        public String sn;
        public int type;                 // 1 充值 2 提现
        public double amount;
        public int pay_type;             // 1 支付宝 2 微信 3 银行卡
        public int is_paid;              // 0 未完成 1 已完成 2 已取消
        public long add_time;
        public String user_note = "";
    }

    /** 积分转赠 */
    public static class Give {
        public String id;
        public String to_user;
        public double score;
        public int score_type;           // 1 联盟分 2 中本分
        public long add_time;
    }

    /** 推荐会员带来的佣金 */
    public static class Commission {
        public String from_user_id;
        public String order_sn;
        public double change_num;
        public String status_tips;
        public long add_time;
    }

    public static class Message {
        public String msg_id;
        public int msg_type;             // 0 留言 1 投诉 2 询问 3 售后 4 求购
        public String msg_title;
        public String msg_content;
        public long msg_time;
    }

    public static class Complaint {
        public String id;
        public int type;                 // 0 投诉商家 1 投诉商品 2 意见反馈
        public String msg_title;
        public String msg_content;
        public String name;
        public String tel;
        public long add_time;
    }

    /** 评奖员工 */
    public static class Award {
        public String user_img;
        public String user_name;
        public String user_phone;
        public int sh_status;            // 0 审核中 1 审核通过 2 审核未通过 3 已过期
        public int pj_status;            // 0 未评奖 1 已获奖 2 未获奖
        public long add_time;
    }

    /** 线下支付 */
    public static class StorePay {
        public String sn;
        public String user_id;
        public String shop_id;
        public double amount;
        public double user_money;
        public double pay_points;
        public double pay_money;
        public double dhpoint;
        public String cid = "";
        public boolean paid;
        public long add_time;
    }

    public static class Sms {
        public String user_name;
        public String yzm;
        public long time;
    }
}
