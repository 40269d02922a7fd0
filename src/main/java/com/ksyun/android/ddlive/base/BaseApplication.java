package com.ksyun.android.ddlive.base;

import android.app.Application;

/**
 * Application base of the app; the concrete application sets up the live client in onCreate.
 */
public class BaseApplication extends Application {
}
