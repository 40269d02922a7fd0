/*
 * Uses a Baidu location SDK client to find the user's city or country and store it. startLocation
 * always rebuilds the client through configureLocation, which first stops and unregisters any
 * previous one, so one static client and receiver are kept at a time. The receiver writes a
 * successful result to UserInfoManager and to the user_location preference, then stops the client.
 * As a result, each start stores at most one successful fix.
 */
package com.ksyun.android.ddlive.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

public class LocationHelper {
    private static LocationClient locationClient = null;
    private static LocationReceiver myListener = null;

    public static void stopLocation(){
        // locationClient stays non-null after stopping, so a repeated call stops and unregisters
        // the same client again.
        if(locationClient !=null){
            locationClient.stop();
            locationClient.unRegisterLocationListener(myListener);
            LogUtil.d("MyBdLocation","stopLocation");
        }

    }



    public static void startLocation(final Context context){
        configureLocation(context);


        // configureLocation has just replaced the client, so this checks the state of the new
        // instance.
        if(locationClient.isStarted()){
            LogUtil.d("MyBdLocation","mLocationClient"+" started");

            locationClient.requestLocation();

        }else {
            LogUtil.d("MyBdLocation","startLocation");
            locationClient.start();
        }
    }


    /**
     * 使用百度定位 SDK 创建 LocationClient、设置参数并注册监听
     */
    private static void configureLocation(final Context context) {
        stopLocation();
        locationClient = new LocationClient(context);
        myListener = new LocationReceiver();
        //通过LocationClientOption设置LocationClient相关参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 高精度模式
        option.setCoorType("bd09ll"); // 设置返回值的坐标类型
        // The interval is in milliseconds: 30 * 1000 = 30000, which is one request every 30
        // seconds while running.
        option.setScanSpan(30*1000); // 设置发起定位请求的间隔
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        option.setOpenGps(true); // 打开GPS
        option.setLocationNotify(false);// 设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(false); // 设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(false); // 设置是否需要POI结果
        option.setIgnoreKillProcess(false); // 设置是否在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);  // 设置是否收集CRASH信息
        option.setEnableSimulateGps(false);  // 设置是否需要过滤GPS仿真结果
        locationClient.setLocOption(option);

        // 注册监听函数
        locationClient.registerLocationListener(myListener);
    }

    // 定位结果通知
    private static class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {

                LogUtil.d("MyBdLocation",location.getTime()+";"
                        +"定位结果--->>" + "LocType:" + location.getLocType() + ";" + "纬度："+ location.getLatitude() + ";" +
                        "经度：" + location.getLongitude()+ "；位置：" +location.getAddrStr() + "；城市：" +location.getCity());
                // Only the GPS, network and offline fix types count as success. Any other type is
                // logged and ignored, and the client keeps running until its next scan.
                if (location.getLocType() == BDLocation.TypeGpsLocation ||
                        location.getLocType() == BDLocation.TypeNetWorkLocation ||
                        location.getLocType() == BDLocation.TypeOffLineLocation) { // 定位成功
                    // 国家代码为 "0" 时保存城市，否则保存国家
                    if(location.getCountryCode().equals("0")){
                        UserInfoManager.setUserPosition(location.getCity());
                        PreferencesUtil.putString("user_location",location.getCity());
                    }else{
                        UserInfoManager.setUserPosition(location.getCountry());
                        PreferencesUtil.putString("user_location",location.getCountry());
                    }

                    // Stopping after the first successful fix keeps later scans from overwriting
                    // the stored position.
                    stopLocation();
                }
            }

    }
}
