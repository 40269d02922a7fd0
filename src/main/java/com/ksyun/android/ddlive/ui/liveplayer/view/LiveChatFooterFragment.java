/*
 * Builds the chat input footer of a live room: an edit box, a send button and a checkbox that
 * switches between plain comments and barrage messages. onCreateView inflates the layout and
 * onViewCreated wires it. A ChineseOrEnglishTextWatcher is attached with the current length limit
 * and reports through onCommentBtnStatus to enable or disable the send button. Toggling the
 * checkbox replaces that watcher with one limited to 60 or 400. Sending, from the button or the
 * IME done action, trims the text and hands it to the hosting BaseRoomActivity's charm panel, so
 * the fragment is cast to that activity type throughout.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.base2.BaseChatFragment;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.utils.ChineseOrEnglishTextWatcher;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class LiveChatFooterFragment extends BaseChatFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ChineseOrEnglishTextWatcher.CommentBtnStatusListener {
    private static final String TAG = LiveChatFooterFragment.class.getSimpleName();
    private Button sendButton;
    public EditText commentInput;
    private CheckBox barrageCheckBox;
    /**
     * Set by setInputMode; value 1 shows the barrage checkbox and 2 hides it, and applyInputMode
     * passes the same value to the charm panel's switchChatType. Any other value leaves both
     * unchanged.
     */
    private int inputMode;
    private boolean pending = false;
    private UserInfo userInfo;
    private int currentUserId;
    //自定义输入监听
    ChineseOrEnglishTextWatcher textWatcher;
    private View rootView;
    //最大输入的条数
    private int maxLength = 400;

    /**
     * The null check covers setInputMode running before onViewCreated has found the checkbox;
     * onViewCreated calls this again at its end, so a mode set earlier is still applied to the
     * view.
     */
    private void updateBarrageVisibility() {
        if (barrageCheckBox != null) {
            switch (inputMode) {
                case 1:
                    barrageCheckBox.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    barrageCheckBox.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPrepare() {

    }

    /**
     * Stores the mode and refreshes the checkbox at once; it does not call applyInputMode itself,
     * so the charm panel's chat type is not switched here.
     */
    public void setInputMode(int mode) {
        inputMode = mode;
        updateBarrageVisibility();

    }

    @Override
    protected void refreshSendButton() {
        // This only ever enables the button: with empty text it leaves the current state as it is
        // rather than disabling it. It needs commentInput, so it must not run before
        // onViewCreated.
        if (!TextUtils.isEmpty(commentInput.getText().toString())) {
            onCommentBtnStatus(true);
        }
    }

    @Override
    protected void applyInputMode() {
        switch (inputMode) {
            case 1:
                // Each case checks getActivity() so a detached fragment skips the call; the cast
                // assumes the host is a BaseRoomActivity.
                if (getActivity() != null) {
                    ((BaseRoomActivity) getActivity()).getCharmPanel().switchChatType(1);
                }
                break;
            case 2:
                if (getActivity() != null) {
                    ((BaseRoomActivity) getActivity()).getCharmPanel().switchChatType(2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The barrage hint is a format string filled with
            // GlobalInfo.ENUM_GLOBAL_DIAMONDS_BARRAGE.
            commentInput.setHint(String.format(getString(R.string.chat_input_damuaku_hint), GlobalInfo.ENUM_GLOBAL_DIAMONDS_BARRAGE));
            //给询号值重新赋值
            maxLength = 60;
            //重新绑定，更新自定义输入方式
            commentInput.removeTextChangedListener(textWatcher);
            // The limit is fixed when a watcher is constructed, so the old watcher is removed and
            // a new one built; leaving the old one attached would keep it running alongside the
            // new one.
            textWatcher = new ChineseOrEnglishTextWatcher(commentInput, maxLength);
            textWatcher.setOnCommentBtnStatusListener(this);
            commentInput.addTextChangedListener(textWatcher);

        } else {
            // Unchecking restores the plain hint and the 400 limit by the same remove, rebuild and
            // reattach steps.
            commentInput.setHint(R.string.chat_input_hint);
            maxLength = 400;
            commentInput.removeTextChangedListener(textWatcher);
            textWatcher = new ChineseOrEnglishTextWatcher(commentInput, maxLength);
            textWatcher.setOnCommentBtnStatusListener(this);
            commentInput.addTextChangedListener(textWatcher);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_mb_liveroom_input_send) {
            sendComment();
        }
    }

    private void sendComment() {
        String input = commentInput.getText().toString();
        // Input that is empty or only whitespace is dropped without any feedback.
        if (!TextUtils.isEmpty(input) && !input.trim().isEmpty()) {

            // Each pass also trims, so for "  hi  " the first loop turns " hi  " into "hi" in one
            // pass and the second loop does not run at all.
            while (input.startsWith(" ")) {
                input = input.substring(1, input.length()).trim();
            }
            while (input.endsWith(" ")) {

                input = input.substring(0, input.length() - 1).trim();
            }

            // The charm panel's getMode() value is passed as the last sendComment argument;
            // onViewCreated reads the same value into currentUserId.
            int userId = ((BaseRoomActivity) getActivity()).getCharmPanel().getMode();
            // The checkbox state picks both the analytics event label and the message type:
            // checked sends type 2, unchecked type 1.
            if (barrageCheckBox.isChecked()) {
                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_comment_event", "type", "send_barrage");
            } else {
                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_comment_event", "type", "send_comment");
            }
            ((BaseRoomActivity) getActivity()).getCharmPanel().sendComment(input, barrageCheckBox.isChecked() ? 2 : 1, userId);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        currentUserId = ((BaseRoomActivity) getActivity()).getCharmPanel().getMode();
        // sendButton is found before the watcher is attached because the watcher's callback,
        // onCommentBtnStatus, writes to sendButton.
        sendButton = (Button) view.findViewById(R.id.btn_mb_liveroom_input_send);
        sendButton.setOnClickListener(this);
        commentInput = (EditText) view.findViewById(R.id.et_mb_liveroom_input);
        textWatcher = new ChineseOrEnglishTextWatcher(commentInput, maxLength);
        textWatcher.setOnCommentBtnStatusListener(this);
        commentInput.addTextChangedListener(textWatcher);
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the IME done action sends; returning false for other actions leaves them to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendComment();
                    return true;
                }
                return false;
            }
        });
        // The input is focused and the keyboard shown as soon as the footer's view is set up.
        commentInput.requestFocus();
        Utils.showKeyBoard(commentInput);
        barrageCheckBox = (CheckBox) view.findViewById(R.id.sw_damuaku);
        // The checkbox listener is registered only after textWatcher exists, since
        // onCheckedChanged removes the current watcher.
        barrageCheckBox.setOnCheckedChangeListener(this);
        userInfo = UserInfoManager.getUserInfo();
        updateBarrageVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ksyun_chat_footer, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // MobclickAgent page start and end are paired with TAG in onResume and onPause.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCommentBtnStatus(boolean enable) {
        // The enabled flag and the background drawable are switched together, highlighted when
        // sending is allowed.
        if (enable) {
            sendButton.setEnabled(true);
            sendButton.setBackgroundResource(R.drawable.ksyun_mb_shape_liveroom_input_send_hl);
        } else {
            sendButton.setEnabled(false);
            sendButton.setBackgroundResource(R.drawable.ksyun_mb_shape_liveroom_input_send);
        }
    }
}
