/*
 * Holds one user's profile and session values as strings, including a token and its out-time, with
 * plain accessors and no validation or formatting.
 */
package com.renrovio.zbqt.model;

/**
 * 登录用户
 */
public class User {
    private String user_id;
    private String user_name;
    /**
     * user_password is stored and returned exactly as set. toString is not overridden, so Object's
     * default applies and no field values appear in it.
     */
    private String user_password;
    private String user_img;
    private String user_type;
    private String real_name;
    private String sex;
    /**
     * birthday is unparsed text, so date pickers or age calculations must parse it in whatever
     * format the source uses.
     */
    private String birthday;
    /**
     * token_user and token_outtime are stored as given. Nothing here compares the out-time with
     * the current time, so any expiry check happens in callers.
     */
    private String token_user;
    private String token_outtime;
    /**
     * is_zfpwd is a string flag, so tests should call equals on the expected literal, which also
     * returns false without throwing when the field is null.
     */
    private String is_zfpwd;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_password() {
        return user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getToken_user() {
        return token_user;
    }

    public void setToken_user(String token_user) {
        this.token_user = token_user;
    }

    public String getToken_outtime() {
        return token_outtime;
    }

    public void setToken_outtime(String token_outtime) {
        this.token_outtime = token_outtime;
    }

    public String getIs_zfpwd() {
        return is_zfpwd;
    }

    public void setIs_zfpwd(String is_zfpwd) {
        this.is_zfpwd = is_zfpwd;
    }
}
