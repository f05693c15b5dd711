/*
 * Plain holder for one update, with a getter and setter for each field; the field names match the
 * JSON keys the server uses, such as task_id, time_slot and comments.
 */
package com.zennenex.dailyupdate.model;

/**
 * One update as the server sends it. type is set by the code: 0 for a date header row, 1 for a
 * body row.
 */
public class Update {

    private String user_name;
    private String task_id;
    private String task_name;
    /**
     * Holds the slot as the server stores it, e.g. "01.00 pm" rather than the spinner text "01:00
     * pm - 02:00 pm".
     */
    private String time_slot;
    private String comments;
    private String date;
    private String time;
    /**
     * An int defaults to 0, so an Update whose type is never set counts as a date header row.
     */
    private int type;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTime_slot() {
        return time_slot;
    }

    public void setTime_slot(String time_slot) {
        this.time_slot = time_slot;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
