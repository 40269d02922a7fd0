/*
 * Shows a list of IM conversations, with two row kinds: private letters and system messages.
 * getItemViewType returns the conversation type's numeric value. onCreateViewHolder inflates a
 * private-letter row for 1 and a system-message row for 6. onBindViewHolder sends each row to
 * bindPrivateLetter or bindSystemMessage. Each of these reads its payload through PrivateLetterApi
 * and either fills the row or hides its content block. Clicks and long-clicks go to the
 * MessageItemListener given to setListener. The pendingState value, set from outside, can hide
 * unread badges; a private-letter bind moves it from 1 to 2.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.push.STMailMsg;
import com.ksyun.android.ddlive.cache.helper.PrivateLetterApi;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.utils.TimeUtil;
import com.ksyun.android.ddlive.utils.UserUtils;

import io.rong.imlib.model.Conversation;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = MessageListAdapter.class.getSimpleName();
    private final LayoutInflater inflater;
    private Context context;
    private List<Conversation> conversations;
    private MessageItemListener listener;
    /**
     * Holds the letter of the row bound most recently; each bindPrivateLetter call overwrites it,
     * so it is only meaningful inside that call.
     */
    private STMailMsg mailMsg;
    /**
     * Overwritten by each bindSystemMessage call with the remind payload of the row being bound.
     */
    private RemindMsg remindMsg;
    /**
     * When 1, the next private-letter bind hides its badge and sets this to 2, so later private
     * rows show their badges again; system rows hide their badge for as long as it stays 1.
     */
    private int pendingState;


    public MessageListAdapter(Context context, List<Conversation> conversations) {
        this.context = context;
        this.conversations = conversations;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than a NullPointerException.
        return conversations == null ? 0 : conversations.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Conversation mailMessage = conversations.get(position);
        // Only 1 (private letter) and 6 (system message) are bound; any other type value leaves
        // the holder untouched.
        final int type = mailMessage.getConversationType().getValue();

        if (type == 1) {
            LogUtil.d(TAG, "onBindViewHolder ....privateLetter...1.....");
            // The instanceof check keeps a holder of the other row kind from being cast to the
            // wrong class.
            if (holder instanceof PrivateLetterViewHolder && mailMessage != null)

                bindPrivateLetter((PrivateLetterViewHolder) holder, mailMessage, position);

        } else if (type == 6) {
            LogUtil.d(TAG, "onBindViewHolder ...systemMessage...6.....");
            if (holder instanceof SystemMessageViewHolder && mailMessage != null)

                bindSystemMessage((SystemMessageViewHolder) holder, mailMessage, position);

        }
    }


    public void setListener(MessageItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        final Conversation conversation = conversations.get(position);
        Log.i(TAG, "getItemViewType: +listItems.size()" + conversations.size());
        Log.i(TAG, "getItemViewType: +mAnchor-position=" + position);
        Log.i(TAG, "getItemViewType: +mAnchor-getSenderUserId=" + conversation.getSenderUserId());
        Log.i(TAG, "getItemViewType: +mAnchor-getSenderUserId=" + conversation.getTargetId());
        Log.i(TAG, "getItemViewType: +mAnchor.getConversationType=" + conversation.getConversationType());
        // The view type is the conversation type value itself, so onCreateViewHolder switches on
        // the same numbers 1 and 6.
        return conversation.getConversationType().getValue();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // For any view type other than 1 or 6, no branch runs and null is returned.
        if (viewType == 1) {
            View privateLetterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_messagelist_private_letter_item, parent, false);
            viewHolder = new PrivateLetterViewHolder(privateLetterView);
        } else if (viewType == 6) {
            View systemMessageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_messagelist_system_item, parent, false);
            viewHolder = new SystemMessageViewHolder(systemMessageView);
        }
        return viewHolder;
    }

    /**
     * 绑定私信条目的数据
     */

    private void bindPrivateLetter(final PrivateLetterViewHolder holder, final Conversation conversation, final int position) {

        // The row is filled only when the conversation yields a letter; otherwise the else branch
        // hides the block.
        if (conversation != null && PrivateLetterApi.getMailMsgFromConversation(conversation) != null) {
            mailMsg = PrivateLetterApi.getMailMsgFromConversation(conversation);
            // Made visible again because a recycled holder may have been hidden by the else branch
            // on an earlier bind.
            holder.privateLayout.setVisibility(View.VISIBLE);
            LogUtil.d(TAG, "mAnchor.getTargetId() = " + conversation.getTargetId() + "<<>>" + "userId = " + conversation.getSenderUserId());
            LogUtil.d(TAG, "userName = " + conversation.getSenderUserName());
            // An empty name clears the text so a recycled row does not keep the previous sender's
            // name.
            if (!TextUtils.isEmpty(mailMsg.getFromName()))
                holder.nameText.setText(mailMsg.getFromName());
            else
                holder.nameText.setText("");

            // An empty url still goes through the loader with the default avatar as placeholder
            // and failure image, so the view is reset rather than left showing an earlier avatar.
            if (!TextUtils.isEmpty(mailMsg.getFromAvatarUrl())) {
                DraweeImageLoader.loadImageWithPlaceholder(holder.avatar, mailMsg.getFromAvatarUrl(),
                        context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                        context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
            } else {
                DraweeImageLoader.loadImageWithPlaceholder(holder.avatar, "",
                        context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                        context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
            }
            int messageNum = conversation.getUnreadMessageCount();
            LogUtil.d(TAG, "messageNum = " + messageNum);
            // Badge trace: count 0 with pendingState 0 gives a hidden badge; count 3 with
            // pendingState 0 gives a visible "3"; pendingState 1 hides it whatever the count.
            if (messageNum == 0) {
                holder.unreadBadge.setVisibility(View.INVISIBLE);
            }
            if (pendingState == 1) {
                holder.unreadBadge.setVisibility(View.INVISIBLE);
                pendingState = 2;
            } else if (messageNum > 0) {
                holder.unreadBadge.setVisibility(View.VISIBLE);
                holder.unreadBadge.setText(String.valueOf(messageNum));
            }

            // A non-empty draft takes priority over the letter's content as the preview text.
            String draft = conversation.getDraft();
            String content = "";
            if (mailMsg != null)
                content = mailMsg.getContent();
            LogUtil.d(TAG, "draft = " + draft);
            if (!TextUtils.isEmpty(draft)) {
                holder.contentText.setText(draft);
            } else {
                holder.contentText.setText(content);
            }

            holder.unreadBadge.setText(String.valueOf(conversation.getUnreadMessageCount()));
            // The time shows as HH:mm and is taken from the server time stored with the
            // conversation.
            holder.timeText.setText(TimeUtil.formatTime(PrivateLetterApi.getServerTimeFromConversation(conversation), "HH:mm", true));


            //添加官方图标
            if (Integer.valueOf(conversation.getSenderUserId()).intValue() != UserInfoManager.getUserInfo().getUserId()) {
                //收到的私信
                if (mailMsg.isSenderIsOfficial())
                    holder.officialIcon.setVisibility(View.VISIBLE);
                else
                    holder.officialIcon.setVisibility(View.GONE);
            } else {
                //发出的私信
                if (mailMsg.isReceiverIsOfficial())
                    holder.officialIcon.setVisibility(View.VISIBLE);
                else
                    holder.officialIcon.setVisibility(View.GONE);
            }

            // The level number is shown as text, on a background chosen by that level.
            holder.levelText.setText("" + mailMsg.getFromLevel());
            holder.levelText.setBackgroundDrawable(UserUtils.getLevelIconByLevel(context, mailMsg.getFromLevel()));

            // The profile handed to the click listener is built from the letter's sender-side
            // (from) fields.
            final OtherInfo otherInfo = new OtherInfo(mailMsg.getFromBusinessId(), mailMsg.getFromOpenId(), mailMsg.getFromName(), mailMsg.getFromAvatarUrl(),
                    mailMsg.getFromLevel(), mailMsg.getFromSex());

            // getSenderUserId must be a decimal int string, or Integer.valueOf throws
            // NumberFormatException. For a received letter the sender's official flag is used; for
            // a letter the current user sent, the receiver's flag is used.
            if (Integer.valueOf(conversation.getSenderUserId()).intValue() != UserInfoManager.getUserInfo().getUserId()) {
                otherInfo.setIsofficial(mailMsg.isSenderIsOfficial());
            } else {
                otherInfo.setIsofficial(mailMsg.isReceiverIsOfficial());
            }
            // The profile is stored as the view's tag and read back in onClick, so the click sees
            // the data of the latest bind on this recycled view.
            holder.itemLayout.setTag(otherInfo);
            LogUtil.e(TAG, "mMessageLayout.setTag" + otherInfo.toString());
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        OtherInfo otherInfo1 = (OtherInfo) v.getTag();
                        listener.onPrivateLetterClick(otherInfo1);
                        LogUtil.e(TAG, "setOnClickListener---->" + otherInfo1.toString());
                    }
                }
            });

            // The long click reports the PRIVATE type with the conversation's target id.
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        LogUtil.d(TAG, "privateLetterLayout  mAnchor.getTargetId() = " + conversation.getTargetId());
                        listener.onPrivateLetterLongClick(Conversation.ConversationType.PRIVATE, conversation.getTargetId());
                    }
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        } else {
            // A null conversation, or one whose latest message is no letter (a recharge or forbid
            // notice), hides the whole private-letter block.
            holder.privateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定系统消息条目的数据
     */
    private void bindSystemMessage(final SystemMessageViewHolder holder, final Conversation conversation, final int position) {
        // The remind payload decides whether the system row shows; a null payload hides the
        // container.
        remindMsg = PrivateLetterApi.getRemindMsg(conversation);
        if (remindMsg != null && conversation != null) {
            // Made visible again in case a recycled holder was hidden by an earlier bind.
            holder.messageContainer.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.mipmap.ksyun_system_message);
            holder.titleText.setText(context.getString(R.string.system_message));
            int messageNum = conversation.getUnreadMessageCount();
            if (messageNum == 0) {
                holder.unreadBadge.setVisibility(View.INVISIBLE);
            }
            // Unlike the private-letter path, this branch does not advance pendingState, so every
            // system row bound while it is 1 hides its badge.
            if (pendingState == 1) {
                holder.unreadBadge.setVisibility(View.INVISIBLE);
            } else if (messageNum > 0) {
                holder.unreadBadge.setVisibility(View.VISIBLE);
                holder.unreadBadge.setText(String.valueOf(messageNum));
            }
            holder.contentText.setText(remindMsg.getContent());
            // The received-time text set below replaces this one, so the shown time comes from
            // getReceivedTime.
            holder.timeText.setText(TimeUtil.formatTime(PrivateLetterApi.getServerTimeFromConversation(conversation), "HH:mm", true));
            Log.i(TAG, "PrivateLetterApi.getServerTimeFromConversation(mAnchor):= " + PrivateLetterApi.getServerTimeFromConversation(conversation));

            holder.timeText.setText(TimeUtil.formatTime(conversation.getReceivedTime(), "HH:mm", true));
            Log.i("MessageListAdapter", "PrivateLetterApi.getServerTimeFromConversation(mAnchor):= " + PrivateLetterApi.getServerTimeFromConversation(conversation));

            holder.messageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the bound position together with a fixed pageNumFlag of 1.
                    if (listener != null)
                        listener.onSystemMessageClick(position, 1);
                }
            });

            holder.messageLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LogUtil.d(TAG, "mSystemMessageLayout  mAnchor.getTargetId() = " + conversation.getTargetId());
                    if (listener != null)
                        listener.onSystemMessageLongClick(Conversation.ConversationType.SYSTEM, conversation.getTargetId());
                    return true;
                }
            });

        } else {
            holder.messageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 系统消息ViewHolder类
     *
     */
    public class SystemMessageViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView  titleText;
        TextView unreadBadge;
        TextView contentText;
        TextView timeText;
        RelativeLayout messageLayout;
        LinearLayout messageContainer;

        /**
         * The icon and title are looked up by the same view ids that PrivateLetterViewHolder uses
         * for the avatar and name, but in the system-item layout.
         */
        public SystemMessageViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.iv_player_header);
            titleText = (TextView)itemView.findViewById(R.id.iv_player_name);
            unreadBadge = (TextView)itemView.findViewById(R.id.text_add_message);
            contentText = (TextView)itemView.findViewById(R.id.tv_system);
            timeText = (TextView)itemView.findViewById(R.id.tv_date);
            messageLayout = (RelativeLayout)itemView.findViewById(R.id.system_message_layout);
            messageContainer  = (LinearLayout)itemView.findViewById(R.id.layout_message);

        }
    }

    /**
     * 私信条目View Holder类
     */
    public class PrivateLetterViewHolder extends RecyclerView.ViewHolder {
        //头像
        SimpleDraweeView avatar;
        //昵称
        TextView nameText;
        //未读消息个数
        TextView unreadBadge;
        //内容
        TextView contentText;
        //时间
        TextView timeText;
        //官方
        ImageView officialIcon;
        //条目布局Id
        RelativeLayout itemLayout;
        //等级
        TextView levelText;
        LinearLayout privateLayout;

        /**
         * Each view is looked up once here so that binding does no findViewById calls.
         */
        public PrivateLetterViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView)itemView.findViewById(R.id.iv_player_header);
            nameText = (TextView) itemView.findViewById(R.id.iv_player_name);
            unreadBadge = (TextView)itemView.findViewById(R.id.text_add_message);
            contentText = (TextView)itemView.findViewById(R.id.text_content);
            timeText = (TextView)itemView.findViewById(R.id.tv_date);
            itemLayout = (RelativeLayout)itemView.findViewById(R.id.message_list_layout);
            levelText = (TextView)itemView.findViewById(R.id.member_level);
            privateLayout = (LinearLayout)itemView.findViewById(R.id.layout_private_letter);
            officialIcon = (ImageView)itemView.findViewById(R.id.item_user_info_official_iv);

        }
    }

    /**
     * Takes effect at the next bind; no refresh is triggered here.
     */
    public void setPendingState(int pendingState) {
        this.pendingState = pendingState;
    }

    /**
     * All four callbacks run on the main thread from the views' click handlers; the adapter
     * null-checks the listener before each call.
     */
    public interface MessageItemListener {

        void onSystemMessageClick(int position, int pageNumFlag);
        void onSystemMessageLongClick(Conversation.ConversationType conversationType, String targetId);
        void onPrivateLetterLongClick(Conversation.ConversationType privateLongClickType, String targetId);
        void onPrivateLetterClick(OtherInfo otherInfo);
    }


}
