package com.ksyun.android.ddlive.base.activity;

import com.ksyun.android.ddlive.event.EventMessages;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.rong.imlib.model.Message;

/**
 * Base of the message screens: each IM message that arrives is handed to onMessageReceived on the
 * main thread. BaseLiveActivity registers the activity on the event bus.
 */
public abstract class BaseMessageActivity extends BaseLiveActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessages.MessageEvent event) {
        onMessageReceived(event.getMessage());
    }

    public abstract void onMessageReceived(Message message);
}
