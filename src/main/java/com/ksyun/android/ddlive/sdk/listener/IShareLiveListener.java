package com.ksyun.android.ddlive.sdk.listener;

/**
 * Share handler a host app may hand to the configuration; the live part calls none of it.
 */
public interface IShareLiveListener {
}
