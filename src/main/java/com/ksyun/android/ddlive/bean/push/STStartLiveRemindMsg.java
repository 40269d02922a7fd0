/*
 * Data holder for a start-live notice: image URL, level, live name, name, and the int OpenId and
 * RoomId, each with a plain getter and setter.
 */
package com.ksyun.android.ddlive.bean.push;

public class STStartLiveRemindMsg {
	public String ImageUrl;
	public int Level;
	public String LiveName;
	public String Name;
	/**
	 * OpenId is an int here, while STMailMsg stores open ids as long.
	 */
	public int OpenId;
	public int RoomId;
	public String getImageUrl() {
		return ImageUrl;
	}
	public int getLevel() {
		return Level;
	}
	public String getLiveName() {
		return LiveName;
	}
	public String getName() {
		return Name;
	}
	public int getOpenId() {
		return OpenId;
	}
	public int getRoomId() {
		return RoomId;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public void setLevel(int level) {
		Level = level;
	}
	public void setLiveName(String liveName) {
		LiveName = liveName;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setOpenId(int openId) {
		OpenId = openId;
	}
	public void setRoomId(int roomId) {
		RoomId = roomId;
	}
	
	
}
