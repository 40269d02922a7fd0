/*
 * Data holder for a system message. ImEventManager parses it from the SystemMsg JSON and builds
 * display text from Text and Href.
 */
package com.ksyun.android.ddlive.bean.push;

public class STSystemMsg {
	public String Text;
	public String Title;
	public String Href;
	public int Importancy;
	public int BusinessId;//0 表示全业务
	
	/**
	 * BusinessId has no setter; only direct field access or JSON parsing fills it.
	 */
	public int getBusinessId() {
		return BusinessId;
	}
	public String getHref() {
		return Href;
	}
	public int getImportancy() {
		return Importancy;
	}
	public String getText() {
		return Text;
	}
	public String getTitle() {
		return Title;
	}
	public void setHref(String href) {
		Href = href;
	}
	public void setImportancy(int importancy) {
		Importancy = importancy;
	}
	public void setText(String text) {
		Text = text;
	}
	public void setTitle(String title) {
		Title = title;
	}
}
