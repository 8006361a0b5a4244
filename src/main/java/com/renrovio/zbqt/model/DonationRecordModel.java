/*
 * One points transfer record holding the record id, the receiving user, score, score type, a
 * status text and the time it was added, all as Strings.
 */
package com.renrovio.zbqt.model;

/**
 * 积分转赠记录
 */
public class DonationRecordModel {
    private String id;
    private String to_user;
    private String score;
    /**
     * score_type is a String, so checks against it must use equals. This class does not restrict
     * which values it holds.
     */
    private String score_type;
    /**
     * status_tips holds ready-made text, and no separate status code is kept beside it.
     */
    private String status_tips;
    private String add_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTo_user() {
        return to_user;
    }

    public void setTo_user(String to_user) {
        this.to_user = to_user;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore_type() {
        return score_type;
    }

    public void setScore_type(String score_type) {
        this.score_type = score_type;
    }

    public String getStatus_tips() {
        return status_tips;
    }

    public void setStatus_tips(String status_tips) {
        this.status_tips = status_tips;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
