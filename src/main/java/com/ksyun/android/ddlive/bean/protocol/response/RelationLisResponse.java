/*
 * One page of a relation user list. RelationUserList and ContributionList both hold
 * AnchorRelationUserInfo entries, and NextNumber gives the point where paging continues. The
 * getters return the lists as stored; only IsRelationValue and IsRemind have setters.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

/**
 * Answer of /relation/queryrelationuserlist; NextNumber -1 = no more.
 */
public class RelationLisResponse {
    public List<AnchorRelationUserInfo> RelationUserList;
    public List<AnchorRelationUserInfo> ContributionList;
    /**
     * Unlike the Start/Count requests, this gives a position to continue from rather than a count.
     */
    public int NextNumber;

    public List<AnchorRelationUserInfo> getRelationUserList() {
        return RelationUserList;
    }

    public List<AnchorRelationUserInfo> getContributionList() {
        return ContributionList;
    }

    public int getNextNumber() {
        return NextNumber;
    }

    /**
     * Entry used by both lists. Its fields are public, so the two setters are not the only way to
     * change it; every other value is read through a plain getter.
     */
    public static class AnchorRelationUserInfo {
        public int OpenId;
        public String Name;
        public String Url;
        public int Level;
        public int SexType;
        public String UserDesc;
        public int CharmValue;
        public boolean IsRelationValue;
        public boolean IsRemind;

        public int getOpenId() {
            return OpenId;
        }

        public String getName() {
            return Name;
        }

        public String getUrl() {
            return Url;
        }

        public int getLevel() {
            return Level;
        }

        public int getSexType() {
            return SexType;
        }

        public String getUserDesc() {
            return UserDesc;
        }

        public int getCharmValue() {
            return CharmValue;
        }

        public boolean isRelationValue() {
            return IsRelationValue;
        }

        /**
         * This setter drops the Is prefix while setIsRemind keeps it; both only assign the value.
         */
        public void setRelationValue(boolean relationValue) {
            IsRelationValue = relationValue;
        }

        public boolean isRemind() {
            return IsRemind;
        }

        public void setIsRemind(boolean isRemind) {
            IsRemind = isRemind;
        }
    }
}
