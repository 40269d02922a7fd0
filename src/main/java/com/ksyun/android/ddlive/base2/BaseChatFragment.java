package com.ksyun.android.ddlive.base2;

import android.os.Bundle;
import android.view.View;

/**
 * Base of the live room's footer fragments. Subclasses override the steps they need:
 * onPrepare and onLoad when the view is ready, onUnload when it goes; refreshSendButton and
 * applyInputMode when the room is resumed; hideRoomPanel when the fragment is hidden. onEnable and
 * onDisable mean the chat input (soft keyboard) opened and closed: while it is open the room takes
 * a tap as "close the keyboard" rather than a like, so they are not tied to resume and pause;
 * nothing detects the keyboard yet, so nothing calls them. onBackPressed is the footer's part of
 * the room's back handling.
 */
public class BaseChatFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onPrepare();
        onLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSendButton();
        applyInputMode();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hideRoomPanel();
        }
    }

    @Override
    public void onDestroyView() {
        onUnload();
        super.onDestroyView();
    }

    protected void onPrepare() {
    }

    protected void onLoad() {
    }

    protected void onUnload() {
    }

    protected void refreshSendButton() {
    }

    protected void applyInputMode() {
    }

    protected void onEnable() {
    }

    protected void onDisable() {
    }

    protected void hideRoomPanel() {
    }

    protected void onBackPressed() {
    }
}
