/*
 * Forwards badge counts and user info to the friends view and deletes conversations through
 * PrivateLetterApi. Both delete methods pass the same kind of callback. Its raw onSuccess casts
 * the result and calls onRemoved, which logs and tells the view the conversation was removed,
 * while onError shows a delete-failed toast.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.cache.helper.PrivateLetterApi;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.mainpage.contract.FriendsContract;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class MessageListPresenter {
    private FriendsContract.FriendsView view;
    private final static String TAG = MessageListPresenter.class.getSimpleName();
    private Context context;

    public MessageListPresenter(FriendsContract.FriendsView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Passes both counts straight to the view without checking or storing them.
     */
    public void updateBadge(int read, int unread) {
        view.showUnreadCount(read, unread);
    }


    public void showOtherInfo(OtherInfo mOtherInfo) {
        view.showOtherInfo(mOtherInfo);
    }

    /**
     * Deletes the conversation of the given type and target. The Boolean result is not checked, so
     * any success callback counts as a removal.
     */
    public void removePrivateLetter(Conversation.ConversationType conversationType, String mTargetId) {
        PrivateLetterApi.removeConversation2(conversationType, mTargetId, new RongIMClient.ResultCallback() {
            public void onRemoved(Boolean aBoolean) {
                LogUtil.d(TAG, "privateLetterRemove onSuccess ");
                view.onConversationRemoved();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.e(TAG, "privateLetterRemove onSuccess ");
                view.showToast(context.getResources().getString(R.string.delete_failed));

            }

            @Override
            public void onSuccess(Object o) {
                // Bridges the untyped callback result to onRemoved.
                onRemoved((Boolean) o);
            }
        });

    }

    /**
     * Same flow as removePrivateLetter, but with its own log text and no log on failure.
     */
    public void removeSystemMessage(Conversation.ConversationType conversationType, String mTargetId) {
        PrivateLetterApi.removeConversation2(conversationType, mTargetId, new RongIMClient.ResultCallback() {
            public void onRemoved(Boolean aBoolean) {
                LogUtil.d(TAG, "systemMessageRemove onSuccess ");
                view.onConversationRemoved();

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                view.showToast(context.getResources().getString(R.string.delete_failed));

            }

            @Override
            public void onSuccess(Object o) {
                onRemoved((Boolean) o);
            }
        });

    }


}
