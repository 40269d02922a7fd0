/*
 * Data holder for an anchor rights notice: an int Event code and a Reason text, with plain
 * accessors.
 */
package com.ksyun.android.ddlive.bean.push;

public class STAnchormanRightMsg {
	
	
	public int Event;
	public String Reason;
	public int getEvent() {
		return Event;
	}
	public String getReason() {
		return Reason;
	}
	public void setEvent(int event) {
		Event = event;
	}
	public void setReason(String reason) {
		Reason = reason;
	}
	
	
	
}
