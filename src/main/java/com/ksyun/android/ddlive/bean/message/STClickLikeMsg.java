/*
 * Carries one like event for a room: the like count, the people count, and the liking user's
 * business id, open id, name, level and official flag, all set through a constructor.
 */
package com.ksyun.android.ddlive.bean.message;

/**
 * 点赞信息
 */
public class STClickLikeMsg {
    public int RoomId;
    public int Num;
    public int PeopleNum;
    public int BusinessId;
    public int OpenId;
    public String Name;
    public int Level;
    public boolean IsOfficial;

    /**
     * Leaves IsOfficial at its default, false.
     */
    public STClickLikeMsg(int RoomId, int Num, int PeopleNum, int BusinessId,
                          int OpenId, String Name, int Level) {
        this.RoomId = RoomId;
        this.Num = Num;
        this.PeopleNum = PeopleNum;
        this.BusinessId = BusinessId;
        this.OpenId = OpenId;
        this.Name = Name;
        this.Level = Level;
    }

    /**
     * IsOfficial arrives as a Boolean and is unboxed into the primitive field, so passing null
     * throws NullPointerException; otherwise this matches the shorter constructor.
     */
    public STClickLikeMsg(int RoomId, int Num, int PeopleNum, int BusinessId,
                          int OpenId, String Name, int Level, Boolean IsOfficial) {
        this.RoomId = RoomId;
        this.Num = Num;
        this.PeopleNum = PeopleNum;
        this.BusinessId = BusinessId;
        this.OpenId = OpenId;
        this.Name = Name;
        this.Level = Level;
        this.IsOfficial = IsOfficial;
    }
}
