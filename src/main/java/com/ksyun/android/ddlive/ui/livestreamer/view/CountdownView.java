/*
 * Shows a countdown by inflating a view stub on first use, setting its image to level 3 and
 * lowering the level once per second. tick keeps posting itself until the level would drop below
 * 0. It then hides the view and calls the listener, so setListener must have run before that last
 * tick.
 */
package com.ksyun.android.ddlive.ui.livestreamer.view;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.ksyun.android.ddlive.R;

public class CountdownView{

    private ViewStub countdownStub;
    private View countdownView;
    private Context context;

    public CountdownView(Context context,ViewStub countdownStub){
        this.context = context;
        this.countdownStub = countdownStub;
    }

    private void startCountdownImage(){
        //初始化图像的帧级别
        if (null!=countdownView) {
            final ImageView image = (ImageView) countdownView.findViewById(R.id.iv_playlive_countdown_time);
            // Starting at 3, the ticks set 2, 1 and 0 and then finish, so onFinish comes about
            // four seconds after this call.
            image.setImageLevel(3);
            tick(image);
        }
    }

    public interface CountdownListener{
        void onFinish();
    }

    private CountdownListener listener;

    /**
     * Inflates and starts only while countdownView is null, so later calls do nothing and the
     * countdown runs once per instance.
     */
    public void onCountdownFinished(){
        if(null==countdownView) {
            countdownStub.setLayoutResource(R.layout.ksyun_layout_palylive_countdown);
            countdownView = countdownStub.inflate();
            startCountdownImage();
        }
    }

    /**
     * 动态改变级别
     * changing the level dynamically
     * @param image
     */
    public void tick(final ImageView image) {
        image.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The next level is read back from the drawable, so each posted step lowers
                // whatever level is current by one.
                int i = image.getDrawable().getLevel()-1;
                if (i >= 0) {
                    image.setImageLevel(i);
                    tick(image);
                }else{
                    // Level 0 has been held for one second by the posting delay, without blocking
                    // the view's thread.
                    countdownView.setVisibility(View.GONE);
                    listener.onFinish();
                }
            }
        }, 1000);
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }
}
