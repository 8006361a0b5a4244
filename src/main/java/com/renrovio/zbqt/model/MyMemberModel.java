/*
 * Groups three count strings with a list of member entries, each entry a static nested type that
 * holds only an id and a name.
 */
package com.renrovio.zbqt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的会员
 */
public class MyMemberModel {
    private String user_num1;
    private String user_num2;
    private String user_num3;
    /**
     * Starts as an empty ArrayList, so getLists is non-null unless setLists is given null; the
     * setter stores the caller's list itself and the getter returns that same list.
     */
    private List<MyMemberModelInner> lists = new ArrayList<>();

    public String getUser_num1() {
        return user_num1;
    }

    public void setUser_num1(String user_num1) {
        this.user_num1 = user_num1;
    }

    public String getUser_num2() {
        return user_num2;
    }

    public void setUser_num2(String user_num2) {
        this.user_num2 = user_num2;
    }

    public String getUser_num3() {
        return user_num3;
    }

    public void setUser_num3(String user_num3) {
        this.user_num3 = user_num3;
    }

    public List<MyMemberModelInner> getLists() {
        return lists;
    }

    public void setLists(List<MyMemberModelInner> lists) {
        this.lists = lists;
    }

    /**
     * Only builds a fresh entry and does not add it to lists, so the caller must add it. The
     * nested type is static, so the result keeps no link to this instance.
     */
    public MyMemberModelInner create() {
        return new MyMemberModelInner();
    }

    /**
     * 会员
     */
    public static class MyMemberModelInner {
        private String user_id;
        private String user_name;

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
    }
}
