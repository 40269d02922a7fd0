/*
 * Carries the values for starting a live broadcast, all set in the constructor: name, public flag,
 * topic id, topic name and location. IsPublic is a Boolean and may be null.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class BeginLiveReq {
    public String LiveName;
    public Boolean IsPublic;
    public long TopicId;
    public String TopicName;
    public String Location;

    public BeginLiveReq(String liveName, Boolean isPublic, long topicId, String topicName, String location) {
        LiveName = liveName;
        IsPublic = isPublic;
        TopicId = topicId;
        TopicName = topicName;
        Location = location;
    }
}
