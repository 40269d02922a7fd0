/*
 * Shows the signed-in user's released videos and lets the user play or delete them. MyVodPresenter
 * loads the items and delivers them to showReleases, which refills the releases list that the
 * adapter shares. A long press asks for confirmation before deleting, and onReleaseDeleted removes
 * the row and switches to the empty view once nothing is left. A tap opens LivePlayerVideoActivity
 * with the current user's profile and the chosen item's stream details.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.business.MyReleaseInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerVideoActivity;
import com.ksyun.android.ddlive.ui.mainpage.contract.ReleaseView;
import com.ksyun.android.ddlive.ui.mainpage.presenter.MyVodPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter.ReleaseListAdapter;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyReleaseActivity extends BaseLiveActivity implements ReleaseView.MyVodView {

	private RecyclerView recyclerView;
	private RelativeLayout noDataLayout;
	private List<MyReleaseInfo> releases;
	private ReleaseListAdapter adapter;
	private MyVodPresenter presenter;
	private TextView promptText;
	private Button goLiveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ksyun_activity_my_release);

		// initPresenter runs first and initList runs after initViews, because initList needs
		// recyclerView. loadMyVods comes last so the releases list exists before showReleases
		// writes to it.
		initPresenter();
		initToolbar();
		initViews();
		initList();
		presenter.loadMyVods();
	}

	private void initToolbar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.my_release_activity_title));
		final ImageButton imageButton = (ImageButton) findViewById(R.id.left_btn);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initPresenter() {
		presenter = new MyVodPresenter(this, this);
	}

	private void initList() {

		// Created here and handed to the adapter by reference, so later updates clear, add or
		// remove in place rather than assigning a new list.
		releases = new ArrayList<>();
		adapter = new ReleaseListAdapter(this, releases);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);

		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(adapter);

		adapter.setOnItemLongClickListener(new ReleaseListAdapter.OnItemLongClickListener() {
			@Override
			public void onItemLongClick(final int position) {
				String deleteMsg = getResources().getString(R.string.my_release_activity_dialog_message);
				DialogUtil.getInstants(MyReleaseActivity.this).CreateDialog(
						getResources().getString(R.string.activity_my_manager_dialog_title),
						deleteMsg,
						getResources().getString(R.string.cancel), getResources().getString(R.string.confirm),
						new DialogUtil.DialogClick() {
							@Override
							public void onClick() {
								// The progress dialog opened here is closed in onReleaseDeleted or
								// through hideProgress.
								MyReleaseActivity.this.showProgressDialog(getResources().getString(R.string.activity_my_release_remove_loading));
								presenter.deleteVod(position, releases.get(position).getLiveId());
							}
						}, false);
			}
		});
		adapter.setOnItemClickListener(new ReleaseListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// The player receives the signed-in user's room, level, sex, avatar and name from
				// UserInfoManager, plus this item's viewer count, m3u8 stream URL, owner openId
				// and liveId.
				MyReleaseInfo myReleaseInfo = releases.get(position);
				Intent intent = new Intent(MyReleaseActivity.this, LivePlayerVideoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("KEY_ROOM_ID", UserInfoManager.getUserInfo().getAnchorRoomId());
				bundle.putInt("KEY_ANCHOR_LEVEL", UserInfoManager.getUserInfo().getLevel());
				bundle.putInt("KEY_ANCHOR_SEX", UserInfoManager.getUserInfo().getUserSex());
				bundle.putString("KEY_ANCHOR_URL", UserInfoManager.getUserInfo().getAvatarUrl());
				bundle.putInt("KEY_ROOM_USER_NUM", myReleaseInfo.getViewerNum());
				bundle.putString("KEY_ANCHOR_NAME", UserInfoManager.getUserInfo().getUserName());
				bundle.putString("KEY_PUSH_STREAM_URL", myReleaseInfo.getM3u8Url());
				bundle.putInt("KEY_ANCHOR_OPEN_ID", myReleaseInfo.getOpenId());
				bundle.putInt("KEY_LIVE_ID", myReleaseInfo.getLiveId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_data);
		promptText = (TextView) findViewById(R.id.tv_prompt);
		goLiveButton = (Button)findViewById(R.id.btn_go_live);
		goLiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only posts a GoLiveEvent on the default EventBus; starting a broadcast is left
				// to that event's subscribers.
				EventBus.getDefault().post(new EventMessages.GoLiveEvent());
			}
		});
	}

	@Override
	protected void onShowNetworkConnectUI() {

	}

	@Override
	protected void onShowNetworkDisconnectUI() {

	}

	@Override
	public void showEmptyView() {
		recyclerView.setVisibility(View.GONE);
		promptText.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onReleaseDeleted(int id) {
		// id is a list index, not a liveId, so remove(int) drops that row. Deleting index 2 of 5
		// leaves 4 rows and shifts the later ones up; at 0 rows the empty view replaces the list.
		releases.remove(id);
		adapter.notifyDataSetChanged();
		if (releases.size() == 0) {
			showEmptyView();
		}
		hideProgressDialog();
		showMessage(getResources().getString(R.string.my_release_activity_delete_success));
	}

	@Override
	public void showMessage(String msg) {
		// Built on the application context with a duration argument of 1500.
		KsyunTopSnackBar.make(getApplicationContext(), msg, 1500).show();
	}

	@Override
	public void showReleases(List<MyReleaseInfo> releases) {
		// Restores the list and prompt that showEmptyView hides, then replaces the contents in
		// place so the adapter keeps seeing the same list.
		noDataLayout.setVisibility(View.GONE);
		promptText.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.VISIBLE);
		this.releases.clear();
		this.releases.addAll(releases);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void hideProgress() {
		super.hideProgressDialog();
	}
}
