/*
 * Holds a sign-in profile whose fields are fixed at construction and carries it across a Parcel.
 * writeToParcel writes the five strings and then the gender in one fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. Gender travels as its
 * enum ordinal.
 */
package com.ksyun.android.ddlive.apshare.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The profile a third-party platform returns on sign-in. Passed between screens as the
 * "activity_bundle" extra.
 */
public class ThirdPartyLoginInfo implements Parcelable {

    /**
     * Gender crosses a Parcel as its ordinal, so reordering or inserting constants changes what an
     * already written parcel decodes to; FEMALE, for example, is written as 1 and read back as
     * values()[1].
     */
    public enum Gender {
        MALE, FEMALE, UNKNOWN
    }

    /** The ShareSDK platform name ("Wechat", "QQ", "SinaWeibo"). */
    private final String channel;
    private final String uuid;
    private final String nickName;
    /** Avatar URL. */
    private final String url;
    private final String unionId;
    private final Gender gender;

    public ThirdPartyLoginInfo(String channel, String uuid, String nickName, String url,
                               String unionId, Gender gender) {
        this.channel = channel;
        this.uuid = uuid;
        this.nickName = nickName;
        this.url = url;
        this.unionId = unionId;
        this.gender = gender;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added or moved on one side must be
     * mirrored on the other, or values land in the wrong fields.
     */
    protected ThirdPartyLoginInfo(Parcel in) {
        channel = in.readString();
        uuid = in.readString();
        nickName = in.readString();
        url = in.readString();
        unionId = in.readString();
        // Only 0 to 2 index into values(); any other int throws ArrayIndexOutOfBoundsException.
        gender = Gender.values()[in.readInt()];
    }

    public String getChannel() {
        return channel;
    }

    public String getUuid() {
        return uuid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the same field as getUrl.
     */
    public String getAvatarUrl() {
        return url;
    }

    public String getUnionId() {
        return unionId;
    }

    public Gender getGender() {
        return gender;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeString(uuid);
        dest.writeString(nickName);
        dest.writeString(url);
        dest.writeString(unionId);
        // Gender must be non-null by this point, because its ordinal is written.
        dest.writeInt(gender.ordinal());
    }

    /**
     * Android's Parcelable machinery looks up this static field to rebuild instances, for example
     * when the object is read back from an Intent extra.
     */
    public static final Creator<ThirdPartyLoginInfo> CREATOR = new Creator<ThirdPartyLoginInfo>() {
        @Override
        public ThirdPartyLoginInfo createFromParcel(Parcel in) {
            return new ThirdPartyLoginInfo(in);
        }

        @Override
        public ThirdPartyLoginInfo[] newArray(int size) {
            return new ThirdPartyLoginInfo[size];
        }
    };
}
