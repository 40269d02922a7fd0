package com.ksyun.android.ddlive.bean.business;

/**
 * 启动页信息。Entity of table "START_PAGE_INFO" (StartPageInfoDao), keyed by Id. The server's
 * StartPageList entries are read into it by Gson (keys Id, ImageUrl, StartTime, EndTime; times in
 * epoch seconds); LocalImagePath is where the app saved the downloaded image.
 */
public class StartPageInfo {
    private Long Id;
    private String ImageUrl;
    private int StartTime;
    private int EndTime;
    private String LocalImagePath;

    public StartPageInfo() {
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public int getStartTime() {
        return StartTime;
    }

    public void setStartTime(int startTime) {
        StartTime = startTime;
    }

    public int getEndTime() {
        return EndTime;
    }

    public void setEndTime(int endTime) {
        EndTime = endTime;
    }

    public String getLocalImagePath() {
        return LocalImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        LocalImagePath = localImagePath;
    }
}
