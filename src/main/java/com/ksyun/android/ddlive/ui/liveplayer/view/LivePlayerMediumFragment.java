/*
 * Shows the medium-size live player panel from its layout and reports it to Umeng as a page named
 * after the class, starting the page on resume and ending it on pause.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base2.BaseFragment;
import com.ksyun.android.ddlive.ui.liveplayer.callback.LivePlayerCallbacks;
import com.umeng.analytics.MobclickAgent;

public class LivePlayerMediumFragment extends BaseFragment
        implements LivePlayerCallbacks.Marker {
    /**
     * Both onPageStart and onPageEnd receive this same name, so Umeng can pair each start with its
     * matching end.
     */
    private static final String PAGE_NAME = LivePlayerMediumFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ksyun_fragment_live_player_medium, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onPageStart(PAGE_NAME);
    }
}
