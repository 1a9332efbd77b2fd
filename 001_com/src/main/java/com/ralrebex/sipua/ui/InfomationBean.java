/*
 * Holds one reported issue as eight String fields, each read and written through its own getter
 * and setter with no checks, conversion or shared logic between them.
 */
package com.ralrebex.sipua.ui;

public class InfomationBean {
    /**
     * Every field stays null until its setter is called, and each setter stores whatever it gets,
     * including null or empty strings.
     */
    private String issue_number;
    private String issue_type;
    private String issue_title; //标题
    private String issue_content; //上报的内容

    /**
     * Kept as a String, so any photo reference is stored unchanged and never checked here.
     */
    private String issue_photo; //图片
    /**
     * Status is free text; this class enforces no set of allowed values.
     */
    private String issue_status; //状态
    private String issue_founder; //发起人
    /**
     * Time is text, not a date type, so nothing here parses or validates its format.
     */
    private String issue_time;  //时间

    public String getIssue_number() {
        return issue_number;
    }

    public void setIssue_number(String issue_number) {
        this.issue_number = issue_number;
    }

    public String getIssue_type() {
        return issue_type;
    }

    public void setIssue_type(String issue_type) {
        this.issue_type = issue_type;
    }

    public String getIssue_title() {
        return issue_title;
    }

    public void setIssue_title(String issue_title) {
        this.issue_title = issue_title;
    }

    public String getIssue_content() {
        return issue_content;
    }

    public void setIssue_content(String issue_content) {
        this.issue_content = issue_content;
    }

    public String getIssue_photo() {
        return issue_photo;
    }

    public void setIssue_photo(String issue_photo) {
        this.issue_photo = issue_photo;
    }

    public String getIssue_status() {
        return issue_status;
    }

    public void setIssue_status(String issue_status) {
        this.issue_status = issue_status;
    }

    public String getIssue_founder() {
        return issue_founder;
    }

    public void setIssue_founder(String issue_founder) {
        this.issue_founder = issue_founder;
    }

    public String getIssue_time() {
        return issue_time;
    }

    public void setIssue_time(String issue_time) {
        this.issue_time = issue_time;
    }
}
