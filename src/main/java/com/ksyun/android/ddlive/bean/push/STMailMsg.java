/*
 * Data holder for one private mail message: content, sender profile fields, and sender and
 * receiver ids. Fields are public and also reachable through accessors; STSendMail wraps an
 * instance. The nine-argument constructor fills only some fields. It leaves FromDescription,
 * ToBusinessId and both official flags at their defaults.
 */
package com.ksyun.android.ddlive.bean.push;

public class STMailMsg {
	public String Content;
	public int FromBusinessId;
	public int FromLevel;
	public long FromOpenId;
	public int FromSex;
	public String FromName;
	public String FromAvatarUrl;
	public String FromDescription;
	public int ToBusinessId;
	public long ToOpenId;
	/**
	 * Set only by the constructor or by direct field access; no getter or setter exists for it.
	 */
	public String FromStar;
	public boolean SenderIsOfficial;
	public boolean ReceiverIsOfficial;

	/**
	 * Leaves every field at its Java default: null, 0 or false.
	 */
	public STMailMsg() {
	}

	/**
	 * fromOpenId and toOpenId are int and widen to the long fields, so ids above 2147483647 cannot
	 * be passed through this constructor.
	 */
	public STMailMsg(int fromBusinessId, int fromOpenId, int toOpenId, String content, String fromName,
			String fromAvatarUrl, int fromLevel, int fromSex, String fromStar) {
		FromBusinessId = fromBusinessId;
		FromOpenId = fromOpenId;
		ToOpenId = toOpenId;
		Content = content;
		FromName = fromName;
		FromAvatarUrl = fromAvatarUrl;
		FromLevel = fromLevel;
		FromSex = fromSex;
		FromStar = fromStar;
	}
	
	public String getContent() {
		return Content;
	}
	public int getFromBusinessId() {
		return FromBusinessId;
	}
	public int getFromLevel() {
		return FromLevel;
	}
	public long getFromOpenId() {
		return FromOpenId;
	}
	public int getFromSex() {
		return FromSex;
	}
	public String getFromName() {
		return FromName;
	}
	public String getFromAvatarUrl() {
		return FromAvatarUrl;
	}
	public String getFromDescription() {
		return FromDescription;
	}
	public int getToBusinessId() {
		return ToBusinessId;
	}
	public long getToOpenId() {
		return ToOpenId;
	}
	public void setContent(String content) {
		Content = content;
	}
	public void setFromBusinessId(int fromBusinessId) {
		FromBusinessId = fromBusinessId;
	}
	public void setFromLevel(int fromLevel) {
		FromLevel = fromLevel;
	}
	public void setFromOpenId(long fromOpenId) {
		FromOpenId = fromOpenId;
	}
	public void setFromSex(int fromSex) {
		FromSex = fromSex;
	}
	public void setFromName(String fromName) {
		FromName = fromName;
	}
	public void setFromAvatarUrl(String fromAvatarUrl) {
		FromAvatarUrl = fromAvatarUrl;
	}
	public void setFromDescription(String fromDescription) {
		FromDescription = fromDescription;
	}
	public void setToBusinessId(int toBusinessId) {
		ToBusinessId = toBusinessId;
	}
	/**
	 * Takes an int like the constructor does, so only int-range ids can be set here, though
	 * getToOpenId returns a long.
	 */
	public void setToOpenId(int toOpenId) {
		ToOpenId = toOpenId;
	}
	/**
	 * SenderIsOfficial has a getter but no setter; only direct field access changes it.
	 */
	public boolean isSenderIsOfficial() {
		return SenderIsOfficial;
	}
	public boolean isReceiverIsOfficial() {
		return ReceiverIsOfficial;
	}
	public void setReceiverIsOfficial(boolean receiverIsOfficial) {
		ReceiverIsOfficial = receiverIsOfficial;
	}
	/**
	 * Lists every field except FromDescription and FromStar.
	 */
	@Override
	public String toString() {
		return "STMailMsg{Content=" + Content + ", FromBusinessId=" + FromBusinessId + ", FromLevel=" + FromLevel
				+ ", FromOpenId=" + FromOpenId + ", FromSex=" + FromSex + ", FromName=" + FromName
				+ ", FromAvatarUrl=" + FromAvatarUrl + ", ToBusinessId=" + ToBusinessId + ", ToOpenId=" + ToOpenId
				+ ", SenderIsOfficial=" + SenderIsOfficial + ", ReceiverIsOfficial=" + ReceiverIsOfficial + "}";
	}
}
