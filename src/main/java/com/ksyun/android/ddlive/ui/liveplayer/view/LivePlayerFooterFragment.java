/*
 * Builds the viewer-side footer bar over a room activity and, for recorded playback, keeps a seek
 * bar and time labels in step with the player. The host must call setPlayerType and
 * setPlaybackControl before the view is created, because initViews reads playerType and the timer
 * starts right after it. A java.util.Timer posts progressUpdater through a Handler once a second,
 * so updateProgress and setProgressFraction run on the Handler's thread. User drags set the shared
 * seeking flag, which stops the timer from overwriting the seek bar until the drag ends and seekTo
 * is issued.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseActivity;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.base2.BaseChatFragment;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.player.listener.TimeFormatUtil;
import com.ksyun.android.ddlive.ui.liveplayer.callback.LivePlayerCallbacks;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.GiftPresenter;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class LivePlayerFooterFragment extends BaseChatFragment implements View.OnClickListener
{
	/**
	 * Also passed to MobclickAgent as the page name in onResume/onPause, so start and end events
	 * pair up under one key.
	 */
	private static final String TAG = LivePlayerFooterFragment.class.getSimpleName();
	private LiveChatFooterFragment helper;

// 底部控件
	private ImageView chatButton;
	private ImageView shareButton;
	private ImageView giftButton;
	private BaseActivity activity;

// 点播相关控件
	private RelativeLayout replaySeekBarLayout;//SeekBar布局
	private TextView currentTimeText;//当前播放时长
	private TextView totalTimeText;//点播视频总时长
	private ImageView playButton;//播放暂停按钮
	private SeekBar seekBar;//播放SeekBar

	private GiftPresenter playerSession;
	private int playerType;
// 播放器控制接口
	private LivePlayerCallbacks.PlaybackControl playbackControl;
// 播放进度时长更新
	private boolean autoPlay = false;//播放状态
	/**
	 * Written by the seek bar listener and read by setProgressFraction; volatile because the flag
	 * is shared between the touch callbacks and the timer-driven updates.
	 */
	protected volatile boolean seeking = false;//播放seek状态
	private Handler handler = new Handler();
	/**
	 * Created lazily by startProgressTimer and set back to null by stopProgressTimer, so a
	 * cancelled Timer is never reused.
	 */
	private Timer progressTimer = null;//播放进度更新时间
	/**
	 * Posted through handler rather than run on the Timer thread, so the seek bar and labels are
	 * touched on the Handler's thread.
	 */
	Runnable progressUpdater = new Runnable()
	{

		@Override
		public void run()
		{
			//更新播放进度
			updateProgress();

		}
	};
	//我的购物
	private ImageView myShopButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.ksyun_live_player_tool_footer, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		startProgressTimer();
		setControlsVisible(autoPlay);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Stops the periodic updates once the fragment leaves its activity, so later ticks do not
		// reach the player or the views.
		stopProgressTimer();
	}

	private void initViews(View view)
	{
		// 底部工具控件
		replaySeekBarLayout = (RelativeLayout) view.findViewById(R.id.layout_replay_seekbar);
		playButton = (ImageView) view.findViewById(R.id.image_play);
		seekBar = (SeekBar) view.findViewById(R.id.common_seek_bar);
		currentTimeText = (TextView) view.findViewById(R.id.current_time_text);
		totalTimeText = (TextView) view.findViewById(R.id.total_time_text);
		chatButton = (ImageView) view.findViewById(R.id.iv_liveroom_chat);
		shareButton = (ImageView) view.findViewById(R.id.iv_share);
		giftButton = (ImageView) view.findViewById(R.id.iv_gift);
		//我的购物
		myShopButton = (ImageView) view.findViewById(R.id.iv_myshop);
		myShopButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		giftButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		// playerType 1 hides the seek bar and play button; 2 hides chat, gift and share and
		// enables seeking; any other value, such as the default 0, leaves every control shown and
		// installs no seek listener.
		if (playerType == 1)
		{
			// The cast throws ClassCastException if the host is not a LivePlayerActivity, so the
			// type must match the host.
			activity = (LivePlayerActivity) getActivity();//activity
			replaySeekBarLayout.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
		}
		else if (playerType == 2)
		{
			activity = (LivePlayerVideoActivity) getActivity();//activity
			chatButton.setVisibility(View.GONE);
			giftButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
				                              boolean fromUser)
				{
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
					seeking = true;
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					seeking = false;
					int progress = seekBar.getProgress();
					int max = seekBar.getMax();
					if (progress >= 0 && progress <= max)
					{
						// Maps bar position to player time with float division so small ratios are
						// not truncated to zero, e.g. progress 50 of max 100 with duration 200000
						// gives 0.5 * 200000 = 100000.
						int to = (int) ((float) progress / max * playbackControl.getDuration());
						playbackControl.seekTo(to);
					}
				}
			});
		}
		helper = new LiveChatFooterFragment();
		// Every host must be a BaseRoomActivity, whatever the player type.
		playerSession = ((BaseRoomActivity)getActivity()).getGiftPanel();
	}


	//播放进度更新
	private void updateProgress()
	{
		long position = playbackControl.getCurrentPosition();
		long playDuration = playbackControl.getDuration();
		// Skips the update while the duration is still unknown (0 or less) and when position has
		// run past the duration, so the fraction never exceeds 1.
		if (playDuration > 0 && position <= playDuration)
		{
			setProgressFraction((float) position / playDuration);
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


	public void startProgressTimer()
	{
		if (progressTimer == null)
		{
			progressTimer = new Timer();
		}
		// Each call adds one more fixed-rate task to the same Timer, so calling it twice without
		// stopProgressTimer doubles the update rate.
		scheduleProgressUpdates();
	}

	public void scheduleProgressUpdates()
	{
		// The first tick comes after 100 ms, then one every 1000 ms; each tick posts the updater
		// with another 100 ms delay.
		progressTimer.scheduleAtFixedRate(new TimerTask()
		{

			@Override
			public void run()
			{
				handler.postDelayed(progressUpdater, 100);
			}
		}, 100, 1000);
	}


	public void stopProgressTimer()
	{
		if (progressTimer != null)
		{
			// After cancel the Timer cannot schedule again, so the field is cleared and
			// startProgressTimer builds a new one.
			progressTimer.cancel();//退出计时
			progressTimer.purge();//清除已经取消了的任务
			progressTimer = null;
		}
		// Updater runs already posted to the handler can still run after this reset and overwrite
		// the labels.
		currentTimeText.setText("00:00:00");
		totalTimeText.setText("00:00:00");
	}

	@Override
	protected void onBackPressed()
	{
		if (getActivity() != null)
		{
			((BaseRoomActivity) getActivity()).getCharmPanel().updatePopularity(0);
		}
	}


	//设置进度条
	public void setProgressFraction(float fraction)
	{
		// Ignores values outside 0..1; e.g. position 30000 of 120000 gives 0.25, which on a max of
		// 100 sets progress 25.
		if (fraction >= 0 && fraction <= 1)
		{
			final int positionInt = (int) (fraction * seekBar.getMax());
			// While the user drags, the bar keeps the finger's position; the time labels below
			// still update.
			if (!seeking)
			{
				seekBar.setProgress(positionInt);
			}
			long position = playbackControl.getCurrentPosition();
			long playDuration = playbackControl.getDuration();
			if (playDuration > 0 && position <= playDuration)
			{
				currentTimeText.setText(TimeFormatUtil.formatDuration(position, 1));
				totalTimeText.setText(TimeFormatUtil.formatDuration(playDuration, 1));
			}
		}
	}

	//设置播放类型
	public void setPlayerType(int type)
	{
		// Read only by initViews, so a change after the view is created has no effect on
		// visibility.
		playerType = type;
	}

	//绑定播放控制类
	public void setPlaybackControl(LivePlayerCallbacks.PlaybackControl control)
	{
		playbackControl = control;
	}

	//设置控件可见性
	public void setControlsVisible(boolean isPlaying)
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_liveroom_chat://聊天
				((BaseRoomActivity) getActivity()).getCharmPanel().updatePopularity(0);
				break;
			case R.id.iv_share://分享
				((BaseRoomActivity) getActivity()).getCharmPanel().finish();
				break;
			case R.id.iv_gift://礼物面板
				LogUtil.i("BaseRoomActivity.getRoomOwnerIpenId()", "" + BaseRoomActivity.getCurrentRoomId());
				((BaseRoomActivity) getActivity()).getCharmPanel().reset();
				break;
			case R.id.iv_myshop://我的商店
				break;
			case R.id.image_play://播放暂停
				// The icon shows the next action: while playing, it becomes the play icon and
				// playback pauses; otherwise it becomes the pause icon and playback resumes.
				if (playbackControl.isPlaying())
				{//播放->暂停
					playButton.setImageResource(R.mipmap.ksyun_replay_play);
					playbackControl.pause();
				}//暂停->播放
				else if (!playbackControl.isPlaying())
				{
					playButton.setImageResource(R.mipmap.ksyun_replay_pause);
					playbackControl.play();
				}
				break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

}
