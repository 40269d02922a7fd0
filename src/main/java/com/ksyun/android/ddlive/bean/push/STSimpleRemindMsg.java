/*
 * Holds the Content text of a simple remind message.
 */
package com.ksyun.android.ddlive.bean.push;

public class STSimpleRemindMsg {
	public String Content;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
}
