/*
 * Holds one message entry as five string properties, each read and written directly by a plain
 * getter or setter with no parsing, trimming or null checks.
 */
package com.renrovio.zbqt.model;

/**
 * 我的留言
 */
public class LeavingMsgModel {
    /**
     * Every field stays null until set, including msg_time, which is kept as unparsed text, so any
     * sorting or formatting by time needs an explicit parse by the caller.
     */
    private String msg_id;
    private String msg_title;
    private String msg_content;
    private String msg_time;
    private String msg_type_tips;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getMsg_time() {
        return msg_time;
    }

    public void setMsg_time(String msg_time) {
        this.msg_time = msg_time;
    }

    public String getMsg_type_tips() {
        return msg_type_tips;
    }

    public void setMsg_type_tips(String msg_type_tips) {
        this.msg_type_tips = msg_type_tips;
    }
}
