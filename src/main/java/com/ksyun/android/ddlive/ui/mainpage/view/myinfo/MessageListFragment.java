package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.cache.helper.PrivateLetterApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.FriendsContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.MessageListPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.SystemOrLiveMessageActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.MessageListAdapter;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Page of MyMessageActivity: the IM conversations (private letters and system messages). A tap on
 * a private letter opens the chat; a long press deletes the conversation.
 */
public class MessageListFragment extends Fragment implements FriendsContract.FriendsView,
        MessageListAdapter.MessageItemListener {

    private final List<Conversation> conversations = new ArrayList<>();
    private MessageListAdapter adapter;
    private MessageListPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MessageListAdapter(getActivity(), conversations);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        presenter = new MessageListPresenter(this, getActivity());
        loadConversations();
        return recyclerView;
    }

    public void loadConversations() {
        if (adapter == null) {
            return;
        }
        PrivateLetterApi.getConversationList2(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                conversations.clear();
                if (list != null) {
                    conversations.addAll(list);
                }
                int unread = 0;
                for (Conversation conversation : conversations) {
                    unread += conversation.getUnreadMessageCount();
                }
                presenter.updateBadge(conversations.size() - unread, unread);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    public void ignoreNotRead(int state) {
        if (adapter == null) {
            return;
        }
        adapter.setPendingState(state);
        PrivateLetterApi.clearUnreadStatusForConversations(Conversation.ConversationType.PRIVATE, conversations,
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        loadConversations();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    @Override
    public void showUnreadCount(int read, int unread) {
    }

    @Override
    public void showOtherInfo(OtherInfo otherInfo) {
        Intent intent = new Intent(getActivity(), PrivateLetterChatActivity.class);
        intent.putExtra("otherInfo", otherInfo);
        startActivity(intent);
    }

    @Override
    public void onConversationRemoved() {
        loadConversations();
    }

    @Override
    public void showToast(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSystemMessageClick(int position, int pageNumFlag) {
        // The system messages screen; its "MessageType" 1 is the system channel.
        Intent intent = new Intent(getActivity(), SystemOrLiveMessageActivity.class);
        intent.putExtra("MessageType", pageNumFlag);
        startActivity(intent);
    }

    @Override
    public void onSystemMessageLongClick(Conversation.ConversationType conversationType, String targetId) {
        presenter.removeSystemMessage(conversationType, targetId);
    }

    @Override
    public void onPrivateLetterLongClick(Conversation.ConversationType privateLongClickType, String targetId) {
        presenter.removePrivateLetter(privateLongClickType, targetId);
    }

    @Override
    public void onPrivateLetterClick(OtherInfo otherInfo) {
        presenter.showOtherInfo(otherInfo);
    }
}
