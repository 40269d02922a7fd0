package com.ksyun.android.ddlive.bean.business;

/**
 * 提醒消息。Entity of table "REMIND_MSG" (RemindMsgDao), keyed by the message's No. It is also
 * written to and read back from IM text messages as JSON (Gson), so the field names are the JSON
 * keys. time is the server's Time; remind_type is the RemindMsgType (14 = start-live remind).
 */
public class RemindMsg {
    private Long No;
    private Integer time;
    private String alert;
    private String remind_json;
    private String content;
    private String url;
    private Boolean is_new;
    private Boolean has_read;
    private Integer remind_type;

    public RemindMsg() {
    }

    public Long getNo() {
        return No;
    }

    public void setNo(Long no) {
        No = no;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getRemind_json() {
        return remind_json;
    }

    public void setRemind_json(String remind_json) {
        this.remind_json = remind_json;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getIs_new() {
        return is_new;
    }

    public void setIs_new(Boolean is_new) {
        this.is_new = is_new;
    }

    public Boolean getHas_read() {
        return has_read;
    }

    public void setHas_read(Boolean has_read) {
        this.has_read = has_read;
    }

    public Integer getRemind_type() {
        return remind_type;
    }

    public void setRemind_type(Integer remind_type) {
        this.remind_type = remind_type;
    }
}
