/*
 * Holds one room user's level-up notice: open id, nick name, level, business id and official flag,
 * as public fields with getters and setters and no checks on any value.
 */
package com.ksyun.android.ddlive.bean.message;

public class STRoomUserLevelupMsg {
	public int OpenId;
	public String NickName;
	/**
	 * Level is stored as given; no comparison with an earlier level happens here.
	 */
	public int Level;
	public int BusinessId;
	public boolean IsOfficial;// 官方账号标志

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

	public boolean isOfficial() {
		return IsOfficial;
	}

	public void setOfficial(boolean official) {
		IsOfficial = official;
	}

}
