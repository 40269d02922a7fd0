/*
 * Sends private messages in two layers: a local message store reached through PrivateLetterApi
 * with RongIMClient callbacks, which records each message and its sent status, and a server
 * request that delivers it. A new message is stored, marked SENDING, then sent to the server, and
 * marked SENT or FAILED depending on the answer; the view refreshes after each successful status
 * write. With no network a new message is stored as SENDING and marked FAILED ten seconds later
 * without any server request. A resend skips storing and goes straight to the server with the
 * existing record. onMessagesLoaded cuts an already loaded list into pages of PAGE_SIZE for the
 * view.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.push.STMailMsg;
import com.ksyun.android.ddlive.bean.push.STSendMail;
import com.ksyun.android.ddlive.bean.message.STSendMailRsp;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.cache.helper.PrivateLetterApi;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.mainpage.contract.PrivateChatView;
import com.ksyun.ks3.util.NetworkUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.List;

import org.json.JSONObject;

/**
 *
 * 私信聊天的presenter
 */

public class PrivateMessagePresenter {
    private static final String TAG = PrivateMessagePresenter.class.getSimpleName();
    /**
     * Public, static and not final, so a change affects every instance; 19 messages per page.
     */
    public static int PAGE_SIZE = 19;
    /**
     * Start index of the next page inside the list given to onMessagesLoaded; it advances only
     * when more than a full page remains.
     */
    private int offset = 0;
    private final PrivateChatView.MessageView view;
    private Context context;
    /**
     * Set by sendMessage and read by buildMailMsg, so building or sending before the first
     * sendMessage call dereferences null.
     */
    private OtherInfo receiverInfo;
    boolean firstLoad = true;
    /**
     * Last message stored while offline; retryRunnable marks this one FAILED.
     */
    private Message pendingMessage;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * presenter, and that thread must have one.
     */
    private Handler handler = new Handler();

    public PrivateMessagePresenter(PrivateChatView.MessageView view, Context context) {
        this.view = view;
        this.context = context;
    }

    private List<Message> messages;


    /**
     * Copies the current user's id, level, sex, star, avatar and name plus the business id into
     * the outgoing mail, then adds the receiver's official flag from receiverInfo.
     */
    public STMailMsg buildMailMsg(int receiverId, String content) {
        UserInfo userInfo = UserInfoManager.getUserInfo();
        int sendId = userInfo.getUserId();
        int sendLevel = userInfo.getLevel();
        int sendSex = userInfo.getUserSex();
        String sendStentNum = userInfo.getUserStar();
        String sendProfile = userInfo.getAvatarUrl();
        String sendNickName = userInfo.getUserName();
        LogUtil.e(TAG, "getSTMailMsg id = ");
        STMailMsg mailMsg = new STMailMsg(UserInfoManager.getBusinessId(), sendId, receiverId,
                content, sendNickName, sendProfile, sendLevel, sendSex, sendStentNum);
        mailMsg.setReceiverIsOfficial(receiverInfo.isofficial());

        return mailMsg;
    }

    /**
     * Performs the server delivery for a message that is already in the local store; message2 is
     * that stored record, and its id receives the final status. Success marks it SENT; a rejection
     * or transport failure marks it FAILED. A status write that fails is only logged and the view
     * is not refreshed.
     */
    public void sendMail(int receiverId, String message, final int position, final Message message2) {
        //构建消息
        final STMailMsg content = buildMailMsg(receiverId,message);

        final STSendMail msg = new STSendMail(content);
        //发送消息
        PrivateLetterApi.sendMessage(receiverId, msg, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                BaseResponse<STSendMailRsp> response = ResponseParser.parseResponse(result, STSendMailRsp.class);
                if (response.isSuccess()) {
                    PrivateLetterApi.setSentStatus(message2.getMessageId(),Message.SentStatus.SENT,new RongIMClient.ResultCallback<Boolean>(){
                        @Override
                        public void onSuccess(Boolean success) {
                            LogUtil.d(TAG,"sendMailServer  onSuccess  sent ");
                            view.refreshMessages();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            LogUtil.e(TAG,"sendMailServer  onError  sent ");
                        }
                    });
                } else {
                    // A non-empty server error text is shown in preference to the generic failure
                    // string.
                    String failMsg = response.getRspHeader().getErrMsg();
                    LogUtil.d(TAG,"failMsg = "+failMsg);
                    if (!TextUtils.isEmpty(failMsg)) {
                        view.showTip(failMsg);
                    } else {
                        view.showTip(context.getResources().getString(R.string.private_send_failed));
                    }
                    PrivateLetterApi.setSentStatus(message2.getMessageId(),Message.SentStatus.FAILED,new RongIMClient.ResultCallback<Boolean>(){
                        @Override
                        public void onSuccess(Boolean success) {
                            LogUtil.d(TAG,"sendMailServer 11 onSuccess  send failed ");
                            view.refreshMessages();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            LogUtil.e(TAG,"sendMailServer 11 onError  send failed ");
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpResult error) {
                // On a transport failure the generic tip is always shown before the status write,
                // whether or not that write succeeds.
                LogUtil.e(TAG, "onFailure: " + error.getBody());
                view.showTip(context.getResources().getString(R.string.private_send_failed));
                PrivateLetterApi.setSentStatus(message2.getMessageId(),Message.SentStatus.FAILED,new RongIMClient.ResultCallback<Boolean>(){
                    @Override
                    public void onSuccess(Boolean success) {
                        LogUtil.d(TAG,"sendMailServer 22 onSuccess  send failed ");
                        view.refreshMessages();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtil.e(TAG,"sendMailServer  22 onError  send failed " +
                                "code = "+errorCode.getMessage()+"<<>>code ="+errorCode.getValue() );
                    }
                });
            }
        });
    }

    /**
     * 发送私信，将私信插入本地数据库
     * @param receiverId
     * @param message
     * @param info
     * @param position
     * @param isOnceMoreSend 是否是重发
     * @param message2
     */
    public void sendMessage(final int receiverId, final String message, OtherInfo info, final int position, final boolean isOnceMoreSend,final Message message2) {
        // Stored first because every path below reaches buildMailMsg, which reads it.
        this.receiverInfo = info;
        if (NetworkUtil.isNetworkConnected(context)) {/** 有网*/
            LogUtil.d(TAG,"isResend  =  "+isOnceMoreSend);
            // A resend reuses the existing stored record message2, so no second local copy is
            // made.
            if(isOnceMoreSend){
                sendMail(receiverId,message,position,message2);
            }else {
                STMailMsg mailMsg = buildMailMsg(receiverId, message);
                final STSendMail sendMail = new STSendMail(mailMsg);
                // The store returns message1, the newly saved record; its id, not message2's, is
                // used for every later status write.
                PrivateLetterApi.sendMessage(receiverId, sendMail, info, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message1) {
                        LogUtil.d(TAG,"sendMessage  onSuccess ");
                        //成功后设置status
                        PrivateLetterApi.setSentStatus(message1.getMessageId(),Message.SentStatus.SENDING,new RongIMClient.ResultCallback<Boolean>(){
                            @Override
                            public void onSuccess(Boolean success) {
                                LogUtil.d(TAG," onSuccess  sending ");
                                // The server send starts only after SENDING is written; if that
                                // write fails the error is logged and the message never reaches
                                // the server.
                                sendMail(receiverId,message,position,message1);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                LogUtil.e(TAG,"savadb  onError  sending ");
                            }
                        });

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtil.e(TAG,"savadb  Error");
                    }
                });

            }

        } else { //无网
            if(isOnceMoreSend){
                // With no network a resend is still handed to sendMail, the same as when online.
                sendMail(receiverId,message,position,message2);
            }else {
                STMailMsg mailMsg = buildMailMsg(receiverId, message);
                final STSendMail sendMail = new STSendMail(mailMsg);
                PrivateLetterApi.sendMessage(receiverId, sendMail, info, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(final Message message1) {
                        // Sets the shared field now, and run() below sets it again. If another
                        // offline message overwrites the field within the 10 seconds,
                        // retryRunnable still acts on this message1.
                        pendingMessage = message1;
                        LogUtil.d(TAG,"no net onSuccess  sendMessage  onSuccess ");
                        //本地消息发送成功已将消息插入数据库 status  =  seding
                        PrivateLetterApi.setSentStatus(message1.getMessageId(),Message.SentStatus.SENDING,new RongIMClient.ResultCallback<Boolean>(){
                            @Override
                            public void onSuccess(Boolean success) {
                                LogUtil.d(TAG,"no net onSuccess onSuccess  sending ");
                                view.refreshMessages();
                                //10秒后将发送状态改为send failed
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pendingMessage = message1;
                                        retryRunnable.run();
                                    }
                                },10000);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                LogUtil.e(TAG,"no net onSuccess savadb  onError  sending ");
                            }
                        });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtil.e(TAG,"no net onError savadb  Error");
                    }
                });
            }

        }
    }

    /**
     * Sends nothing. It marks pendingMessage FAILED and, whether or not that write succeeds,
     * refreshes the view and shows the failure tip. pendingMessage must be non-null when it runs.
     */
    Runnable retryRunnable = new Runnable(){

        @Override
        public void run() {
            PrivateLetterApi.setSentStatus(pendingMessage.getMessageId(),Message.SentStatus.FAILED,new RongIMClient.ResultCallback<Boolean>(){
                @Override
                public void onSuccess(Boolean success) {
                    LogUtil.d(TAG,"delayRunnable  onSuccess  send failed ");
                    view.refreshMessages();
                    view.showTip(context.getResources().getString(R.string.private_send_failed));
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtil.e(TAG,"delayRunnable  onError  send failed ");
                    view.refreshMessages();
                    view.showTip(context.getResources().getString(R.string.private_send_failed));

                }
            });
            }

    };

    /**
     * mes is the full list; each call takes the page that starts at offset. Example with 45
     * messages: 45 > 19 gives 0..19 and offset 19; 45 > 38 gives 19..38 and offset 38; 45 > 57 is
     * false, so it gives 38..45 (7 items) and offset stays 38. A list shorter than offset makes
     * subList throw IndexOutOfBoundsException.
     */
    public void onMessagesLoaded(List<Message> mes) {
        view.stopRefreshing();
        if (mes != null) {
            // The first call only clears firstLoad; the slicing is the same in both branches.
            if (firstLoad) {
                firstLoad = false;
                if (mes.size() > (offset + PAGE_SIZE)) {
                    // subList returns a view backed by mes, not a copy, so later changes to mes
                    // show through messages.
                    messages = mes.subList(offset, offset + PAGE_SIZE);
                    offset += PAGE_SIZE;
                } else {
                    messages = mes.subList(offset, mes.size());
                }
            } else {
                if (mes.size() > (offset + PAGE_SIZE)) {
                    messages = mes.subList(offset, offset + PAGE_SIZE);
                    offset += PAGE_SIZE;
                } else {
                    messages = mes.subList(offset, mes.size());
                }
            }
            // An empty page is not sent to the view; only the refresh indicator is stopped.
            if (messages != null && messages.size() > 0) {
                view.showMoreMessages(messages);
                view.stopRefreshing();
            } else {
                view.stopRefreshing();
            }
        } else {
            view.stopRefreshing();
        }
    }


}
