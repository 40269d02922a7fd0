/*
 * Wraps a single forbid-notice text, which code outside the package reads only through its
 * accessors.
 */
package com.ksyun.android.ddlive.bean.message;

public class STForbidMsg {
	String Text;

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}
}
