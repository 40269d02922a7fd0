/*
 * One page of contributors: a ContributionList of STContributionInfo, a NextNumber for the next
 * page and an overall TotalCount. The getters return the fields and the list as stored, without
 * null checks.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

/**
 * Answer of /gift/querycontributionlist.
 */
public class STQueryContributionListRsp {
    public List<STContributionInfo> ContributionList;
    public int NextNumber;
    public int TotalCount;

    public List<STContributionInfo> getContributionList() {
        return ContributionList;
    }

    public int getNextNumber() {
        return NextNumber;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    /**
     * One contributor's name, picture Url, level and CharmValue, with an OpenId that identifies
     * them; it has getters only.
     */
    public static class STContributionInfo {
        public String Name;
        public String Url;
        public int Level;
        public int CharmValue;
        public int OpenId;

        public String getName() {
            return Name;
        }

        public String getUrl() {
            return Url;
        }

        public int getLevel() {
            return Level;
        }

        public int getCharmValue() {
            return CharmValue;
        }

        public int getOpenId() {
            return OpenId;
        }
    }
}
