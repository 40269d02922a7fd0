/*
 * Describes one chat comment in a room: who said it, the text, the avatar URL and how the comment
 * is placed on screen. The three constants name the display modes that PresentType may hold. The
 * fields are public and are also reached through getters and setters. toString prints every field
 * in declaration order for logging.
 */
package com.ksyun.android.ddlive.bean.message;

/**
 * 评论信息
 */
public class STCommentMsg {

    /**
     * The mode constants 1, 2 and 3 are compared against PresentType; the field's own comment
     * lists only 1 and 2, while CONTINIOUS adds a third value.
     */
    public static final int VERTICAL_SLIP = 1; //直播商城之外的部分，纵向滑动组件最上方评论

    public static final int HORIZENTAL_SLIP = 2; //直播商城内部分，横向滑动组件，第一排横排出现的评论

    public static final int CONTINIOUS = 3;//连续模式下，右下部分出现的评论

    public int RoomId; //房间号

    public int OpenId;//发言人id

    public int Level;//发言人等级

    public int PresentType;//出现方式，1为纵向滑动出现，2为横向滑动出现

    public int XCoord;//暂时不用

    public int YCoord;//暂时不用

    public int PresentTime;//滑动部件的持续时间

    public int Priority;//滑动部件出现的策略

    /**
     * toString prints Text as is, with no escaping, so an embedded single quote cannot be told
     * apart from the closing one.
     */
    public String Text;//文本信息内容

    public String ImageUrl; //头像地址

    public String Name;//发言人昵称

    public int BusinessId;//发言人商家id

    public boolean IsOfficial;//官方账号标志

    public int getBusinessId() {
        return BusinessId;
    }

    public void setBusinessId(int businessId) {
        BusinessId = businessId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Returns the primitive field boxed as a Boolean, so the result is never null.
     */
    public Boolean getOfficial() {
        return IsOfficial;
    }

    /**
     * The argument is unboxed into the primitive field, so a null Boolean throws
     * NullPointerException here.
     */
    public void setOfficial(Boolean official) {
        IsOfficial = official;
    }

    public int getOpenId() {
        return OpenId;
    }

    public void setOpenId(int openId) {
        OpenId = openId;
    }

    public int getPresentTime() {
        return PresentTime;
    }

    public void setPresentTime(int presentTime) {
        PresentTime = presentTime;
    }

    public int getPresentType() {
        return PresentType;
    }

    public void setPresentType(int presentType) {
        PresentType = presentType;
    }

    public int getPriority() {
        return Priority;
    }

    public void setPriority(int priority) {
        Priority = priority;
    }

    public int getRoomId() {
        return RoomId;
    }

    public void setRoomId(int roomId) {
        RoomId = roomId;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public int getXCoord() {
        return XCoord;
    }

    public void setXCoord(int XCoord) {
        this.XCoord = XCoord;
    }

    public int getYCoord() {
        return YCoord;
    }

    public void setYCoord(int YCoord) {
        this.YCoord = YCoord;
    }

    @Override
    public String toString() {
        // Builds one line holding every field, with strings wrapped in single quotes; a null
        // string appears as 'null', so Text=null gives Text='null'. The prefix comes from the
        // class's simple name, giving STCommentMsg{.
        StringBuilder sb = new StringBuilder();
        sb.append(STCommentMsg.class.getSimpleName()).append("{");
        sb.append("RoomId=").append(RoomId).append(", ");
        sb.append("OpenId=").append(OpenId).append(", ");
        sb.append("Level=").append(Level).append(", ");
        sb.append("PresentType=").append(PresentType).append(", ");
        sb.append("XCoord=").append(XCoord).append(", ");
        sb.append("YCoord=").append(YCoord).append(", ");
        sb.append("PresentTime=").append(PresentTime).append(", ");
        sb.append("Priority=").append(Priority).append(", ");
        sb.append("Text='").append(Text).append('\'').append(", ");
        sb.append("ImageUrl='").append(ImageUrl).append('\'').append(", ");
        sb.append("Name='").append(Name).append('\'').append(", ");
        sb.append("BusinessId=").append(BusinessId).append(", ");
        sb.append("IsOfficial=").append(IsOfficial);
        sb.append("}");
        return sb.toString();
    }
}
