/*
 * Shows a private chat as a RecyclerView of RongIM Message objects, with the current user's
 * messages on a right-hand layout and all others on a left-hand one. getItemViewType compares each
 * sender id with the logged-in user id to pick view type 1 or 2, and onCreateViewHolder inflates
 * the matching holder. onBindViewHolder then binds by message direction through bindSentMessage or
 * bindReceivedMessage. Both binders show a date label on the first row or after a gap of over one
 * minute, parse the body with PrivateLetterApi, and pass taps to a ChatActionListener. The peer
 * avatar comes from a static scan of the last list given to a constructor.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.push.STMailMsg;
import com.ksyun.android.ddlive.cache.helper.PrivateLetterApi;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.utils.TimeUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * RecyclerView的适配器：私信聊天列表
 */

public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Optional: every callback below checks it for null, so taps do nothing until setListener is
     * called.
     */
    private ChatListAdapter.ChatActionListener listener;
    private static final String TAG = ChatListAdapter
            .class.getSimpleName();
    private final LayoutInflater inflater;
    /**
     * Static, so getLastMessageAvatarUrl reads whichever list the last constructor was given.
     */
    private static List<Message> messages;
    private List<Message> msgList;
    private Context context;
    /**
     * Scratch value overwritten by each getItemViewType call; it carries nothing between
     * positions.
     */
    int viewType = 0;

    public ChatListAdapter(Context context, List<Message> msgInfo) {
        this.context = context;
        this.messages = msgInfo;
        this.msgList = msgInfo;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int view) {

        RecyclerView.ViewHolder vh = null;
        // Type 1 is the current user's own messages and type 2 everyone else's, matching
        // getItemViewType; any other type yields a null holder.
        if (view == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate
                    (R.layout.ksyun_chat_msg_item_right, parent, false);
            vh = new ChatListAdapter.SentViewHolder(v);
        } else if (view == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate
                    (R.layout.ksyun_chat_msg_item_left, parent, false);
            vh = new ChatListAdapter.ReceivedViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Every bind marks the whole msgList with received status 1 through PrivateLetterApi, and
        // the callback ignores both success and error.
        PrivateLetterApi.setReceivedStatusForMessages(msgList, new Message.ReceivedStatus(1), new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                handleResult(aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }

            public void handleResult(Boolean aBoolean) {

            }
        });

        Message chatMessageInfo = msgList.get(position);

        // The holder type came from the sender id, but the binder is chosen by direction: 1 binds
        // as sent and 2 as received. A holder whose class does not match the direction is left
        // unbound.
        int direction=chatMessageInfo.getMessageDirection().getValue();
        if (direction == 1) {
            if (holder instanceof ChatListAdapter.SentViewHolder) {
                bindSentMessage((ChatListAdapter.SentViewHolder) holder, chatMessageInfo, position);
            }
        } else if (direction == 2) {
            if (holder instanceof ChatListAdapter.ReceivedViewHolder) {

                bindReceivedMessage((ChatListAdapter.ReceivedViewHolder) holder, chatMessageInfo, position);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return msgList == null ? 0 : msgList.size();
    }

    public class SentViewHolder extends RecyclerView.ViewHolder {


        SimpleDraweeView avatarView;
        TextView contentView;
        TextView dateView;
        ImageView failImage;
        ProgressBar progressBar;
        LinearLayout layout;

        public SentViewHolder(View view) {
            super(view);
            avatarView = (SimpleDraweeView) view.findViewById(R.id.iv_userhead);
            contentView = (TextView) view.findViewById(R.id.tv_chatcontent);
            dateView = (TextView) view.findViewById(R.id.tv_send_date);
            failImage = (ImageView) view.findViewById(R.id.send_fail_img);
            progressBar = (ProgressBar) view.findViewById(R.id.chat_item_progress);
            layout = (LinearLayout) view.findViewById(R.id.layout_send_right);

        }

    }

    public class ReceivedViewHolder extends RecyclerView.ViewHolder {


        SimpleDraweeView avatarView;
        TextView contentView;
        TextView dateView;
        LinearLayout layout;

        public ReceivedViewHolder(View view) {
            super(view);
            avatarView = (SimpleDraweeView) view.findViewById(R.id.iv_userhead);
            contentView = (TextView) view.findViewById(R.id.tv_chatcontent);
            dateView = (TextView) view.findViewById(R.id.tv_send_date);
            layout = (LinearLayout) view.findViewById(R.id.layout_reciver_left);
        }

    }


    public void setListener(ChatListAdapter.ChatActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {

        // Sender ids are strings, so the logged-in user's numeric id is turned into a string
        // before comparing.
        if (msgList.get(position).getSenderUserId().equals(String.valueOf(UserInfoManager.getUserInfo().getUserId()))) {
            viewType = 1;
        } else {
            viewType = 2;
        }

        return viewType;
    }

    public interface ChatActionListener {
        /**
         * The caller in this file passes isSent as true, along with the failed message's id and
         * the text kept in the fail icon's tag.
         */
        void onResend(String content, int FailedMessageId, final Message failmessage,boolean isSent);

        void onSentClick();

        void onReceivedClick();
    }

    private void bindSentMessage(final ChatListAdapter.SentViewHolder sentViewHolder, final Message chatMessageInfo, int position) {

        LogUtil.d(TAG, "chatListAdapter  chatMessageInfo = " + chatMessageInfo);
        // The date shows on the first row, or when this message was sent more than 60,000 ms after
        // the previous one. Sent at 10:00:00 and then 10:01:30 gives 90,000 ms, so the label
        // appears. The gap is measured on sent times, while the label shows the received time.
        if (position != 0) {
            if (chatMessageInfo.getSentTime() - msgList.get(position - 1).getSentTime() > 60 * 1000) {
                sentViewHolder.dateView.setVisibility(View.VISIBLE);
                sentViewHolder.dateView.setText(TimeUtil.formatTime(chatMessageInfo.getReceivedTime(), "yyyy-MM-dd HH:mm",true));
            } else {
                sentViewHolder.dateView.setVisibility(View.GONE);
            }
        } else {
            sentViewHolder.dateView.setVisibility(View.VISIBLE);
            sentViewHolder.dateView.setText(TimeUtil.formatTime(chatMessageInfo.getReceivedTime(), "yyyy-MM-dd HH:mm",true));
        }

        // May be null, in which case the content and the tag fall back to empty text.
        final STMailMsg mailMsgFromMessage = PrivateLetterApi.getMailMsgFromMessage(chatMessageInfo);

        // Sent rows always show the logged-in user's own avatar, with the small default avatar
        // when the URL is empty.
        if (!TextUtils.isEmpty(UserInfoManager.getUserInfo().getAvatarUrl())) {
            DraweeImageLoader.loadImageWithPlaceholder(sentViewHolder.avatarView, UserInfoManager.getUserInfo().getAvatarUrl(), context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_30),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_30), true);
        } else {
            DraweeImageLoader.loadImageWithPlaceholder(sentViewHolder.avatarView, "", context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_30),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_30), true);
        }

        sentViewHolder.contentView.setText(mailMsgFromMessage == null ? "" : mailMsgFromMessage.getContent());
        // The fail icon's click handler reads this tag back as the text to resend.
        sentViewHolder.failImage.setTag(mailMsgFromMessage == null ? "" : mailMsgFromMessage.getContent());
        sentViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSentClick();
                }
            }
        });

        int status=chatMessageInfo.getSentStatus().getValue();
        LogUtil.e(TAG,"sentStatus = "+status);
        // Values other than 10 and 20 hide both the progress and fail views.
        switch (status) {
            //sending
            case 10:
                sentViewHolder.progressBar.setVisibility(View.VISIBLE);
                sentViewHolder.failImage.setVisibility(View.GONE);
                break;
            //failed
            case 20:
                sentViewHolder.progressBar.setVisibility(View.GONE);
                sentViewHolder.failImage.setVisibility(View.VISIBLE);
                // The handler is attached only in the failed state and not cleared in the others,
                // where the icon is hidden instead.
                sentViewHolder.failImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            String content = (String) sentViewHolder.failImage.getTag();
                            listener.onResend(content, chatMessageInfo.getMessageId(),chatMessageInfo,true);
                        }
                    }
                });
                break;
            //sent
            case 30:
            default:
                sentViewHolder.progressBar.setVisibility(View.GONE);
                sentViewHolder.failImage.setVisibility(View.GONE);
                break;
        }

    }

    private void bindReceivedMessage(final ChatListAdapter.ReceivedViewHolder receivedViewHolder, Message chatMessageInfo, int position) {

        final STMailMsg mailMsgFromMessage = PrivateLetterApi.getMailMsgFromMessage(chatMessageInfo);

        if (position != 0) {
            // Received rows measure the one-minute gap and format the label using the server time
            // from PrivateLetterApi, for both this message and the previous one, whoever sent the
            // previous one.
            if (PrivateLetterApi.getServerTimeFromMessage(chatMessageInfo) - PrivateLetterApi.getServerTimeFromMessage(msgList.get(position - 1)) > 60 * 1000) {
                receivedViewHolder.dateView.setVisibility(View.VISIBLE);
                receivedViewHolder.dateView.setText(TimeUtil.formatTime(PrivateLetterApi.getServerTimeFromMessage(chatMessageInfo), "yyyy-MM-dd HH:mm",true));
            } else {
                receivedViewHolder.dateView.setVisibility(View.GONE);
            }
        } else {
            receivedViewHolder.dateView.setVisibility(View.VISIBLE);
            receivedViewHolder.dateView.setText(TimeUtil.formatTime(PrivateLetterApi.getServerTimeFromMessage(chatMessageInfo), "yyyy-MM-dd HH:mm",true));
        }

        // The avatar comes from the static scan, not from this message, so every received row
        // shows the same URL; the scan runs twice per bind.
        if (!TextUtils.isEmpty(getLastMessageAvatarUrl())) {
            DraweeImageLoader.loadImageWithPlaceholder(receivedViewHolder.avatarView, getLastMessageAvatarUrl(), context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_30),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_30), true);
        } else {
            DraweeImageLoader.loadImageWithPlaceholder(receivedViewHolder.avatarView, "", context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_30),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_30), true);
        }
        receivedViewHolder.contentView.setText(mailMsgFromMessage == null ? "" : mailMsgFromMessage.getContent());
        receivedViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onReceivedClick();
                }
            }
        });


    }

    /**
     * Evaluated once at class load, while messages is still null, so this holds null and later
     * constructors do not update it.
     */
    public static String lastAvatarUrl = getLastMessageAvatarUrl();

    public static String getLastMessageAvatarUrl() {

        // Walks the shared list backward and returns the avatar URL of the newest message that was
        // sent by someone other than the current user and whose body parses. For [peer A, me, peer
        // B unparsed], B is skipped, then me, and A's avatar is returned. A null list, an empty
        // list or no such message logs and returns null.
        if (messages != null) {
            if (messages.size() > 0) {
                for (int i = messages.size() - 1; i > -1; i--) {
                    if (!messages.get(i).getSenderUserId().equals(String.valueOf(UserInfoManager.getUserInfo().getUserId()))) {
                        if (PrivateLetterApi.getMailMsgFromMessage(messages.get(i)) != null)
                            return PrivateLetterApi.getMailMsgFromMessage(messages.get(i)).getFromAvatarUrl();
                    }
                }
            }

        }
        Log.e(TAG, "getLastMessageAvatarUrl: --->null");
        return null;
    }

}
