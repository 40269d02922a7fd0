package com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MessageListFragment;

/**
 * Pages of "my messages": one page, the conversation list (private letters and system messages).
 */
public class MessagePagerAdapter extends FragmentPagerAdapter {

    private final MessageListFragment messageListFragment = new MessageListFragment();

    public MessagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return messageListFragment;
    }

    @Override
    public int getCount() {
        return 1;
    }

    /** Reloads the conversations from the IM store. */
    public void refreshMessages() {
        messageListFragment.loadConversations();
    }

    /** Marks every conversation read; state is handed to the list adapter's badge handling. */
    public void ignoreNotRead(int state) {
        messageListFragment.ignoreNotRead(state);
    }
}
