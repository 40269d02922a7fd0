package com.ksyun.android.ddlive.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Limits the text of an EditText to a length where a Chinese (non-ASCII) character counts two and
 * any other counts one; characters beyond the limit are cut off. A listener is told whether there
 * is text to send.
 */
public class ChineseOrEnglishTextWatcher implements TextWatcher {

    public interface CommentBtnStatusListener {
        void onCommentBtnStatus(boolean enable);
    }

    private final EditText editText;
    private final int maxLength;
    private CommentBtnStatusListener listener;

    public ChineseOrEnglishTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    public void setOnCommentBtnStatusListener(CommentBtnStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += s.charAt(i) < 128 ? 1 : 2;
            if (length > maxLength) {
                // Removing the tail calls this watcher again with the shortened text.
                s.delete(i, s.length());
                editText.setSelection(s.length());
                return;
            }
        }
        if (listener != null) {
            listener.onCommentBtnStatus(s.toString().trim().length() > 0);
        }
    }
}
