/*
 * Application entry that sets up the live client only when running in the process named after the
 * app's package, so other processes of the same app skip it.
 */
package com.ksyun.android.ddlive.langhua;

import android.text.TextUtils;
import android.util.Log;

import com.ksyun.android.ddlive.base.BaseApplication;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.chat.ChatManager;

public class LanghuaApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        String currentProcessName = ChatManager.getProcessName(getApplicationContext());
        String applicationPackageName = getApplicationInfo().packageName;
        Log.d("MitaoxiuApplication", "currentProcessName = " + currentProcessName + ", applicationPackageName = " + applicationPackageName);
        // A null or empty process name, or any process name other than the package name, leaves
        // the client uninitialized.
        if (!TextUtils.isEmpty(currentProcessName) && currentProcessName.equals(applicationPackageName)) {
            KsyunLiveClient.init(getApplicationContext());
        }
    }
}
