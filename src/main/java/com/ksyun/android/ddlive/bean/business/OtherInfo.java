/*
 * Carries another user's display details, ids, name, avatar, level, sex and an official flag, and
 * lets them pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the seven fields in the same order, because a Parcel is read
 * positionally; CREATOR is how the platform rebuilds instances and arrays.
 */
package com.ksyun.android.ddlive.bean.business;

import android.os.Parcel;
import android.os.Parcelable;

/**“其它”用户信息,仅仅显示用途*/
public class OtherInfo implements Parcelable {

	public int ToBusinessId;
	public long TopenId;
	public String ToName;
	public String ToAvatarUrl;
	public int ToLevel;
	public int ToSex;
	public boolean Isofficial;

	public OtherInfo() {
	}

	/**
	 * Sets six fields; Isofficial is left false and must be set through setIsofficial.
	 */
	public OtherInfo(int toBusinessId, long topenId, String toName, String toAvatarUrl, int toLevel, int toSex) {
		ToBusinessId = toBusinessId;
		TopenId = topenId;
		ToName = toName;
		ToAvatarUrl = toAvatarUrl;
		ToLevel = toLevel;
		ToSex = toSex;
	}

    /**
     * Reads in exactly the order writeToParcel writes: int, long, two strings, two ints, then one
     * byte. Adding or reordering a field needs the same change on both sides.
     */
    protected OtherInfo(Parcel in) {
        ToBusinessId = in.readInt();
        TopenId = in.readLong();
        ToName = in.readString();
        ToAvatarUrl = in.readString();
        ToLevel = in.readInt();
        ToSex = in.readInt();
        // The flag travels as a byte, so any non-zero byte reads back as true.
        Isofficial = in.readByte() != 0;
    }

    public static final Creator<OtherInfo> CREATOR = new Creator<OtherInfo>() {
        @Override
        public OtherInfo createFromParcel(Parcel in) {
            return new OtherInfo(in);
        }

        @Override
        public OtherInfo[] newArray(int size) {
            return new OtherInfo[size];
        }
    };

    public String getToAvatarUrl() {
		return ToAvatarUrl;
	}

	public int getToBusinessId() {
		return ToBusinessId;
	}

	public int getToLevel() {
		return ToLevel;
	}

	public String getToName() {
		return ToName;
	}

	public int getToSex() {
		return ToSex;
	}

	public long getTopenId() {
		return TopenId;
	}


	public boolean isofficial() {
		return Isofficial;
	}

	public void setIsofficial(boolean isofficial) {
		Isofficial = isofficial;
	}


	public void setToAvatarUrl(String toAvatarUrl) {
		ToAvatarUrl = toAvatarUrl;
	}

	public void setToBusinessId(int toBusinessId) {
		ToBusinessId = toBusinessId;
	}

	public void setToLevel(int toLevel) {
		ToLevel = toLevel;
	}

	public void setToName(String toName) {
		ToName = toName;
	}

	public void setToSex(int toSex) {
		ToSex = toSex;
	}

	public void setTopenId(long topenId) {
		TopenId = topenId;
	}

	@Override
	public String toString() {
		// Isofficial is not included in this text.
		return "OtherInfo{" +
				"ToBusinessId=" + ToBusinessId +
				", TopenId=" + TopenId +
				", ToName='" + ToName + '\'' +
				", ToAvatarUrl='" + ToAvatarUrl + '\'' +
				", ToLevel=" + ToLevel +
				", ToSex=" + ToSex +
				'}';
	}

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ToBusinessId);
        dest.writeLong(TopenId);
        dest.writeString(ToName);
        dest.writeString(ToAvatarUrl);
        dest.writeInt(ToLevel);
        dest.writeInt(ToSex);
        dest.writeByte((byte) (Isofficial ? 1 : 0));
    }
}
