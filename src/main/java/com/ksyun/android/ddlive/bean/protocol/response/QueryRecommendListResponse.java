/*
 * Holds one page of recommended live rooms: a NextNumber value and a list of RecommendInfo
 * entries, each describing a room, its streams and its anchor. RecommendInfo bases both equals and
 * hashCode on the same three fields: anchor open ID, anchor name and play type. Collections that
 * remove duplicates or look up entries therefore treat two entries with equal values in those
 * fields as one, even when their room, live ID or URLs differ.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

public class QueryRecommendListResponse {
    /**
     * NextNumber is passed through unchanged, and this class gives it no meaning of its own.
     */
    public int NextNumber;
    /**
     * The list is stored and returned by reference, so changes made through getRecommendList
     * affect this response. It stays null until it is set.
     */
    public List<RecommendInfo> RecommendList;

    public int getNextNumber() {
        return NextNumber;
    }

    public List<RecommendInfo> getRecommendList() {
        return RecommendList;
    }

    public void setNextNumber(int nextNumber) {
        NextNumber = nextNumber;
    }

    public void setRecommendList(List<RecommendInfo> recommendList) {
        RecommendList = recommendList;
    }

    /**
     * Every field is private and reached only through its getter and setter, and only three fields
     * take part in equality.
     */
    public static class RecommendInfo {

        private int LiveId;
        private int RoomId;
        private int PlayType;
        private int RoomUserNumber;
        private String PullStreamUrl;
        private String HlsPlayUrl;
        private String Thumbnail;
        private String Location;
        private String TopicName;
        private int TopicId;
        private String AnchorInfo;
        private String AnchorName;
        private String AnchorUrl;
        private String AnchorPos;
        private String AnchorTitle;
        private int AnchorLevel;
        private int AnchorOpenId;
        private int AnchorSex;

        /**
         * Two entries are equal when AnchorOpenId and PlayType match and AnchorName matches, with
         * two null names counting as equal. For example, an entry with open ID 42, name Bob and
         * PlayType 1 equals another entry with those same values even if its RoomId differs.
         */
        @Override
        public boolean equals(Object obj) {
            RecommendInfo recommendInfo = (RecommendInfo) obj;
            // The null-aware name check keeps a null AnchorName on this side from throwing.
            if (recommendInfo.AnchorOpenId == AnchorOpenId
                    && (AnchorName == null ? recommendInfo.getAnchorName() == null : AnchorName.equals(recommendInfo.getAnchorName()))
                    && recommendInfo.PlayType == PlayType) {
                return true;
            } else {
                return false;
            }
        }

        public String getAnchorInfo() {
            return AnchorInfo;
        }

        public int getAnchorLevel() {
            return AnchorLevel;
        }

        public String getAnchorName() {
            return AnchorName;
        }

        public int getAnchorOpenId() {
            return AnchorOpenId;
        }

        public String getAnchorPos() {
            return AnchorPos;
        }

        public int getAnchorSex() {
            return AnchorSex;
        }

        public String getAnchorTitle() {
            return AnchorTitle;
        }

        public String getAnchorUrl() {
            return AnchorUrl;
        }

        public String getHlsPlayUrl() {
            return HlsPlayUrl;
        }

        public int getLiveId() {
            return LiveId;
        }

        public String getLocation() {
            return Location;
        }

        public int getPlayType() {
            return PlayType;
        }

        public String getPullStreamUrl() {
            return PullStreamUrl;
        }

        public int getRoomId() {
            return RoomId;
        }

        public int getRoomUserNumber() {
            return RoomUserNumber;
        }

        public String getThumbnail() {
            return Thumbnail;
        }

        public int getTopicId() {
            return TopicId;
        }

        public String getTopicName() {
            return TopicName;
        }

        /**
         * Joins the three equality fields into one string and hashes it. Open ID 42, name Bob and
         * PlayType 1 give the hash of 42Bob1, and a null name gives 42null1. Equal entries
         * therefore always hash alike. Unequal entries can also produce the same string: open ID 1
         * with name 2Bob and open ID 12 with name Bob both give 12Bob1, and equals then tells them
         * apart.
         */
        @Override
        public int hashCode() {
            return (AnchorOpenId + AnchorName + PlayType).hashCode();
        }

        public void setAnchorInfo(String anchorInfo) {
            AnchorInfo = anchorInfo;
        }

        public void setAnchorLevel(int anchorLevel) {
            AnchorLevel = anchorLevel;
        }

        public void setAnchorName(String anchorName) {
            AnchorName = anchorName;
        }

        public void setAnchorOpenId(int anchorOpenId) {
            AnchorOpenId = anchorOpenId;
        }

        public void setAnchorPos(String anchorPos) {
            AnchorPos = anchorPos;
        }

        public void setAnchorSex(int anchorSex) {
            AnchorSex = anchorSex;
        }

        public void setAnchorTitle(String anchorTitle) {
            AnchorTitle = anchorTitle;
        }

        public void setAnchorUrl(String anchorUrl) {
            AnchorUrl = anchorUrl;
        }

        public void setHlsPlayUrl(String hlsPlayUrl) {
            HlsPlayUrl = hlsPlayUrl;
        }

        public void setLiveId(int liveId) {
            LiveId = liveId;
        }

        public void setLocation(String location) {
            Location = location;
        }

        public void setPlayType(int playType) {
            PlayType = playType;
        }

        public void setPullStreamUrl(String pullStreamUrl) {
            PullStreamUrl = pullStreamUrl;
        }

        public void setRoomId(int roomId) {
            RoomId = roomId;
        }

        public void setRoomUserNumber(int roomUserNumber) {
            RoomUserNumber = roomUserNumber;
        }

        public void setThumbnail(String thumbnail) {
            Thumbnail = thumbnail;
        }

        public void setTopicId(int topicId) {
            TopicId = topicId;
        }

        public void setTopicName(String topicName) {
            TopicName = topicName;
        }

    }
}
