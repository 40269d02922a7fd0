/*
 * Builds the broadcaster-side footer bar and a pop-up tools menu for a live streaming room. Button
 * clicks go to the host's charm panel or to the LiveStreamerActivity presenter, which does the
 * camera, flash and beauty work. The fragment keeps its own frontCamera, lightOn and beautyOn
 * flags to choose the selected state and text of each control. The pop-up is inflated once on
 * first use and reused after that. Its three entries share these flags with the footer's own light
 * and camera buttons.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseActivity;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.base2.BaseChatFragment;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.CharmPanel;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveStreamerActivity;
import com.ksyun.android.ddlive.utils.ScreenSizeUtil;
import com.umeng.analytics.MobclickAgent;

public class LiveStreamerFooterFragment extends BaseChatFragment implements View.OnClickListener
{
	private static final String TAG = LiveStreamerFooterFragment.class.getSimpleName();
	private LiveChatFooterFragment helper;

// 直播控件
	private ImageView chatButton;
	private ImageView shareButton;
	private ImageView lightButton;
	private ImageView liveOverButton;
	private ImageView switchCameraButton;
	private BaseActivity hostActivity;
	//主播新增按钮
	private ImageView myShopButton;
	private ImageView moreToolButton;


	//点击moreTool弹出框
	private View popupView;
	private PopupWindow popupWindow;
	/**
	 * Local copy of the camera facing; the footer button sets it from the presenter, the pop-up
	 * entry flips it.
	 */
	private boolean frontCamera = true;
	/**
	 * Tracks the flash between toggles; the footer and the pop-up both flip it, but only when
	 * toggleFlash was called.
	 */
	private boolean lightOn = false;
	private boolean beautyOn = true;
	/**
	 * Stored so that a visibility set before the view exists is applied when initFooterViews runs.
	 */
	private boolean myShopVisible = false;
	private TextView beautyText;
	private TextView lightText;
	private TextView cameraText;
	private  CharmPanel playerController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.ksyun_live_streamer_tool_footer, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		initFooterViews(view);
	}

// 初始化主播控件
	private void initFooterViews(View view)
	{
		chatButton = (ImageView) view.findViewById(R.id.iv_liveroom_chat);
		shareButton = (ImageView) view.findViewById(R.id.iv_streamer_share);
		lightButton = (ImageView) view.findViewById(R.id.iv_open_light);
		liveOverButton = (ImageView) view.findViewById(R.id.iv_liveover);
		switchCameraButton = (ImageView) view.findViewById(R.id.iv_switch_camera);
		//主播新增按钮
		myShopButton = (ImageView) view.findViewById(R.id.iv_streamer_myshop);
		moreToolButton = (ImageView) view.findViewById(R.id.iv_streamer_more_tool);

		helper = new LiveChatFooterFragment();
		chatButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		lightButton.setOnClickListener(this);
		liveOverButton.setOnClickListener(this);
		switchCameraButton.setOnClickListener(this);
		myShopButton.setOnClickListener(this);
		moreToolButton.setOnClickListener(this);

		//init host activity 获取宿主依附的activity
		hostActivity = (BaseActivity) getActivity();

		//默认属性
		lightButton.setSelected(true);
		setMyShopVisible(myShopVisible);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_liveroom_chat://聊天
				((BaseRoomActivity) getActivity()).getCharmPanel().updatePopularity(0);
				break;
			case R.id.iv_streamer_share://分享
				((BaseRoomActivity) getActivity()).getCharmPanel().finish();
				break;
			case R.id.iv_liveover://关闭直播
				((BaseRoomActivity) getActivity()).getCharmPanel().startPlay();
				break;
			case R.id.iv_switch_camera://切换摄像头
				// Leaving the back camera sets the light button back to its flash-off state before
				// the presenter switches.
				if (getActivity() != null && ((LiveStreamerActivity)getActivity()).getPresenter() != null)
				{
					if (!((LiveStreamerActivity) getActivity()).getPresenter().isFrontCamera())
					{
						lightButton.setSelected(true);
					}
					// Set from the presenter's state before the switch, so it names the camera
					// that will be active after switchCamera.
					frontCamera = !((LiveStreamerActivity) getActivity()).getPresenter().isFrontCamera();
					((LiveStreamerActivity) getActivity()).getPresenter().switchCamera();
				}
				break;
			case R.id.iv_open_light://打开闪光灯
				// The flash toggles only on the back camera after the stream has started; in any
				// other case the user gets an error message.
				if (getActivity() != null && ((LiveStreamerActivity)getActivity()).getPresenter() != null && !((LiveStreamerActivity) getActivity()).getPresenter().isFrontCamera() && ((LiveStreamerActivity) getActivity()).streamStarted)
				{
					((LiveStreamerActivity) getActivity()).getPresenter().toggleFlash();
					// Selection follows the flag's old value: going from off to on clears
					// selection, e.g. lightOn false leads to setSelected(false) and then lightOn
					// becomes true.
					if (lightOn)
					{
						lightButton.setSelected(true);
					}
					else
					{
						lightButton.setSelected(false);
					}
					//开启关闭闪光灯
					lightOn = !lightOn;
				}
				else
				{
					((BaseRoomActivity)getActivity()).showMessage(getResources().getString(R.string.activity_live_streamer_open_light_error));
				}
				break;
			case R.id.iv_streamer_myshop:
				((BaseRoomActivity) getActivity()).getCharmPanel().sendPendingText();
				break;
			case R.id.iv_streamer_more_tool:
				showMoreTools(moreToolButton);
				break;
		}
	}

	@Override
	protected void onLoad()
	{

	}

	@Override
	protected void onUnload()
	{

	}

	//显示moreTool
	public void showMoreTools(View view){
		showMorePopup(view);
	}

	//设置购物按钮可见性
	public void setMyShopVisible(boolean visible){
		myShopVisible = visible;
		if(myShopButton != null){
			// GONE rather than INVISIBLE, so the hidden button takes no space in the footer.
			myShopButton.setVisibility(visible? View.VISIBLE : View.GONE);
		}
	}

	//添加弹出界面
	private void showMorePopup(View view)
	{
		playerController = ((BaseRoomActivity)getActivity()).getCharmPanel();
		// The view and window are built only on the first call; later calls reuse them and only
		// set the position again.
		if (null == popupView)
		{
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
			popupView = layoutInflater.inflate(R.layout.ksyun_pop_more_tools, null);
		}
		if (popupWindow == null)
		{
			popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Measuring with unspecified specs gives a measured width before the first show, which
			// the horizontal centering below needs.
			popupView.measure(0, 0);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Together with focus and a background drawable, this lets a tap outside the pop-up
			// close it.
			popupWindow.setOutsideTouchable(true);

			beautyText = (TextView) popupView.findViewById(R.id.pop_more_tool_beauty_tv);
			lightText = (TextView) popupView.findViewById(R.id.pop_more_tool_light_tv);
			cameraText = (TextView) popupView.findViewById(R.id.pop_more_tool_camera_tv);

			// Starting states match beautyOn true and lightOn false; in the pop-up, "selected"
			// marks a feature as on.
			beautyText.setSelected(true);
			lightText.setSelected(false);

		//美颜监听，点开时，收起弹窗
			beautyText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Without a presenter the flag and text stay as they are, but the pop-up still
					// closes.
					if (getActivity()!= null && ((LiveStreamerActivity)getActivity()).getPresenter()!= null)
					{
						if (beautyOn)
						{
							beautyText.setSelected(false);
							beautyText.setText(R.string.pop_more_tools_beauty_off);
							((LiveStreamerActivity) getActivity()).getPresenter().setBeautyEnabled(false);
						}
						else
						{
							beautyText.setSelected(true);
							beautyText.setText(R.string.pop_more_tools_beauty_on);
							((LiveStreamerActivity) getActivity()).getPresenter().setBeautyEnabled(true);
						}
						beautyOn = !beautyOn;
					}
					popupWindow.dismiss();
				}
			});

			//闪光灯开关
			lightText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Same gate as the footer light button: back camera and a started stream are
					// both required.
					if (getActivity()!= null && ((LiveStreamerActivity)getActivity()).getPresenter()!= null && !((LiveStreamerActivity) getActivity()).getPresenter().isFrontCamera()  && ((LiveStreamerActivity) getActivity()).streamStarted)
					{
						((LiveStreamerActivity) getActivity()).getPresenter().toggleFlash();
						if (lightOn)
						{
							lightText.setSelected(false);
							lightText.setText(R.string.pop_more_tools_light_off);
						}
						else
						{
							lightText.setSelected(true);
							lightText.setText(R.string.pop_more_tools_light_on);
						}
						lightOn = !lightOn;
					}
					popupWindow.dismiss();
				}
			});

		//摄像头开关
			cameraText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (getActivity() != null && ((LiveStreamerActivity) getActivity()).getPresenter() != null)
					{
						// Switching cameras resets the pop-up's light entry to off; lightOn itself
						// stays unchanged.
						lightText.setSelected(false);
						lightText.setText(R.string.pop_more_tools_light_off);
						if (frontCamera)
						{
							cameraText.setText(R.string.pop_more_tools_behind_camera);
						}
						else
						{
							cameraText.setText(R.string.pop_more_tools_front_camera);
						}
						frontCamera = !frontCamera;
						((LiveStreamerActivity) getActivity()).getPresenter().switchCamera();
					}
					popupWindow.dismiss();
				}
			});
		}

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Centers the pop-up on the anchor button, e.g. button x 600, width 80 and pop-up width
		// 200 give 600 + 40 - 100 = 540.
		int xOffset = location[0] + view.getWidth() / 2 - popupView.getMeasuredWidth() / 2;
		Log.d(TAG, "initLivePopupWindow: " + xOffset + " " + ScreenSizeUtil.getScreenWidth(getActivity()));
		// With BOTTOM gravity the y offset counts up from the bottom of the screen: the anchor's
		// height plus 20 px.
		popupWindow.showAtLocation(view,Gravity.BOTTOM|Gravity.START, xOffset, view.getHeight()+20);
		popupWindow.setOutsideTouchable(true);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
	}


	@Override
	protected void onBackPressed()
	{
		// The cast throws ClassCastException unless the host is a LiveStreamerActivity; before the
		// countdown finishes the call does nothing.
		if (getActivity() != null && ((LiveStreamerActivity)getActivity()).isCountdownFinished())
		{
			((BaseRoomActivity) getActivity()).getCharmPanel().updatePopularity(0);
		}
	}
}
