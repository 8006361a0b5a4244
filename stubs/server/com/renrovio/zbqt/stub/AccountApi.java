// Stand-in for the app's shop server, used by the tests and the start: account, address, collection and message paths.
package com.renrovio.zbqt.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员：登录注册、密码、资料、头像、收货地址、收藏、留言投诉、评奖，以及短信与版本接口
 */
public class AccountApi extends Api {

    private static final String[] MSG_TYPES = {"留言", "投诉", "询问", "售后", "求购"};

    // ---------------- 登录注册 ----------------

    public JsonObject user_login(Req r) {
        State.User u = byMobile(r.get("user_name"));
        if (u == null || !u.password.equals(r.get("password"))) {
            throw fail("账号或密码错误");
        }
        return ok("登录成功", session(u));
    }

    public JsonObject user_register(Req r) {
        String mobile = r.get("user_name");
        if (!mobile.matches("1\\d{10}")) {
            throw fail("手机号码有误");
        }
        if (byMobile(mobile) != null) {
            throw fail("该手机号已注册");
        }
        if (r.get("password").length() < 6) {
            throw fail("密码不能少于6位");
        }
        if (!r.get("password").equals(r.get("repassword"))) {
            throw fail("两次输入的密码不一致");
        }
        State.User u = new State.User();
        u.user_id = st.nextId();
        u.user_name = mobile;
        u.password = r.get("password");
        u.user_type = "普通会员";
        u.user_img = st.config.img_host + "/avatar_default.png";
        u.reg_time = now();
        st.users.add(u);
        return ok("注册成功", session(u));
    }

    private State.User byMobile(String mobile) {
        State.User u = st.user(mobile);
        return u != null && u.user_name.equals(mobile) ? u : null;
    }

    /** 新的登录凭证 */
    private JsonObject session(State.User u) {
        u.token_user = token();
        u.token_outtime = now() + st.config.token_days * 86400L;
        return o("token_user", u.token_user, "token_outtime", String.valueOf(u.token_outtime),
                "user_id", u.user_id, "user_name", u.user_name, "user_img", u.user_img,
                "user_type", u.user_type, "is_zfpwd", u.pay_password.isEmpty() ? "0" : "1");
    }

    public JsonObject tools_get_yzm_sms(Req r) {
        if (!r.get("user_name").matches("1\\d{10}")) {
            throw fail("手机号码有误");
        }
        if (!r.has("yzm")) {
            throw fail("验证码不能为空");
        }
        State.Sms sms = new State.Sms();
        sms.user_name = r.get("user_name");
        sms.yzm = r.get("yzm");
        sms.time = now();
        st.sms.add(sms);
        return ok("验证码已发送", null);
    }

    // ---------------- 密码 ----------------

    public JsonObject user_forget_pwd(Req r) {
        if (byMobile(r.get("user_name")) == null) {
            throw fail("该手机号未注册");
        }
        return ok("请输入短信验证码", null);
    }

    public JsonObject user_set_pwd(Req r) {
        State.User u = byMobile(r.get("user_name"));
        if (u == null) {
            throw fail("该手机号未注册");
        }
        u.password = newPassword(r);
        return ok("密码已重置", null);
    }

    public JsonObject user_update_pwd(Req r) {
        State.User u = me(r);
        if (!u.password.equals(r.get("oldpassword"))) {
            throw fail("原始密码错误");
        }
        u.password = newPassword(r);
        u.token_outtime = now() + st.config.token_days * 86400L;
        return ok("修改成功", o("token_outtime", String.valueOf(u.token_outtime)));
    }

    public JsonObject user_set_zfpwd(Req r) {
        State.User u = me(r);
        u.pay_password = newPassword(r);
        return ok("设置成功", o("token_outtime", String.valueOf(u.token_outtime)));
    }

    public JsonObject user_update_zfpwd(Req r) {
        State.User u = me(r);
        if (u.pay_password.isEmpty()) {
            throw fail("您还未设置支付密码");
        }
        if (!u.pay_password.equals(r.get("oldpassword"))) {
            throw fail("原始支付密码错误");
        }
        u.pay_password = newPassword(r);
        return ok("修改成功", null);
    }

    private static String newPassword(Req r) {
        String psw = r.get("password");
        if (psw.length() < 6) {
            throw fail("密码不能少于6位");
        }
        if (!psw.equals(r.get("repassword"))) {
            throw fail("两次输入的密码不一致");
        }
        return psw;
    }

    // ---------------- 资料与头像 ----------------

    public JsonObject user_info(Req r) {
        State.User u = me(r);
        return ok(o("user_name", u.user_name, "birthday", u.birthday, "real_name", u.real_name, "sex", u.sex,
                "user_img", u.user_img));
    }

    public JsonObject user_update_info(Req r) {
        State.User u = me(r);
        if (r.has("birthday")) {
            if (!r.get("birthday").matches("\\d{4}-\\d{2}-\\d{2}")) {
                throw fail("生日格式有误");
            }
            u.birthday = r.get("birthday");
        }
        if (r.has("real_name")) {
            u.real_name = r.get("real_name");
        }
        if (r.has("sex")) {
            if (!r.get("sex").matches("[012]")) {
                throw fail("性别有误");
            }
            u.sex = r.get("sex");
        }
        return ok("修改成功", null);
    }

    /** 上传图片（multipart 的 img_data）；type=2 为评奖员工照片，不改头像 */
    public JsonObject user_update_img(Req r) {
        State.User u = me(r);
        Req.Part part = r.files.get("img_data");
        if (part == null || part.data.length == 0) {
            throw fail("请选择要上传的图片");
        }
        String name = part.filename == null ? "" : part.filename.toLowerCase();
        String ext = name.endsWith(".png") ? ".png" : ".jpg";
        String path = "/upload/" + u.user_id + "_" + st.nextId() + ext;
        st.uploads.put(path, part.data);
        String url = st.config.img_host + path;
        if (!"2".equals(r.get("type"))) {
            u.user_img = url;
        }
        return ok("上传成功", o("user_img", url));
    }

    // ---------------- 收货地址 ----------------

    public JsonObject user_address_list(Req r) {
        State.User u = me(r);
        JsonArray list = new JsonArray();
        for (State.Address a : u.addresses) {
            list.add(o("address_id", a.address_id, "consignee", a.consignee, "mobile", mask(a.mobile),
                    "mobile_real", a.mobile, "area", st.area(a), "address", a.address, "is_default", a.is_default,
                    "province", a.province, "city", a.city, "district", a.district));
        }
        return ok(list);
    }

    public JsonObject user_address_edit(Req r) {
        State.User u = me(r);
        if (!r.has("consignee")) {
            throw fail("请填写收货人");
        }
        if (st.regionName(r.get("province_id")) == null || st.regionName(r.get("city_id")) == null
                || st.regionName(r.get("district_id")) == null) {
            throw fail("请填写收货地区");
        }
        if (!r.has("address")) {
            throw fail("请填写收货详细地址");
        }
        if (!r.get("mobile").matches("\\d{11}")) {
            throw fail("电话号码错误");
        }
        State.Address a;
        if (r.has("address_id")) {
            a = u.address(r.get("address_id"));
            if (a == null) {
                throw fail("地址不存在");
            }
        } else {
            a = new State.Address();
            a.address_id = st.nextId();
            u.addresses.add(a);
        }
        a.consignee = r.get("consignee");
        a.province = r.get("province_id");
        a.city = r.get("city_id");
        a.district = r.get("district_id");
        a.address = r.get("address");
        a.mobile = r.get("mobile");
        a.is_default = "1".equals(r.get("is_default")) || u.addresses.size() == 1 ? "1" : "0";
        if ("1".equals(a.is_default)) {
            setDefault(u, a);
        }
        return ok("保存成功", o("address_id", a.address_id));
    }

    public JsonObject user_address_default(Req r) {
        State.User u = me(r);
        State.Address a = u.address(r.get("address_id"));
        if (a == null) {
            throw fail("地址不存在");
        }
        setDefault(u, a);
        return ok("设置成功", null);
    }

    private static void setDefault(State.User u, State.Address a) {
        for (State.Address other : u.addresses) {
            other.is_default = other == a ? "1" : "0";
        }
    }

    public JsonObject user_address_del(Req r) {
        State.User u = me(r);
        State.Address a = u.address(r.get("address_id"));
        if (a != null) {
            u.addresses.remove(a);
            if ("1".equals(a.is_default) && !u.addresses.isEmpty()) {
                setDefault(u, u.addresses.get(0));
            }
        }
        return ok("删除成功", null);
    }

    /** 省市区三级 */
    public JsonObject user_area_select(Req r) {
        return ok(new Gson().toJsonTree(st.regions));
    }

    // ---------------- 收藏 ----------------

    public JsonObject user_collect_goods(Req r) {
        State.User u = me(r);
        List<JsonObject> all = new ArrayList<>();
        for (int i = u.collect_goods.size() - 1; i >= 0; i--) {
            State.Goods g = st.goods(u.collect_goods.get(i));
            if (g != null) {
                all.add(o("goods_id", g.goods_id, "goods_name", g.goods_name, "imgurl", g.imgurl, "price", m(g.shop_price)));
            }
        }
        return ok(o("page_index", pageIndex(r), "lists", page(all, r)));
    }

    public JsonObject user_collect_goods_add(Req r) {
        State.User u = me(r);
        if (st.goods(r.get("goods_id")) == null) {
            throw fail("商品不存在");
        }
        return collect(u.collect_goods, r.get("goods_id"), r.get("type"));
    }

    public JsonObject user_collect_shop(Req r) {
        State.User u = me(r);
        List<JsonObject> all = new ArrayList<>();
        for (int i = u.collect_shops.size() - 1; i >= 0; i--) {
            State.Shop s = st.shop(u.collect_shops.get(i));
            if (s != null) {
                all.add(o("shop_id", s.shop_id, "shop_title", s.shop_title, "imgurl", s.imgurl, "shop_address", s.shop_address));
            }
        }
        return ok(o("page_index", pageIndex(r), "lists", page(all, r)));
    }

    public JsonObject user_collect_shop_add(Req r) {
        State.User u = me(r);
        if (st.shop(r.get("shop_id")) == null) {
            throw fail("商家不存在");
        }
        return collect(u.collect_shops, r.get("shop_id"), r.get("type"));
    }

    /** type 1 收藏，2 取消收藏 */
    private static JsonObject collect(List<String> ids, String id, String type) {
        if ("1".equals(type)) {
            if (!ids.contains(id)) {
                ids.add(id);
            }
            return ok("收藏成功", null);
        }
        if ("2".equals(type)) {
            ids.remove(id);
            return ok("已取消收藏", null);
        }
        throw fail("参数错误");
    }

    // ---------------- 留言与投诉 ----------------

    public JsonObject user_feedback(Req r) {
        State.User u = me(r);
        List<JsonObject> all = new ArrayList<>();
        for (State.Message msg : State.newestFirst(u.messages, msg -> msg.msg_time)) {
            all.add(o("msg_id", msg.msg_id, "msg_title", msg.msg_title, "msg_content", msg.msg_content,
                    "msg_time", String.valueOf(msg.msg_time), "msg_type_tips", MSG_TYPES[msg.msg_type]));
        }
        return ok(o("page_index", pageIndex(r), "lists", page(all, r)));
    }

    public JsonObject user_feedback_add(Req r) {
        State.User u = me(r);
        int type = intOf(r, "type", 0);
        if (type < 0 || type >= MSG_TYPES.length) {
            throw fail("留言类型有误");
        }
        if (!r.has("msg_title")) {
            throw fail("请填写标题");
        }
        if (!r.has("msg_content")) {
            throw fail("请填写内容");
        }
        State.Message msg = new State.Message();
        msg.msg_id = st.nextId();
        msg.msg_type = type;
        msg.msg_title = r.get("msg_title");
        msg.msg_content = r.get("msg_content");
        msg.msg_time = now();
        u.messages.add(msg);
        return ok("留言成功", null);
    }

    public JsonObject user_tousu(Req r) {
        State.User u = me(r);
        int type = intOf(r, "type", 0);
        if (type < 0 || type > 2) {
            throw fail("类型有误");
        }
        if (!r.has("msg_title") || !r.has("msg_content")) {
            throw fail("请填写标题和内容");
        }
        if (!r.has("name") || !r.has("tel")) {
            throw fail("请填写称呼和电话");
        }
        State.Complaint c = new State.Complaint();
        c.id = st.nextId();
        c.type = type;
        c.msg_title = r.get("msg_title");
        c.msg_content = r.get("msg_content");
        c.name = r.get("name");
        c.tel = r.get("tel");
        c.add_time = now();
        u.complaints.add(c);
        return ok("提交成功，感谢您的反馈", null);
    }

    // ---------------- 评奖 ----------------

    public JsonObject user_pj_set(Req r) {
        State.User u = me(r);
        if ("0".equals(u.pj_status)) {
            throw fail("抱歉，未取得评奖资格");
        }
        if (!r.has("user_name")) {
            throw fail("请输入员工的称呼");
        }
        if (!r.get("user_phone").matches("1\\d{10}")) {
            throw fail("手机号码有误，请检查！");
        }
        if (!r.has("user_img")) {
            throw fail("请上传员工正面照片");
        }
        State.Award a = new State.Award();
        a.user_img = r.get("user_img");
        a.user_name = r.get("user_name");
        a.user_phone = r.get("user_phone");
        a.sh_status = 0;
        a.pj_status = 0;
        a.add_time = now();
        u.award = a;
        u.pj_status = "2";
        return ok("提交成功，请等待审核", null);
    }

    public JsonObject user_pj_look(Req r) {
        State.User u = me(r);
        State.Award a = u.award;
        if (a == null) {
            throw fail("您还未提交评奖员工");
        }
        String[] sh = {"审核中", "审核通过", "审核未通过", "已过期"};
        String[] pj = {"未评奖", "已获奖", "未获奖"};
        return ok(o("pj_status", String.valueOf(a.pj_status), "pj_status_tips", pj[a.pj_status],
                "sh_status", String.valueOf(a.sh_status), "sh_status_tips", sh[a.sh_status], "show_update", "1",
                "user_img", a.user_img, "user_name", a.user_name, "user_phone", a.user_phone));
    }

    public JsonObject user_pj_del(Req r) {
        State.User u = me(r);
        if (u.award == null) {
            throw fail("您还未提交评奖员工");
        }
        u.award = null;
        u.pj_status = "1";
        return ok("删除成功", null);
    }

    // ---------------- 微信与版本 ----------------

    /** 微信授权 code 换 openid（用于绑定微信收款） */
    public JsonObject user_wx_openid(Req r) {
        if (!r.has("code")) {
            throw fail("微信授权失败");
        }
        return ok(o("openid", "o" + md5("openid:" + r.get("code")).substring(0, 27)));
    }

    public JsonObject tools_app_version(Req r) {
        State.Config c = st.config;
        return ok(o("version_name", c.version_name, "download_url", c.download_url, "content", c.version_content));
    }
}
