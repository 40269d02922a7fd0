/*
 * Pulls remind messages from the server and listens to RongIM connection and message callbacks
 * through one shared instance. init creates the instance, runs the sync and registers the instance
 * with ChatManager. The sync sends the stored snapshot and stores each system remind item as a
 * JSON text message in the user's SYSTEM conversation. It then keeps the reply's snapshot for the
 * next sync. onReceived posts EventBus events for accepted messages and turns JSON in private text
 * into forbid or recharge events.
 */
package com.ksyun.android.ddlive.chat;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.api.request.HomeMessageApi;
import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STForbidMsg;
import com.ksyun.android.ddlive.bean.push.RemindMsgType;
import com.ksyun.android.ddlive.bean.push.STPushMessage;
import com.ksyun.android.ddlive.bean.push.STSystemMsg;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.chat.listener.ConnectionListener;
import com.ksyun.android.ddlive.chat.listener.MessageReceiveListener;
import com.ksyun.android.ddlive.cache.helper.PrivateLetterApi;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.utils.GsonUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class 处理私信消息和连接状态的类
 */
public final class ImEventManager implements ConnectionListener, MessageReceiveListener {

	private static ImEventManager instance = null;

	private Gson gson;

	// 检索提醒消息的请求handler
	private HomeMessageApi syncRequester;

	private ArrayList<RemindMsg> remindMsgs;
	/**
	 * Snapshot sent with the current request; a reply carrying the same snapshot stores nothing.
	 */
	private String lastSnapshot;

	private ImEventManager () {
		syncRequester = new HomeMessageApi();
		gson = new Gson();
	}

	/**
	 * Repeat calls reuse the instance but still run a new sync and register the listeners again.
	 */
	public static void init () {
		if (instance == null) {
			instance = new ImEventManager();
		}
		instance.querySyncMessage();
		instance.registerListeners();
	}

	private void insertSystemMessage (String tips) {
		// The target id is the current user's id, so getUserInfo() must not return null here, or
		// getUserId throws NullPointerException. Insert errors are ignored.
		RongIMClient.getInstance().insertMessage(io.rong.imlib.model.Conversation.ConversationType.SYSTEM, String.valueOf(UserInfoManager.getUserInfo().getUserId()), "10", createTextMessage(tips), new RongIMClient.ResultCallback<Message>() {
			@Override
			public void onSuccess (Message message) {
				PrivateLetterApi.setReceivedStatus(message.getMessageId(), new Message.ReceivedStatus(0), new RongIMClient.ResultCallback<Boolean>() {
					@Override
					public void onSuccess (Boolean aBoolean) {

					}

					@Override
					public void onError (RongIMClient.ErrorCode errorCode) {

					}
				});
			}

			@Override
			public void onError (RongIMClient.ErrorCode errorCode) {

			}
		});
	}

	private MessageContent createTextMessage (String text) {

		return new TextMessage(text);
	}

	private void registerListeners () {
		ChatManager.setConnectionListener(this);
		ChatManager.setMessageListener(this);
	}

	/**
	 * Nothing is stored locally: the RemindMsg is serialized to JSON and inserted as a system text
	 * message. alert and url are set only when non-null.
	 */
	public void saveRemindMsg (Long no, Integer time, String alert, String remind_json, String content, String url, Boolean is_new, Boolean has_read, Integer remind_type) {
		RemindMsg messages = new RemindMsg();
		messages.setNo(no);
		messages.setTime(time);
		if (alert != null) {
			messages.setAlert(alert);
		}
		messages.setRemind_json(remind_json);
		messages.setContent(content);
		if (url != null) {
			messages.setUrl(url);
		}
		messages.setIs_new(is_new);
		messages.setHas_read(has_read);
		messages.setRemind_type(remind_type);

		insertSystemMessage(GsonUtil.bean2Json(messages));
	}

	/**
	 * 同步消息
	 */
	public void querySyncMessage () {

		lastSnapshot = UserInfoManager.getRemindMsgSnapshot();
		PreferencesUtil.putString("snapshot_privateMsg", lastSnapshot);
		// A null snapshot is sent as an empty string, since TextUtils.isEmpty is true for both
		// null and "".
		this.syncRequester.syncMessage(3, (TextUtils.isEmpty(lastSnapshot) ? "" : lastSnapshot),

		new ResultCallback() {
			@Override
			public void onSuccess (JSONObject response) {

				Log.i("dev_b", "doQuerySyncMessageReq:onSuccess " + response.toString());
				Log.i("dev_b", "doQuerySyncMessageReq:onSuccess " + response.toString());
				remindMsgs = new ArrayList<RemindMsg>();
				try {
					// RspHeader arrives as a JSON string, so it is parsed again. A missing key
					// throws JSONException and skips the whole reply.
					String RspHeader = response.getString(STPushMessage.KEY_RESHEADER);
					JSONObject rspHeader = new JSONObject(RspHeader);
					int ErrNo = rspHeader.getInt(STPushMessage.KEY_ERRNO);
					// Any ErrNo other than 200 leaves the reply ignored without logging.
					if (ErrNo == 200) {
						String rspJson;
						rspJson = response.getString(STPushMessage.KEY_RSPJSON);
						JSONObject jsonObject = new JSONObject(rspJson);
						String snapshot = jsonObject.getString(STPushMessage.KEY_REMIND_SNAPSHOT);
						// The value is unused, but a missing or non-boolean MoreMsg still throws
						// here and aborts the reply before any item is stored.
						jsonObject.getBoolean(STPushMessage.KEY_REMIND_MOREMSG);
						if (jsonObject.has(STPushMessage.KEY_REMIND_MSGLIST)) {
							JSONArray msgList = jsonObject.getJSONArray(STPushMessage.KEY_REMIND_MSGLIST);
							if (!snapshot.equals(lastSnapshot) && msgList.length() > 0) {
								// Saved before the loop, so if an item throws midway, the next
								// sync still sends this snapshot.
								UserInfoManager.setRemindMsgSnapshot(snapshot);
								for (int i = 0; i < msgList.length(); i++) {
									// A non-object element throws ClassCastException, which the
									// JSONException catch does not handle.
									JSONObject itemJson = (JSONObject) msgList.get(i);
									int time = itemJson.getInt(STPushMessage.KEY_TIME);
									int messageType = itemJson.getInt(STPushMessage.KEY_MESSAGE_TYPE);
									long no = itemJson.getLong(STPushMessage.KEY_NO);
									// Only MessageType 3 (TYPE_REMIND) is handled; other types are
									// skipped.
									switch (messageType) {
										case STPushMessage.TYPE_REMIND:
											String remindMsgContent = itemJson.getString(STPushMessage.KEY_REMIND_MSG);
											JSONObject remind_JsonObject = new JSONObject(remindMsgContent);
											int remindMsgType = remind_JsonObject.getInt(STPushMessage.KEY_REMIND_MSG_TYPE);
											switch (remindMsgType) {
												// Only RemindMsgType 8 (TYPE_RMT_SYSTEM) is stored;
												// other remind types are dropped.
												case RemindMsgType.TYPE_RMT_SYSTEM:
													String systemMsgString = remind_JsonObject.getString(STPushMessage.KEY_STSTEM_MSG);
													String content = "";
													// An empty SystemMsg string stores nothing, yet the
													// SystemMessage flag below is still set.
													if (!TextUtils.isEmpty(systemMsgString)) {
														STSystemMsg systemMsg = GsonUtil.json2Bean(systemMsgString, STSystemMsg.class);
														// Both branches save the item as new and unread,
														// with no alert or url, keeping the raw SystemMsg
														// JSON; only the content differs.
														if (!TextUtils.isEmpty(systemMsg.getHref())) {
															// Text "See " with Href "h" gives "See h"; a null
															// Text counts as empty, giving "h".
															content = (systemMsg.getText() != null ? systemMsg.getText() : "") + systemMsg.getHref();
															saveRemindMsg(no, time, null, systemMsgString, content, null, true, false, RemindMsgType.TYPE_RMT_SYSTEM);
														} else {
															content = systemMsg.getText();
															saveRemindMsg(no, time, null, systemMsgString, content, null, true, false, RemindMsgType.TYPE_RMT_SYSTEM);
														}
													}
													PreferencesUtil.putBoolean(KsyunLiveClient
														.sApplicationContext, "SystemMessage", true);
													break;
											}
											break;
									}

								}
							}
						}
					}
				} catch (JSONException e) {
					// Items stored before the failure stay inserted; the rest of the reply is
					// skipped.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure (HttpResult error) {
				LogUtil.e("KsyunIMEvent", "doQuerySyncMessageReq -->Failure:" + error.statusCode);
				LogUtil.e("KsyunIMEvent", "doQuerySyncMessageReq --> Failure:" + error.getBody());
			}
		});
	}

	@Override
	public void onChanged (ConnectionStatus status) {
		switch (status) {
			case CONNECTED://连接成功。
				LogUtil.d("KSY_LOG__IM","RONGIM CONNECTED");
				break;
			case CONNECTING://连接中。
				LogUtil.d("KSY_LOG__IM","RONGIM CONNECTING");
				break;
			case DISCONNECTED://断开连接。
				LogUtil.d("KSY_LOG__IM","RONGIM DISCONNECTED");
				break;
			case NETWORK_UNAVAILABLE://网络不可用。
				LogUtil.d("KSY_LOG__IM","RONGIM NETWORK_UNAVAILABLE");
				break;
			case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
				LogUtil.d("KSY_LOG__IM","RONGIM KICKED_OFFLINE_BY_OTHER_CLIENT");
				break;
			case TOKEN_INCORRECT://Token 不正确。
				LogUtil.d("KSY_LOG__IM","RONGIM TOKEN_INCORRECT");
				break;
			case SERVER_INVALID://服务器异常，请稍后再试
				LogUtil.d("KSY_LOG__IM","RONGIM SERVER_INVALID");
				break;
		}
	}

	@Override
	public boolean onReceived (Message message, int i) {
		Log.d("Message arrival->", message.getConversationType() + "");
		LogUtil.d("DEV_A_LOG_",message.toString());
		// A message is accepted when no user is logged in, when it is private, or when another
		// user sent it. The null check comes first, so getUserId is not called on null.
		// Integer.valueOf throws NumberFormatException for a non-numeric sender id.
		if (UserInfoManager.getUserInfo() == null || message.getConversationType() == Conversation.ConversationType.PRIVATE ||
			UserInfoManager.getUserInfo().getUserId() != Integer.valueOf(message.getSenderUserId())) {
			Log.i("onReceived", "onReceived: =onReceived");
			// Both events are posted for each accepted message before the parsing below, so a
			// parse failure does not stop them.
			EventBus.getDefault().post(new EventMessages.MessageReceivedEvent(message, i, 0));
			EventBus.getDefault().post(new EventMessages.MessageEvent(message, i));
			TextMessage textMessage;
			switch (message.getConversationType()) {
				case PRIVATE:
					MessageContent content = message.getContent();
					// Only non-empty private text is parsed. It must be a JSON object with an int
					// MsgType, or a JSONException is logged.
					if (content instanceof TextMessage) {
						textMessage = (TextMessage) content;
						if (!TextUtils.isEmpty(textMessage.getContent())) {
							Log.d("message-rec", textMessage.getContent());
							try {
								JSONObject barrageMsg = new JSONObject(textMessage.getContent());
								int barrageType = barrageMsg.getInt("MsgType");
								switch (barrageType) {
									case 26://禁言
										Log.d("ForbidMsg Arrival->", "dev_a");
										String content2 = barrageMsg.getString("ForbidMsg");
										if (!TextUtils.isEmpty(content2)) {
											// ForbidMsg holds a JSON string that is parsed into
											// STForbidMsg; its text and the type 26 go into a
											// ForbidEvent.
											STForbidMsg stForbidMsg = gson.fromJson(content2, STForbidMsg.class);
											EventBus.getDefault().post(new EventMessages.ForbidEvent(stForbidMsg.getText(), barrageType));
										}
										break;
									case 25:
										// 充值角标
										Log.d("RechargeMsg Arrival->", "dev_a");
										// MsgType 25 refreshes user data and posts a
										// RechargeEvent; other MsgType values do nothing.
										UserInfoManager.refreshUserData();
										EventBus.getDefault().post(new EventMessages.RechargeEvent());
										break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					break;
			}
		} else {
			// 丢弃自己发送的非私信消息
			LogUtil.e("KsyunIMEvent", "drop owner send message" + message.getSenderUserId());
		}
		// Returns true for every message, whether handled or dropped.
		return true;
	}
}
