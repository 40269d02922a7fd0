package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import com.ksyun.android.ddlive.base.activity.ShowHtmlActivity;

/**
 * Shows a web page (extras "url", "title", "isShowToolbar"), e.g. a banner's link; the page
 * itself is ShowHtmlActivity's.
 */
public class SimpleHtmlActivity extends ShowHtmlActivity {
}
