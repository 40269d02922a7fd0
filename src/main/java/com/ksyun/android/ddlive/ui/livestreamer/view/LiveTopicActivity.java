/*
 * Lets the anchor pick or type a live topic. onCreate builds the presenter, toolbar, grid and
 * listeners, then asks the presenter to refresh. The presenter answers through setTopics,
 * showAddTopicError and finishWithResult, and reads the typed text through getInputText. Grid taps
 * go to selectTopic, the add button to submitTopic and the back button to showTopicPicker. The
 * chosen name is returned to the caller shortened to at most five characters.
 */
package com.ksyun.android.ddlive.ui.livestreamer.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.protocol.request.TopicInfo;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.livestreamer.contract.TopicContract;
import com.ksyun.android.ddlive.ui.livestreamer.presenter.TopicPresenter;
import com.ksyun.android.ddlive.ui.livestreamer.view.adapter.TopicAdapter;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link LiveTopicActivity} 直播 选择直播标题
 */
public class LiveTopicActivity extends BaseLiveActivity implements TopicContract.TopicView,TopicAdapter.OnTopicClickListener {

    private StaggeredGridLayoutManager layoutManager;
    private EditText topicInput;
    private RecyclerView topicList;
    private List<TopicInfo>  topics;
    private TopicAdapter  topicAdapter;
    private TopicPresenter topicPresenter;
    private TextView addButton;
    private ImageButton backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ksyun_activity_live_topic);
        initViews();
        // This must follow initViews, because setTopics needs the list and the adapter that
        // setupTopicList creates.
        topicPresenter.refreshTopics();
    }
    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    private void initViews() {
        createPresenter();
        setupToolbar();
        setupTopicList();
        bindListeners();
    }
    private void bindListeners() {
        //自己增加话题的EditText
        topicInput = (EditText) this.findViewById(R.id.et_add_topic);
        addButton = (TextView) this.findViewById(R.id.live_topic_add_btn);
        backButton = (ImageButton) this.findViewById(R.id.ib_back_btn);
        // The back button may be missing from the layout, but the add button and the input are
        // used without a check.
        if(backButton!=null)
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    topicPresenter.showTopicPicker();
                }
            });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topicPresenter.submitTopic();
            }
        });
    }
    private void createPresenter() {
        topicPresenter = new TopicPresenter(this);
    }

    private void setupTopicList() {
        topics=new ArrayList<>();
        topicList = (RecyclerView) this.findViewById(R.id.topic_list);
        // Three columns, filled vertically.
        layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        topicList.setLayoutManager(layoutManager);
        // The adapter is given the topics list itself, so setTopics changes its contents in place
        // and the field must not be pointed at a new list.
        topicAdapter = new TopicAdapter(this,topics);
        topicAdapter.setOnTopicClickListener(this);
        topicList.setAdapter(topicAdapter);

    }





    private void setupToolbar(){
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        TextView textView=(TextView)findViewById(R.id.tv_title);
        if(textView!=null) {
            textView.setText(getResources().getString(R.string.ksyun_live_topic_title));
        }
    }

    @Override
    public String getInputText() {
        // Surrounding whitespace is trimmed, so an input of only spaces gives "".
        String name = topicInput.getText().toString().trim();
        if(TextUtils.isEmpty(name))
            return "";
        return name;
    }

    @Override
    public void onTopicsLoaded() {

    }

    @Override
    public void showLoading() {
        showProgressDialog(getResources().getString(R.string.ksyun_live_topic_list_loading));
    }

    @Override
    public void dismissLoading() {
        hideProgressDialog();
    }

    @Override
    public void showAddTopicError(int code) {
        String msg = null;
        // Code 1 picks the add-topic error and code 2 the empty-topic error; any other code leaves
        // msg null.
        switch (code){
            case 1:
                msg = getResources().getString(R.string.ksyun_live_topic_error_add_topic);
                break;
            case 2:
                msg = getResources().getString(R.string.ksyun_live_topic_error_empty_topic);
                break;
        }
        // Uses the application context with a 3500 ms display time.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, msg,
                3500).show();
    }

    @Override
    public void onTopicSelected(int pos, TopicInfo data) {
        topicPresenter.selectTopic(data.getTopicName(),data.getTopicId());
    }

    @Override
    public void showToast(String msg) {
      KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, msg,
                3500).show();
    }

    @Override
    public void finishWithResult(String topicName,long topicId, int fromWhere) {
        Bundle bundle = new Bundle();
        if(!TextUtils.isEmpty(topicName)) {
            // Longer names are cut to their first five characters; for example "abcdefg" is
            // returned as "abcde". An empty or null name returns "" with id 0.
            if (topicName.length() <= 5) {
                bundle.putString("KEY_ADD_TOPIC_RESULT", topicName);
                bundle.putLong("KEY_TOPIC_ID",topicId);
            } else {
                bundle.putString("KEY_ADD_TOPIC_RESULT", topicName.substring(0, 5));
                bundle.putLong("KEY_TOPIC_ID",topicId);
            }
        }else{
            bundle.putString("KEY_ADD_TOPIC_RESULT", ("") );
            bundle.putLong("KEY_TOPIC_ID",0);
        }
        bundle.putInt("KEY_TOPIC_RESULT_TYPE", fromWhere);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // fromWhere 1 returns RESULT_CANCELED, and 2 or 3 return RESULT_OK, each with the bundle.
        // Any other value sets no result, so the caller gets Android's default RESULT_CANCELED
        // without this data.
        switch (fromWhere){
            case 1:
                setResult(Activity.RESULT_CANCELED, intent);
                break;
            case 2:
                setResult(Activity.RESULT_OK, intent);
                break;
            case 3:
                setResult(Activity.RESULT_OK, intent);
                break;
        }
        finish();
    }

    /**
     * 填充listcontent
     * @param result
     */
    @Override
    public void setTopics(List<TopicInfo> result) {
        // The list is replaced in place, and notifyTopicsChanged then lets the adapter redraw from
        // the shared list.
        topics.clear();
        topics.addAll(result);
        topicAdapter.notifyTopicsChanged();
    }
}
