/*
 * Carries a single level value for a user level-up notice, with a getter and a setter.
 */
package com.ksyun.android.ddlive.bean.message;

public class STUserLevelupMsg {
	public int Level;// 用户等级

	public int getLevel() {
		return Level;
	}

	public void setLevel(int level) {
		Level = level;
	}

}
