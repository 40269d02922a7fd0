/*
 * Wraps the RongIMClient singleton for private letters. Store operations (local insert, message
 * status, drafts, unread counts, history, conversation list and removal) are forwarded to the
 * client, and each result or error is passed on to the caller's callback. Message lists are
 * reversed, and null results are swapped for empty ones. Other methods decode the JSON text inside
 * TextMessage contents into STMailMsg, RemindMsg or a server timestamp. They pick a branch by
 * comparing the sender id with the current user from UserInfoManager. Two static fields are
 * shared: a Gson that each parse method replaces before use, and a volatile conversation list that
 * each getConversationList2 call resets.
 */
package com.ksyun.android.ddlive.cache.helper;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.api.request.MailApi;
import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.bean.business.PrivateMsgInfo;
import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.push.STMailMsg;
import com.ksyun.android.ddlive.bean.push.STSendMail;
import com.ksyun.android.ddlive.cache.conversation.ConversationConverter;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.utils.GsonUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateLetterApi {

    /**
     * Given a fresh instance by every parse method right before it is used, so it carries nothing
     * from one call to the next.
     */
    private static Gson gson;
    /**
     * Written only by getConversationList2, which first sets it to an empty list and later to the
     * converted list. Volatile so another thread sees the latest reference.
     */
    private static volatile List<Conversation> conversations;

    /**
     * 得到时间戳
     */
    public static long getServerTimeFromConversation(Conversation m) {
        // Returns 0 for a null conversation, a latest message that is not text, or empty text. For
        // the current user's own messages the client sent time is used. For received ones the
        // TimeMs string in the JSON text is used: {"TimeMs":"1500"} gives 1500. If TimeMs is
        // empty, missing (getString throws JSONException) or the JSON is malformed, the sent time
        // is used instead.
        if (m != null) {
            //判断为自己发的，返回自己的时间
            if (m.getSenderUserId().equals(String.valueOf(UserInfoManager.getUserInfo().getUserId()))) {
                return m.getSentTime();
            } else {
                //判断为接收的，才有timems字段
                if (m.getLatestMessage() != null && m.getLatestMessage() instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) m.getLatestMessage();
                    if (!TextUtils.isEmpty(textMessage.getContent())) {
                        try {
                            JSONObject jsonObject = new JSONObject(textMessage.getContent());
                            Log.i("PrivateLetterApi", "getServerTimeMsFromConversation: " + jsonObject.toString());
                            String timeMs = jsonObject.getString("TimeMs");
                            // An empty TimeMs falls back to the sent time recorded by the client.
                            return TextUtils.isEmpty(timeMs) ? m.getSentTime() : Long.valueOf(timeMs);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return m.getSentTime();
                        }
                    }
                }
            }
        }
        // Reached for null input, non-text content, or text with no content.
        return 0L;

    }

    /**
     * 获得时间戳
     */
    public static long getServerTimeFromMessage(Message message) {
        // Same rules as getServerTimeFromConversation, applied to this message's own content
        // instead of a conversation's latest message.
        if (message != null) {
            if (message.getSenderUserId().equals(String.valueOf(UserInfoManager.getUserInfo().getUserId()))) {
                return message.getSentTime();
            } else {
                if (message.getContent() != null && message.getContent() instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) message.getContent();
                    if (!TextUtils.isEmpty(textMessage.getContent())) {
                        try {
                            JSONObject jsonObject = new JSONObject(textMessage.getContent());
                            String timeMs = jsonObject.getString("TimeMs");
                            Log.i("PrivateLetterApi", "getServerTimeMsFromMessage:+timeMs== " + timeMs);
                            return TextUtils.isEmpty(timeMs) ? message.getSentTime() : Long.valueOf(timeMs);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return message.getSentTime();
                        }
                    }
                }
            }
        }
        return 0L;
    }

    /**
     * 将一个消息内容转换为私信对象
     */
    private static STMailMsg parseMailMsg(MessageContent content) {
        // Reads the MailMsg field of the JSON text without looking at who sent it. Non-text
        // content, empty text or a JSON error yields a new empty STMailMsg rather than null.
        STMailMsg stMailMsg;
        if (content instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) content;
            if (!TextUtils.isEmpty(textMessage.getContent())) {
                try {
                    JSONObject jsonObject = new JSONObject(textMessage.getContent());
                    String mailMsgJson = jsonObject.getString("MailMsg");
                    gson = new Gson();
                    // getString returns the field's JSON text, and Gson then decodes that second
                    // layer into STMailMsg.
                    stMailMsg = gson.fromJson(mailMsgJson, STMailMsg.class);
                    return stMailMsg;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return new STMailMsg();
    }

    /**
     * 从消息发送者的角度来说
     * @param content 消息内容
     * @param senderId 消息发送者的id
     */
    private static STMailMsg parseMailMsgFromSender(MessageContent content,String senderId) {
        // Returns null when senderId is empty, the content is not non-empty text, or the JSON is
        // malformed or lacks a key it reads. This differs from parseMailMsg, which falls back to
        // an empty object.
        STMailMsg stMailMsg;
        if (!TextUtils.isEmpty(senderId)) {
            // A message from another user already carries that user's profile in MailMsg's From
            // fields, so it is returned unchanged.
            if (!senderId.equals(String.valueOf(UserInfoManager.getUserInfo().getUserId()))) {
                if (content instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) content;
                    if (!TextUtils.isEmpty(textMessage.getContent())) {
                        try {
                            JSONObject jsonObject = new JSONObject(textMessage.getContent());
                            String mailMsgJson = jsonObject.getString("MailMsg");
                            gson = new Gson();

                            stMailMsg = gson.fromJson(mailMsgJson, STMailMsg.class);
                            LogUtil.e("PrivateLetterApi", "别人发过来的"+stMailMsg.toString());
                            return stMailMsg;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // For the current user's own message, the From fields are replaced by the
                // recipient's To fields from otherInfo. That way, a conversation shows the other
                // party's profile whichever side wrote the last message.
                if (content instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) content;
                    if (!TextUtils.isEmpty(textMessage.getContent())) {
                        try {
                           gson = new Gson();

                            JSONObject jsonObject = new JSONObject(textMessage.getContent());
                            // otherInfo is read before MailMsg. If it is missing, getString
                            // throws, the catch runs, and the method ends with null.
                            String otherInfeJson = jsonObject.getString("otherInfo");
                            LogUtil.e("PrivateLetterApi", "otheInfo"+otherInfeJson);
                            OtherInfo otherInfo = gson.fromJson(otherInfeJson, OtherInfo.class);

                            String mailMsgJson = jsonObject.getString("MailMsg");

                            stMailMsg = gson.fromJson(mailMsgJson, STMailMsg.class);
                            LogUtil.e("PrivateLetterApi", "maiMsg"+mailMsgJson);

                            //将OtherInfo里面的内容，如果不为空，赋值到MailMsg上
                            if (otherInfo != null) {
                                // Field-by-field copy from the recipient (To) slots into the
                                // sender (From) slots: level, name, sex, avatar, open id and
                                // business id.
                                stMailMsg.setFromLevel(otherInfo.getToLevel());
                                stMailMsg.setFromName(otherInfo.getToName());
                                stMailMsg.setFromSex(otherInfo.getToSex());
                                stMailMsg.setFromAvatarUrl(otherInfo.getToAvatarUrl());
                                stMailMsg.setFromOpenId(otherInfo.getTopenId());
                                stMailMsg.setFromBusinessId(otherInfo.getToBusinessId());
                            } else {
                                LogUtil.e("PrivateLetterApi", "otherInfo1为空");
                            }

                             LogUtil.e("PrivateLetterApi", "userid"+senderId+"自己发的"+stMailMsg.toString());
                            return stMailMsg;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Null here reaches callers of getMailMsgFromConversation, who must handle it.
        return null;
    }

    /**
     * 将私信和对方信息组装为文本消息
     */
    private static MessageContent toMessageContent(STMailMsg mailMsg, Long selfOpenId, OtherInfo otherInfo) {
        // Serializes a PrivateMsgInfo, pairing the mail with the recipient's info, via GsonUtil
        // into a TextMessage. The own-message branch of parseMailMsgFromSender reads this text
        // back through its MailMsg and otherInfo keys.
        return new TextMessage(GsonUtil.bean2Json(new PrivateMsgInfo(mailMsg,otherInfo)));
    }



    /**
     * APP发送私信接口
     *
     * @param opendId   接收者ID
     */
    public static void sendMessage(int opendId, STSendMail mail,OtherInfo mailMsg, final RongIMClient.ResultCallback<Message> callback) {
        LogUtil.d("PrivateLetterApi", "API sendMessage  openId = " + opendId + "<<>>USERiD =" + UserInfoManager.getUserInfo().getUserId());

        // Inserts into the local store as a private conversation: the recipient's id is the target
        // and the current user is the sender. Because the sender is the current user, later
        // parsing takes the otherInfo branch. The insert result is passed to the caller's callback
        // unchanged.
        insertMessage2(Conversation.ConversationType.PRIVATE, String.valueOf(opendId), String.valueOf(UserInfoManager.getUserInfo().getUserId()),toMessageContent(mail.getMailMsg(),Long.valueOf(opendId),mailMsg), new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                callback.onSuccess(message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    /**
     * app发送私信接口
     */
    public static void sendMessage(int openId, STSendMail mail, ResultCallback callback) {

        // Hands the send to MailApi with the caller's callback; nothing is written to the local
        // Rong store here.
        MailApi mailApi = new MailApi();
        mailApi.sendMail(openId, mail, callback);

    }

    /**
     * 设置某条消息的接收状态
     */
    public static void setReceivedStatus(int messageId, final Message.ReceivedStatus receivedStatus, final RongIMClient.ResultCallback<Boolean> callback) {
        // The client's success value and error code are passed straight to the caller's callback.
        RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                callback.onSuccess(aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    /**
     * 设置某条消息的发送状态
     */
    public static void setSentStatus(int messageId, final Message.SentStatus sentStatus, final RongIMClient.ResultCallback<Boolean> callback) {
        // Same pass-through as setReceivedStatus, for the sent state.
        RongIMClient.getInstance().setMessageSentStatus(messageId, sentStatus, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                callback.onSuccess(aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    /**
     * 获取所有会话中的未读消息数
     */
    public static void getTotalUnreadCount2(final RongIMClient.ResultCallback<Integer> callback) {
        // Passes the client's total across all conversations to the callback unchanged.
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                callback.onSuccess(integer);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    /**
     * 清除对话草稿
     *
     * @param conversationType RongIMClient.ConversationType
     * @param targetId         ConversationType 会话 Id
     */
    public static void clearTextDraft(Conversation.ConversationType conversationType, String targetId) {
        // Both outcomes are ignored, so the caller gets no signal of success or failure.
        RongIMClient.getInstance().clearTextMessageDraft(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * 获取某个会话中最新的 count 条消息，按时间正序返回
     *
     * @param conversationType RongIMClient.ConversationType
     */
    public static void getLatestMessages2(Conversation.ConversationType conversationType, String targetId, int count, final RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getLatestMessages(conversationType, targetId, count, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messages != null) {
                    // Reversed in place so the caller gets the oldest-first order promised above.
                    // For example, a list [m3, m2, m1] is delivered as [m1, m2, m3].
                    Collections.reverse(messages);
                    callback.onSuccess(messages);
                } else {
                    // A null result becomes an empty list, so onSuccess never receives null.
                    List<Message> s = new ArrayList<>();
                    callback.onSuccess(s);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    /**
     * 把某个会话中某个发送者的未读消息数设为 0
     *
     * @param conversationType RongIMClient.ConversationType
     */
    public static void clearUnreadStatus(Conversation.ConversationType conversationType, String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                callback.onSuccess(aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    /**
     * 分页获取指定会话的历史消息，按时间正序返回
     *
     * @param conversationType RongIMClient.ConversationType
     */
    public static void getHistoryMessages2(Conversation.ConversationType conversationType, String targetId, final String tardId, int oldestMessageId, int count, final RongIMClient.ResultCallback<List<Message>> callback) {
        // oldestMessageId and count go straight to the client's paging call; the result is
        // reordered below the same way as in getLatestMessages2.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, oldestMessageId, count, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messages != null) {
                    // Same in-place reversal to oldest-first order as getLatestMessages2.
                    Collections.reverse(messages);
                    callback.onSuccess(messages);
                } else {
                    List<Message> s = new ArrayList<>();
                    callback.onSuccess(s);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    /**
     * 保存对话草稿
     *
     * @param conversationType RongIMClient.ConversationType
     */
    public static void saveTextDraft(Conversation.ConversationType conversationType, String targetId, String content, final RongIMClient.ResultCallback<Boolean> callback) {
        // Result and error are passed through unchanged.
        RongIMClient.getInstance().saveTextMessageDraft(conversationType, targetId, content, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                callback.onSuccess(aBoolean);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);

            }
        });
    }



    /**
     * 往本地插入一条消息
     *
     * @param conversationType RongIMClient.ConversationType
     * @param targetId         ConversationType 会话 Id
     * @param senderId         发送消息的用户 Id
     * @param content          消息的内容
     * @param callback         返回插入的消息
     */
    public static void insertMessage2(Conversation.ConversationType conversationType, String targetId, String senderId, MessageContent content, final RongIMClient.ResultCallback<Message> callback) {
        // sendMessage goes through here, so what this delivers is also what a local send reports.
        RongIMClient.getInstance().insertMessage(conversationType, targetId, senderId, content, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                if (message != null) {
                    callback.onSuccess(message);
                } else {
                    // A null inserted message is replaced by a new blank Message, so onSuccess
                    // never receives null. Callers cannot tell this placeholder from a real insert
                    // by the callback alone.
                    Message s = new Message();

                    callback.onSuccess(s);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    /**
     * 清除列表中各会话的未读消息数
     *
     * @param conversationType RongIMClient.ConversationType
     */
    public static void clearUnreadStatusForConversations(Conversation.ConversationType conversationType, List<Conversation> list, final RongIMClient.ResultCallback<Boolean> callback) {
        // Starts one asynchronous clear per conversation with a non-empty target id. The callback
        // fires once per such conversation, in whatever order the client finishes, and never for
        // an empty list. Conversations with an empty target id are skipped without any callback.
        for (Conversation c : list) {
            if (!TextUtils.isEmpty(c.getTargetId())) {
                RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, c.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        callback.onSuccess(aBoolean);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        callback.onError(errorCode);
                    }
                });
            }
        }
    }

    /**
     * 设置一组消息的接收状态
     */
    public static void setReceivedStatusForMessages(List<Message> list, final Message.ReceivedStatus receivedStatus, final RongIMClient.ResultCallback<Boolean> callback) {
        // One client call per message, so the callback runs once per message and never for an
        // empty list.
        for (Message m : list) {
            RongIMClient.getInstance().setMessageReceivedStatus(m.getMessageId(), receivedStatus, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    callback.onSuccess(aBoolean);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    callback.onError(errorCode);
                }
            });
        }
    }


    /**
     * 从会话中获取私信
     */
    public static STMailMsg getMailMsgFromConversation(Conversation c){

        // Passes the conversation's last sender, so a conversation whose latest message the
        // current user sent gets the recipient's profile in its From fields. May return null.
        return parseMailMsgFromSender(c.getLatestMessage(),c.getSenderUserId());

    }

    /**
     * 从消息中获取私信
     */
    public static STMailMsg getMailMsgFromMessage(Message m) {
            // Ignores the sender, so the own-message profile swap is not applied. Non-text content
            // or a JSON error gives an empty STMailMsg.
            return parseMailMsg(m.getContent());
    }



    /**
     * 获取会话列表，及未读消息的数目，该方法不区分单聊，讨论组
     */
    public static void getConversationList2(final RongIMClient.ResultCallback<List<Conversation>> callback) {
        //创建一个新列表，用于存放会话转换
        conversations = new ArrayList<>();
        // The shared field was reset before this asynchronous call. Until onSuccess runs, or for
        // good if onError fires, it holds an empty list, and overlapping calls overwrite each
        // other's result.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversationList) {

                if (conversationList != null) {
                    // The converted list is what the caller receives; the raw client list is only
                    // logged below.
                    conversations = ConversationConverter.convert(conversationList,0);
                    Log.i("PrivateLetterApi", "conversations.size() = " + conversationList.size());
                    for (int i = 0; i < conversationList.size(); i++) {

                        LogUtil.e("PrivateLetterApi", "getConversationList+getDraft" + conversationList.get(i).getDraft());
                        LogUtil.e("PrivateLetterApi", "getConversationList+getTargetId:  = " + conversationList.get(i).getTargetId());
                        LogUtil.e("PrivateLetterApi", "getConversationList+getSenderUserId(): =  " + conversationList.get(i).getSenderUserId());
                        LogUtil.e("PrivateLetterApi", "getConversationList+getUnreadMessageCount(): " + conversationList.get(i).getUnreadMessageCount());
                        if (conversationList.get(i).getConversationType() != Conversation.ConversationType.SYSTEM) {
                        }


                    }
                    // Delivers the converted list, not the raw one from the client.
                    callback.onSuccess(conversations);
                } else {
                    // A null client list becomes a new empty list; the shared field stays at the
                    // empty list set before the call.
                    List<Conversation> s = new ArrayList<>();
                    callback.onSuccess(s);
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.e("PrivateLetterApi", "getConversationList+nError: " + errorCode.getValue());
                callback.onError(errorCode);
            }
        });
    }



    /**
     * 删除会话
     *
     * @param conversationType RongIMClient.ConversationType
     * @param targetId         ConversationType 会话 Id
     */
    public static void removeConversation2(Conversation.ConversationType conversationType, String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        // Result and error are passed through unchanged.
        RongIMClient.getInstance().removeConversation(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                callback.onSuccess(aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    /**
     * 将消息内容转化为Remindmsg对象
     *
     * @return remindMsg
     */
    public static RemindMsg getRemindMsg(Conversation m) {
        RemindMsg remindMsg;
        // Decodes the whole text of the latest message as a RemindMsg; any other content type
        // gives an empty RemindMsg. The conversation must not be null.
        if (m.getLatestMessage() instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) m.getLatestMessage();
            String content = textMessage.getContent();
            new Gson();
            remindMsg = GsonUtil.json2Bean(content, RemindMsg.class);
        } else {
            remindMsg = new RemindMsg();
        }
        return remindMsg;

    }

    /**
     * 获取某个会话里面的文字草稿
     *
     * @param conversationType RongIMClient.ConversationType
     * @param targetId         ConversationType 会话 Id
     */
    public static void getTextDraft(Conversation.ConversationType conversationType, String targetId, final RongIMClient.ResultCallback<String> callback) {
        // The draft string from the client is passed on unchanged.
        RongIMClient.getInstance().getTextMessageDraft(conversationType, targetId, new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                callback.onSuccess(s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }
}
