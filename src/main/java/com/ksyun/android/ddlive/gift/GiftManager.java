/*
 * Keeps the gift catalogue in step with the server and serves it to the picker in pages of eight.
 * loadGiftList requests the list through GiftApi and passes either the gifts or null to
 * handleGiftList. Null is passed on an unsuccessful answer, on a -1 failure, or after three failed
 * requests, and it means "use the database copy". handleGiftList works out each gift's local file
 * path and posts download events for missing, new or newer-version gifts. It then replaces the
 * collections held by UserInfoManager and the database rows, reporting progress through
 * UserInfoManager.setGiftStatus and GiftStatusEvent(100, 0 or 1) on the EventBus.
 */
package com.ksyun.android.ddlive.gift;

import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryGiftListRsp;
import com.ksyun.android.ddlive.cache.DatabaseManager;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.utils.FileUtil;
import com.ksyun.android.ddlive.utils.MediaUtil;
import com.ksyun.android.ddlive.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GiftManager {

    /**
     * Attempt number for the current load cycle. Requests are only made while it is 1 to 3, so
     * three failed requests in a row lead to the database fallback, after which it goes back to 1.
     */
    private static int retryCount = 1;

    /**
     * 获取礼物总页码
     * @return 礼物总页码
     */
    public static int getGiftTotalPage(){
        int size = UserInfoManager.getShowGiftList().size();//获取显示礼物列表大小
        // Ceiling division by the page size of eight: 17 gifts give 16/8+1 = 3 pages and 16 give
        // 2. An empty list still gives 1 page, because Java integer division truncates -1/8 to 0.
        int pageCount = (size-1)/8+1;
        LogUtil.d("GIFT", "GiftManager->getGIftTotalPage:礼物总个数:" + getGiftCount());
        LogUtil.d("GIFT", "GiftManager->getGIftTotalPage:每页显示礼物个数:" + 8);
        LogUtil.d("GIFT", "GiftManager->getGIftTotalPage:礼物总页数:"+pageCount);
        return pageCount;
    }

    /**
     * 根据礼物页码获取礼物列表
     * @param currentPageIndex 当前页码
     * @return 礼物列表
     */
    public static List<GiftItem> getGiftListByPageIndex(int currentPageIndex){
        List<GiftItem> allSortGiftList = UserInfoManager.getGiftItemSortList();
        // The page slice is [index*8, index*8+7], with the end clamped to the last index of the
        // shown list. With 17 gifts, page 2 gives start 16 and end 23 clamped to 16, so
        // subList(16, 17) holds one gift.
        int start = currentPageIndex*8;
        int end = (currentPageIndex+1)*8-1;
        if (end > getGiftCount()-1){
            end = getGiftCount()-1;
        }
        LogUtil.d("GIFT", "GiftManager->getGiftListByPageIndex:"+start+" "+(end+1));
        List<GiftItem> friendItems = allSortGiftList.subList(start,end+1);
        return friendItems;
    }

    /**
     * 下载礼物资源
     * @param item 礼物
     */
    public static void downloadGift(GiftItem item){
        LogUtil.d("GiftManager","开始下载:"+item.getGiftName());
        // Type 2 fetches the GIF URL and type 1 the main gift URL, both into the path stored by
        // handleGiftList. Any other type posts no event, so nothing is fetched.
        if (2 == item.getGiftAnimationType()){
            //通知下载组件下载
            EventBus.getDefault().post(new EventMessages.GiftDownloadEvent(item.getLocalSetUri(),item.getGiftGifUrl(),item.getGiftId()));
        }else if (1 == item.getGiftAnimationType()){
            EventBus.getDefault().post(new EventMessages.GiftDownloadEvent(item.getLocalSetUri(),item.getGiftUrl(),item.getGiftId()));
        }
    }

    /**
     * 获取礼物个数
     * @return 礼物个数
     */
    public static int getGiftCount(){
        return UserInfoManager.getShowGiftList().size();
    }

    /**
     * 根据不同的动画类型获取本地多媒体对应的路径
     * @param item 礼物
     * @return 本地多媒体路径
     */
    public static String getGiftPathByAnimType(GiftItem item){
        String localUri;
        // The file name is the gift id plus the extension of the URL that downloadGift fetches for
        // that type, so the existence check in handleGiftList and the download target use the same
        // path. Unknown types fall back to the main URL's extension.
        if (1 == item.getGiftAnimationType()) {
            localUri = MediaUtil.getGiftDir() + File.separator + item.getGiftId() + "." +
                    FileUtil.getExtension(item.getGiftUrl());
        } else if (2 == item.getGiftAnimationType()) {
            localUri = MediaUtil.getGiftDir() + File.separator + item.getGiftId() + "." +
                    FileUtil.getExtension(item.getGiftGifUrl());
        } else {
            LogUtil.d("GIFT", "GiftManager->getGiftPathByAnimType:图片类型错误,默认下载礼物展示图片");
            localUri = MediaUtil.getGiftDir() + File.separator + item.getGiftId() + "." +
                    FileUtil.getExtension(item.getGiftUrl());
        }
        return localUri;
    }

    /**
     * 处理礼物列表信息
     *      1.1 以礼物ID建立本地礼物索引,如果礼物ID在本地不存在,下载该礼物
     *      1.2 比对礼物ID
     *      1.3 比对版本号,如果有比本地版本大的,重新下载该礼物
     *      1.4 保存新的礼物列表信息到应用和数据库
     */
    private static void handleGiftList(List<GiftItem> newGiftList) {

        //通知礼物更新状态: 开始
        UserInfoManager.setGiftStatus(0);
        // Listeners see "in progress" first; every path that gets past the empty check below ends
        // with status 1 and a matching event.
        EventBus.getDefault().post(new EventMessages.GiftStatusEvent(100, 0));

        //获取数据库中所有的礼物列表,如果网络获取的礼物列表为空,获取数据库列表
        DatabaseManager dbManager = DatabaseManager.getInstance();
        List<GiftItem> localGiftList = dbManager.loadAll2(GiftItem.class);
        if (Utils.isEmpty(newGiftList)) {
            // With nothing from the server and nothing stored, the method returns early, leaving
            // the status at 0 and posting no completion event.
            if (Utils.isEmpty(localGiftList)) {
                return;
            } else {
                // When the stored list is used, each gift is compared against itself, so versions
                // match and only gifts whose files are missing get downloaded.
                newGiftList = localGiftList;
            }
        }
        //1.1 以礼物ID建立本地礼物索引
        HashMap<Long, GiftItem> oldGiftMap = new HashMap<>();
        for (GiftItem item : localGiftList){
            oldGiftMap.put(item.getGiftId(), item);
        }
        // Stored rows are cleared before the loop and newGiftList is inserted at the end, so the
        // table is rebuilt rather than merged.
        dbManager.deleteAllOf(GiftItem.class);
        //可送出的礼物列表
        List<GiftItem> showGiftList = new ArrayList<>();
        HashMap<Long, GiftItem> localGiftMap = new HashMap<>();
        for (GiftItem item : newGiftList){
            try{
                //根据新的礼物信息设置礼物的本地路径
                String pathByAnimType = getGiftPathByAnimType(item);
                item.setLocalSetUri(pathByAnimType);
                LogUtil.d("GIFT","GiftManager->handleGiftList:"+item.getGiftName()+" 缓存路径:"+pathByAnimType);
                //判断本地路径是否存在
                if (!FileUtil.exists(pathByAnimType)) {
                    LogUtil.d("GIFT","GiftManager->handleGiftList:"+item.getGiftName()+" 动画资源不存在");
                    downloadGift(item);
                }
                //通过本地路径设置礼物本地uri
                item.setLocalUri("file://" + pathByAnimType);
                //1.2 比对礼物ID
                GiftItem oldGiftItem = oldGiftMap.get(item.getGiftId());
                // Gifts unknown to the database, or with a version above the stored one, are
                // downloaded again even if a file already exists at the path.
                if ( oldGiftItem!= null){

                    //1.3 比对版本号
                    if(oldGiftItem.getVersion()<item.getVersion()){
                        LogUtil.d("GIFT","GiftManager->handleGiftList:"+item.getGiftName()+" 新版本:"+item.getVersion());
                        //下载最新版本的礼物
                        downloadGift(item);
                    }
                }else {
                    LogUtil.d("GIFT","GiftManager->handleGiftList:新增礼物:"+item.getGiftId()+":"+item.getGiftName());
                    downloadGift(item);
                }
                //判断礼物是否是能够送出的
                if (item.getGiftIsSend() == 1 ){
                    showGiftList.add(item);
                }
                localGiftMap.put(item.getGiftId(),item);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        //设置存储的新的礼物列表信息
        UserInfoManager.setAllGiftList(newGiftList);
        UserInfoManager.setShowGiftList(showGiftList);
        UserInfoManager.setAllGiftMap(localGiftMap);
        //保存新的礼物列表信息
        dbManager.insertList(newGiftList);

        //通知礼物更新状态: 成功
        UserInfoManager.setGiftStatus(1);
        EventBus.getDefault().post(new EventMessages.GiftStatusEvent(100, 1));
    }

    /**
     * 加载礼物列表信息
     * 1.获取回调数据
     * 2.解析回调数据
     * 3.如果成功,保存到内存,并保存到本地
     * 4.通知页面更新
     * 请求失败最多重试3次,之后加载本地数据库信息
     */
    public static void loadGiftList() {
        // Calls with retryCount 1, 2 and 3 make a request; the fourth call in a failing cycle
        // takes the fallback branch.
        if (retryCount<=3){
            GiftApi.queryGiftList(new ResultCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    BaseResponse<QueryGiftListRsp> queryGiftListRspBaseResponse = ResponseParser.parseResponse(response, QueryGiftListRsp.class);
                    // A response that is not a success, or has no body, falls back to the
                    // database list.
                    if (queryGiftListRspBaseResponse.isSuccess() && queryGiftListRspBaseResponse.getRspObject() != null) {
                        LogUtil.d("GIFT", "GiftManager->onSuccess:" + response.toString());
                        // A good answer ends the cycle, so the next loadGiftList starts counting
                        // from 1 again.
                        retryCount = 1;
                        handleGiftList(queryGiftListRspBaseResponse.getRspObject().getGiftList());
                    } else {
                        handleGiftList(null);
                    }
                }

                @Override
                public void onFailure(HttpResult result) {
                    // Status code -1 goes straight to the database list without retrying. Any
                    // other failure counts one attempt and calls loadGiftList again, which
                    // requests anew until the count passes 3.
                    if (result.getStatusCode() == -1) {
                        //请求失败,加载本地数据库信息,并更新礼物状态
                        handleGiftList(null);
                    } else {
                        //请求失败重试
                        retryCount++;
                        loadGiftList();
                    }

                }
            });
        }else {
            // Out of attempts: use the stored list and reset the counter for the next cycle.
            handleGiftList(null);
            retryCount = 1;
        }


    }



}
