package com.ksyun.android.ddlive.bean.business;

import java.util.ArrayList;

/**
 * 所有排行榜: the ranking list configuration (global config 201, JSON read by Gson).
 */
public class STAllRankingLists {
    private ArrayList<STRankingListInfo> RankingListList;

    public ArrayList<STRankingListInfo> getRankingListList() {
        return RankingListList;
    }
}
