/*
 * Mutable item of the chat list, filled through setters. Fields not set keep Java defaults: 0 for
 * ints, null for strings, false for flags. Code reading type should treat 0 with care, because an
 * unset message and an enter/leave message look the same.
 */
package com.ksyun.android.ddlive.bean.business;

/**
 * 聊天列表中的一条消息 (the live room chat list). Type: 0 enter/leave, 1 broadcast, 2 follow,
 * 3 system, 4 comment, 5 like, 6 gift, 7 rule, 19 level-up, 20 muted, 21 share.
 */
public class ChatMessage {

    /**
     * One of the codes in the class comment, such as 6 for a gift; never validated here, so any
     * int is accepted.
     */
    private int type;
    private int level;
    private String name;
    private String nickName;
    private String text;
    /**
     * An int id, 0 when the message carried none.
     */
    private int openId;
    /**
     * Also an int defaulting to 0, set independently of openId.
     */
    private int businessId;
    private String href;
    private String imageUrl;
    /**
     * Like the other numeric fields, 0 when not set.
     */
    private int roomId;
    private int num;
    private int peopleNum;
    private int presentType;
    private int xCoord;
    private int yCoord;
    private int presentTime;
    private int priority;
    private int importancy;
    private String title;
    private int durationSecond;
    /**
     * A primitive, so the nullable input of setOfficial ends up as true or false and never null.
     */
    private boolean official;
    /**
     * Written through setIsEnter and read through isEnter.
     */
    private boolean enter;
    private boolean needStayBottom;
    /**
     * Defaults to false until setManager is called.
     */
    private boolean manager;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getOpenId() {
        return openId;
    }

    public void setOpenId(int openId) {
        this.openId = openId;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public void setPresentType(int presentType) {
        this.presentType = presentType;
    }

    public void setXCoord(int xCoord) {
        this.xCoord = xCoord;
    }

    public void setYCoord(int yCoord) {
        this.yCoord = yCoord;
    }

    public void setPresentTime(int presentTime) {
        this.presentTime = presentTime;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setImportancy(int importancy) {
        this.importancy = importancy;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDurationSecond(int durationSecond) {
        this.durationSecond = durationSecond;
    }

    public boolean isOfficial() {
        return official;
    }

    /**
     * A null flag (absent from the message) counts as not official.
     */
    public void setOfficial(Boolean official) {
        // The null check comes first, so the short-circuit keeps a null Boolean from being
        // unboxed; both null and FALSE store false.
        this.official = official != null && official;
    }

    public boolean isEnter() {
        return enter;
    }

    /**
     * Named setIsEnter rather than setEnter; any code that finds setters by name must use this
     * spelling.
     */
    public void setIsEnter(boolean enter) {
        this.enter = enter;
    }

    public boolean isNeedStayBottom() {
        return needStayBottom;
    }

    public void setNeedStayBottom(boolean needStayBottom) {
        this.needStayBottom = needStayBottom;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }
}
