/*
 * Records one room-share notice with the sharer's open id, nick name, level, business id, official
 * flag and a free text, as public fields plus matching getters and setters.
 */
package com.ksyun.android.ddlive.bean.message;

public class STShareRoomMsg {
	public int OpenId;
	public String NickName;
	public int Level;
	/**
	 * Text is held unchanged; an empty or null value passes through.
	 */
	public String Text;
	public int BusinessId;
	public boolean IsOfficial;//官方账号标志

	public int getBusinessId() {
		return BusinessId;
	}

	public void setBusinessId(int businessId) {
		BusinessId = businessId;
	}

	public int getLevel() {
		return Level;
	}

	public void setLevel(int level) {
		Level = level;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public int getOpenId() {
		return OpenId;
	}

	public void setOpenId(int openId) {
		OpenId = openId;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public boolean isOfficial() {
		return IsOfficial;
	}

	public void setOfficial(boolean official) {
		IsOfficial = official;
	}

}
