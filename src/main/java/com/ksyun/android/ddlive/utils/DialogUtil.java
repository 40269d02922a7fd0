/*
 * Builds and shows the app's dialogs on the activity stored in each DialogUtil: confirm dialogs
 * with one or two buttons, a text-input dialog drawn from a custom layout, an input dialog built
 * on AlertDialog, an update prompt, and a static picker dialog. The public CreateDialog overloads
 * all route into initDialog, and createInputDialog routes into initInputDialog. Each builder
 * inflates its layout, wires its buttons, shows the dialog at once and, where it returns one,
 * returns it already visible. Input dialogs trim the entered text and pass it to an
 * InputDialogClick together with a status of 1 (empty) or 2 (non-empty). On confirm the input
 * dialogs do not dismiss themselves, so the callback decides whether the dialog stays open. The
 * update prompt writes the next prompt time to preferences when it appears.
 */
package com.ksyun.android.ddlive.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.widget.picker.NumberPicker;

/**
 * Dialog 工具类
 */
public class DialogUtil {

    /**
     * Activity used to inflate layouts and to host every dialog that this instance builds.
     */
    private Activity mActivity;
    private LayoutInflater mInflater;
    private static DialogUtil instants;

    /**
     * Returns the stored instance when one is set; otherwise it builds a new DialogUtil bound to
     * the given activity.
     */
    public static DialogUtil getInstants(Activity activity) {
        return instants == null ? new DialogUtil(activity) : instants;
    }

    private DialogUtil(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Builds the shared confirm dialog. A null message hides the message text, and a null leftText
     * hides the left button and its divider, leaving a single right button. isVisited sets whether
     * back-press can cancel the dialog.
     */
    private Dialog initDialog(String title, String message, String leftText,
                              String rightText, final DialogClick leftClick, final DialogClick rightClick, boolean isVisited) {
        final Dialog dialog = new Dialog(mActivity, R.style.MyDialog);
        dialog.setCancelable(isVisited);
        View view;
        // The layout is inflated with a null parent because setContentView attaches it later.
        view = mActivity.getLayoutInflater().inflate(R.layout.ksyun_pop_dialog, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tvTitle);
        TextView tv_message = (TextView) view.findViewById(R.id.tvMessage);
        Button btn_left = (Button) view.findViewById(R.id.btnLeft);
        Button btn_right = (Button) view.findViewById(R.id.btnRight);
        View line = view.findViewById(R.id.pop_line);
        // message
        tv_title.setText(title);
        // With a null message the view is GONE rather than empty, so it takes no space in the
        // layout.
        if (message == null) {
            tv_message.setVisibility(View.GONE);
        } else {
            tv_message.setText(message);
        }

        // left
        if (leftText == null) {
            // The divider sits between the two buttons, so it is hidden along with the left
            // button.
            btn_left.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            btn_left.setText(leftText);
            btn_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback runs, so a callback that opens
                    // another dialog does not stack it over this one.
                    dialog.dismiss();
                    // A null leftClick makes the left button a plain close button.
                    if (leftClick != null)
                        leftClick.onClick();
                }
            });
        }
        // right
        btn_right.setText(rightText);
        // The right button is always shown; with a null rightClick it only closes the dialog.
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (rightClick != null)
                    rightClick.onClick();
            }
        });
        dialog.setContentView(view);
        // The dialog is already visible when the caller receives it.
        dialog.show();
        return dialog;
    }

    /**
     * Builds the custom input dialog: a title, an edit box filled with text, and two buttons. The
     * right button does not close the dialog itself, so inputClick can show errorMsg and keep the
     * dialog open.
     */
    private Dialog initInputDialog(String title, String text, int inputStatus, String leftText, String rightText,
                                   final InputDialogClick inputClick, final DialogButtonClick buttonClick) {
        final Dialog dialog = new Dialog(mActivity, R.style.InputDialog);
        View view = mActivity.getLayoutInflater().inflate(R.layout.ksyun_input_dialog, null);
        // Not cancelable, so the dialog closes only through its buttons or its callbacks.
        dialog.setCancelable(false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        final EditText editText = (EditText) view.findViewById(R.id.edit_text);
        Utils.showKeyBoard(editText);
        // EDIT_IS_NULL adds a watcher with a limit of 24 and EDIT_NOT_NULL one with a limit of 60;
        // any other status adds no limit watcher.
        if (inputStatus == Constants.EDIT_IS_NULL) {
            editText.addTextChangedListener(new ChineseOrEnglishTextWatcher(editText, 24));
        } else if (inputStatus == Constants.EDIT_NOT_NULL) {
            editText.addTextChangedListener(new ChineseOrEnglishTextWatcher(editText, 60));
        }
        final TextView errorMsg = (TextView) view.findViewById(R.id.tv_error_msg);
        // Hides the error message on every edit, so an error shown after a rejected confirm clears
        // as soon as the user types.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                errorMsg.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Button btnLeft = (Button) view.findViewById(R.id.btnLeft);
        Button btnRight = (Button) view.findViewById(R.id.btnRight);

        tvTitle.setText(title);
        // The text is set after the watchers are attached, so the initial text also passes through
        // them.
        editText.setText(text);
        btnLeft.setText(leftText);
        btnRight.setText(rightText);


        // The left button calls buttonClick and then dismisses; buttonClick must not be null,
        // since it is called without a check.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonClick.onClick(dialog, view);
                dialog.dismiss();
            }
        });

        // The right button reads and trims the text and passes it to inputClick; buttonClick runs
        // only when inputClick is non-null.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (inputClick != null) {
                    if (inputClick != null) {
                        String string = editText.getText().toString();
                        // Leading and trailing spaces are removed one at a time, with a trim after
                        // each cut. For "  ab " the first loop yields "ab" and the second loop
                        // finds nothing to cut. Text made only of spaces becomes "" but is still
                        // reported with status 2.
                        if (!TextUtils.isEmpty(string)) {
                            while (string.startsWith(" ")) {
                                string = string.substring(1, string.length()).trim();
                            }
                            while (string.endsWith(" ")) {
                                string = string.substring(0, string.length() - 1).trim();
                            }
                            String newString = string;
                            // Status 2 matches Constants.EDIT_NOT_NULL.
                            inputClick.onClick(errorMsg, newString, 2, dialog);
                        } else {
                            // Empty text is reported with status 1, matching
                            // Constants.EDIT_IS_NULL.
                            inputClick.onClick(errorMsg, editText.getText().toString(), 1, dialog);
                        }
                    }
                    buttonClick.onClick(dialog, view);
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();

        return dialog;
    }

    /**
     * Builds the same input flow on an AlertDialog: hint text, a length watcher chosen by
     * inputStatus, and an error label cleared on edit. The negative button closes the dialog. The
     * positive button hands trimmed text to inputClick without closing the dialog.
     */
    private Dialog initNativeInputDialog(String title, String hint, int inputStatus, String negativeText, final String positiveText, final InputDialogClick inputClick) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.ksyun_edit_text, null);
        final EditText editText = (EditText) view.findViewById(R.id.edit_text);
        if (inputStatus == Constants.EDIT_IS_NULL) {
            editText.addTextChangedListener(new ChineseOrEnglishTextWatcher(editText, 24));
        } else if (inputStatus == Constants.EDIT_NOT_NULL) {
            editText.addTextChangedListener(new ChineseOrEnglishTextWatcher(editText, 60));
        }
        final TextView errorMsg = (TextView) view.findViewById(R.id.tv_error_msg);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                errorMsg.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setHint(hint);
        // The positive listener passed here is empty because a View listener replaces it after
        // show.
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle(title).setCancelable(false)
                .setView(view).setPositiveButton(positiveText, new
                        DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // The dialog is shown first because AlertDialog's getButton returns null until the dialog
        // has been shown.
        dialog.show();
        // 替换确定按钮的点击事件，使输入校验失败时对话框不自动关闭
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null inputClick, the positive button does nothing and the dialog stays
                // open.
                if (inputClick != null) {
                    String string = editText.getText().toString();
                    if (!TextUtils.isEmpty(string)) {
                        while (string.startsWith(" ")) {
                            string = string.substring(1, string.length()).trim();
                        }
                        while (string.endsWith(" ")) {
                            string = string.substring(0, string.length() - 1).trim();
                        }
                        String newString = string;
                        // Trimmed the same way as in initInputDialog: text made only of spaces
                        // arrives here as "" with status 2.
                        inputClick.onClick(errorMsg, newString, 2, dialog);
                    } else {
                        inputClick.onClick(errorMsg, editText.getText().toString(), 1, dialog);
                    }
                }
            }
        });
        // Button colours are also set after show, once the buttons exist.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mActivity.getResources()
                .getColor(R.color.ksyun_input_dilog_action_btn_color));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mActivity.getResources()
                .getColor(R.color.ksyun_input_dilog_action_btn_color));
        return dialog;
    }

    /**
     * Static picker dialog: it shows values in a NumberPicker and, on confirm, writes the chosen
     * label to textView and sets an integer tag derived from that label.
     */
    public static void showStandardSelectorDialog(Activity activity,
                                                  final TextView textView, String title, String confirm,
                                                  String[] values) {
        final Dialog mDialog = new Dialog(activity,
                R.style.Transparent_DialogStyle_BiserialPicker);
        View view = LayoutInflater.from(activity).inflate(
                R.layout.ksyun_dialog_standard_selector, null);
        final NumberPicker mPicker = (NumberPicker) view
                .findViewById(R.id.dialog_standard_selector_picker);
        TextView tvTitle = (TextView) view
                .findViewById(R.id.dialog_standard_selector_title_tv);
        TextView tvConfirm = (TextView) view
                .findViewById(R.id.dialog_standard_selector_confirm_tv);
        tvTitle.setText(title);
        tvConfirm.setText(confirm);

        // The range 0..length-1 lines picker indices up with the entries in values; an empty array
        // gives a maximum of -1.
        mPicker.setMinValue(0);
        mPicker.setMaxValue(values.length - 1);
        mPicker.setDisplayedValues(values);
        //设置按钮事件
        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label is read back by the picker's current index into its displayed values.
                String str = mPicker.getDisplayedValues()[mPicker.getValue()];
                textView.setText(str);
                // Checks run in order and the first match wins: "test-1002" gets tag 1, not 1002.
                // A label that matches none leaves the previous tag in place.
                if (str.contains("release")) {
                    textView.setTag(0);
                } else if (str.contains("test")) {
                    textView.setTag(1);
                } else if (str.contains("dev")) {
                    textView.setTag(2);
                } else if (str.contains("pre")) {
                    textView.setTag(3);
                } else if (str.contains("1002")) {
                    textView.setTag(1002);
                } else if (str.contains("1008")) {
                    textView.setTag(1008);
                } else if (str.contains("1010")) {
                    textView.setTag(1010);
                } else if (str.contains("1011")) {
                    textView.setTag(1011);
                }
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(view);
        // The dialog uses no other cancel setting, so it also closes on back-press without
        // changing the TextView.
        mDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        mDialog.show();
    }

    /**
     * 不带消息内容的 Dialog
     */

    public Dialog CreateDialog(String title, String leftText,
                               String rightText, final DialogClick rightClick) {
        // No message and no left callback are passed, so the left button only closes the dialog;
        // this dialog is always cancelable.
        return initDialog(title, null, leftText, rightText, null, rightClick,
                true);

    }

    public Dialog CreateDialog(String title, String message, String rightText,
                               final DialogClick rightClick, boolean iscanceled, boolean cancel) {
        // A null leftText hides the left button and divider, giving a single-button dialog whose
        // cancelability comes from cancel.
        return initDialog(title, message, null, rightText, null, rightClick,
                cancel);

    }

    /**
     * 两个按钮的 Dialog
     *
     * @return Dialog
     */

    public Dialog CreateDialog(String title, String message, String leftText,
                               String rightText, final DialogClick leftClick,
                               final DialogClick rightClick, boolean iscancel) {
        // Full form: both callbacks and cancelability are passed through unchanged.
        return initDialog(title, message, leftText, rightText, leftClick,
                rightClick, iscancel);
    }

    public Dialog CreateDialog(String title, String message, String leftText,
                               String rightText, final DialogClick rightClick, boolean iscancel) {
        // Two buttons, but the left one only closes the dialog because leftClick is null.
        return initDialog(title, message, leftText, rightText, null,
                rightClick, iscancel);
    }

    public Dialog createInputDialog(String title, String body, int inputStatus, String leftText,
            String rightText, final InputDialogClick inputClick, final DialogButtonClick buttonClick) {
        // Builds the input dialog from initInputDialog, with body as the initial text.
        return initInputDialog(title, body, inputStatus, leftText, rightText, inputClick, buttonClick);
    }

    /**
     * Update prompt showing the title, the version, and the notes in body. A forced update hides
     * the left button and divider and cannot be cancelled. With isDelay, showing the prompt
     * records when the next prompt is due.
     */
    public void showUpdateDialog(final boolean isDelay, String title, final String version, String body, String leftText
            , String rightText, final DialogButtonClick leftBtnClick, final DialogButtonClick rightBtnClick, boolean
                                         isForceUpdate) {
        final Dialog updateDialog = new Dialog(mActivity, R.style.MyDialog);
        // Forced updates turn off back-press cancel so the user must use the remaining button.
        updateDialog.setCancelable(!isForceUpdate);
        View view = mActivity.getLayoutInflater().inflate(R.layout.ksyun_dialog_update, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_update_title_tv);
        TextView tvVersion = (TextView) view.findViewById(R.id.dialog_update_version_tv);
        TextView tvCaption = (TextView) view.findViewById(R.id.dialog_update_caption_tv);
        TextView tvBody = (TextView) view.findViewById(R.id.dialog_update_note_tv);

        Button btnLeft = (Button) view.findViewById(R.id.dialog_update_left_btn);
        Button btnRight = (Button) view.findViewById(R.id.dialog_update_right_btn);
        View divider = view.findViewById(R.id.update_line);

        tvTitle.setText(title);
        tvCaption.setText("更新内容：");
        tvVersion.setText("最新版本：" + version);
        tvBody.setText(body);
        // When isForceUpdate is true, the right button is the only way out.
        if (isForceUpdate) {
            btnLeft.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            btnLeft.setVisibility(View.VISIBLE);
        }
        btnLeft.setText(leftText);
        // A non-null callback takes over the button and must dismiss the dialog itself; without
        // one the button just closes the dialog.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftBtnClick != null) {
                    leftBtnClick.onClick(updateDialog, v);
                } else {
                    updateDialog.dismiss();
                }
            }
        });

        btnRight.setText(rightText);
        // The right button follows the same rule: a callback replaces the default dismiss.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightBtnClick != null) {
                    rightBtnClick.onClick(updateDialog, v);
                } else {
                    updateDialog.dismiss();
                }
            }
        });

        // This runs when the dialog actually appears, not when it is built.
        updateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LogUtil.d("UPDATE", "DialogUtil->onShow:展示更新弹窗");
                if (isDelay) {
                    //下次更新时间
                    long t = PreferencesUtil.getLong("delay", 43200000L);
                    long updateDelay;
                    updateDelay = (System.currentTimeMillis() + t);
                    // Stores an absolute time in milliseconds: the current time plus the interval,
                    // so with the default it is 12 hours after this prompt.
                    PreferencesUtil.putLong("updateDelay", updateDelay);
                }
            }
        });
        updateDialog.setContentView(view);
        updateDialog.show();
    }

    /**
     * Callback with no arguments, used by the confirm dialogs after they have already dismissed.
     */
    public interface DialogClick {
        public void onClick();
    }

    /**
     * Callback that receives the dialog and the clicked view, so it can decide whether to dismiss.
     */
    public interface DialogButtonClick {
        public void onClick(Dialog dialog, View view);
    }

    /**
     * Input callback: it receives the error label to show, the text (trimmed when non-empty),
     * status 1 for empty or 2 for non-empty, and the dialog to close on success.
     */
    public interface InputDialogClick {
        public void onClick(TextView errorMsg, String text, int inputStatus, DialogInterface
                dialogInterface);
    }
}
