package com.ksyun.android.ddlive;

import com.ksyun.android.ddlive.langhua.LanghuaApplication;
import com.ksyun.android.ddlive.net.request.HttpConfig;
import com.ksyun.android.ddlive.net.request.RequestFactory;

/**
 * The app's Application as Robolectric creates it for each test (robolectric.properties). Between
 * tests Robolectric drops the main looper's pending messages, a Volley reply among them; the app's
 * request queue, a static that outlives the test, then holds that request's URL as in flight and
 * keeps every later request to it waiting. Each test starts with a fresh queue.
 */
public class TestLanghuaApplication extends LanghuaApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        RequestFactory.getInstance().initProvider(HttpConfig.getInstance());
    }
}
