/*
 * Shows a full-screen popup over a half-transparent dark background with two choice buttons, an
 * extra button and a cancel button, and reports the pick to an OnDialogListener. The constructor
 * inflates the layout, relabels the buttons for the given viewType and wires every button to
 * onClick. onClick calls the matching listener method with the viewType, then dismisses. A touch
 * released above the action area also dismisses, without calling the listener.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;

public class ChoosePopup extends PopupWindow implements View.OnClickListener {
    private View mPopView;

    /**
     * This must be non-null, because onClick calls it without a check.
     */
    private OnDialogListener listener;
    private LinearLayout selectLayout;

    /**
     * It is passed back with each choice callback, so one listener can tell which popup a choice
     * came from.
     */
    private int viewType;

    public static final int CHOICEPHOTO = 1;

    public ChoosePopup(Context context, OnDialogListener listener, int viewType){
        super(context);

        this.listener = listener;

        this.viewType = viewType;

        Log.d("devuser","viewType == "+viewType);


        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopView = inflater.inflate(R.layout.ksyun_popup_choose, null);
        setContentView(mPopView);

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // The color is ARGB with alpha 0x7F, which is about half-transparent black, over the whole
        // screen.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#7F000000")));

        TextView above = (TextView)mPopView.findViewById(R.id.above_choice_btn);
        TextView below = (TextView)mPopView.findViewById(R.id.below_choice_btn);
        TextView cancel = (TextView)mPopView.findViewById(R.id.tv_cancel);

        selectLayout = (LinearLayout)mPopView.findViewById(R.id.ll_select);

        LinearLayout secretLayout = (LinearLayout)mPopView.findViewById(R.id.ll_secret);
        TextView secretBtn = (TextView)mPopView.findViewById(R.id.secret_btn);

        above.setOnClickListener(this);
        below.setOnClickListener(this);
        cancel.setOnClickListener(this);
        secretBtn.setOnClickListener(this);

        // CHOICEPHOTO relabels the two choice buttons. viewType 2 also shows the select and secret
        // rows and relabels all three buttons. Any other value keeps the layout's own text and
        // visibility.
        if(viewType == CHOICEPHOTO){
            below.setText("拍照");
            above.setText("从相册选择");
        }else if(viewType == 2){
            selectLayout.setVisibility(View.VISIBLE);
            secretLayout.setVisibility(View.VISIBLE);
            below.setText("男");
            above.setText("女");
            secretBtn.setText("保密");
        }

        // Focusable lets the popup take key events such as back while it is shown.
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        // dismiss when the touch is released above the action area
        mPopView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A release with y above the top of the action view dismisses. The touch is always
                // consumed, so it never reaches views below.
                int top = mPopView.findViewById(R.id.action_view).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<top){
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v){
        // Each button id maps to one listener call, and the popup closes afterwards whichever view
        // was clicked.
        int id = v.getId();
        if(id == R.id.above_choice_btn){
            listener.onChooseAboveBtn(viewType);
        }else if(id == R.id.below_choice_btn){
            listener.onChooseBelowBtn(viewType);
        }else if(id == R.id.tv_cancel){
            listener.onCancel();
        }else if(id == R.id.secret_btn){
            listener.onSecretBtn(viewType);
        }
        dismiss();
    }

    public interface OnDialogListener{

        public void onChooseAboveBtn(int viewType);

        public void onChooseBelowBtn(int viewType);

        public void onCancel();

        public void onSecretBtn(int viewType);
    }
}
