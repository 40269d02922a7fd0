/*
 * Reports whether the GPS location provider is switched on, logging the result under the CHECK->
 * tag.
 */
package com.ksyun.android.ddlive.location;

import android.content.Context;
import android.location.LocationManager;

import com.ksyun.android.ddlive.log.LogUtil;

public class GpsChecker {

	/**
	 * 检测GPS是否开启
	 * 
	 * @param context
	 * @return true 表示开启
	 */
	public static boolean isGpsEnabled(Context context) {
		LogUtil.d("CHECK->","s");
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isOpenGps =false;
		// Only the GPS provider is checked, so network-based location being enabled still yields
		// false.
		isOpenGps = locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		if(!isOpenGps){
			LogUtil.d("CHECK->","false");
			return false;

		}else{
			LogUtil.d("CHECK->","true");

			return true;

		}
	}
}
