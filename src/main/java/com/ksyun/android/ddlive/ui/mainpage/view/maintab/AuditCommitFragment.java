/*
 * Shows the audit-submitted screen with one button whose label and action depend on auditStatus.
 * The host sets the status through setAuditStatus. The button is looked up in onViewCreated and
 * configured in onResume, so a status set before the fragment resumes shows in its label.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base2.BaseFragment;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveStreamerActivity;

public class AuditCommitFragment extends BaseFragment {
    private Button jumpButton;

    /**
     * Defaults to 2, so without a call to setAuditStatus the button takes the non-3 branch.
     */
    private int auditStatus = 2;

    private void initJumpButton() {
        // Only status 3 gets the alternative label; every other value, including the default 2,
        // uses the second one.
        if (auditStatus == 3) {
            jumpButton.setText(getActivity().getString(R.string.anchor_audit_commit_jump_3));
        } else {
            jumpButton.setText(getActivity().getString(R.string.anchor_audit_commit_jump_2));
        }
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 3 opens LiveStreamerActivity and closes the host. Otherwise the host
                // returns RESULT_OK to its caller and closes, and finishActivity(1000) also closes
                // any activity this host started with request code 1000.
                if (auditStatus == 3) {
                    Intent intent = new Intent(getActivity(), LiveStreamerActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    getActivity().finishActivity(1000);
                }
            }
        });
    }

    private void bindViews(View view) {
        jumpButton = (Button) view.findViewById(R.id.fg_commit_jump_btn);

    }

    /**
     * The click handler reads this field on every click, so a later call changes what the next
     * click does. The label only follows on the next resume.
     */
    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ksyun_fg_audit_commit, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("AnchorAuthorityCommitFg", "onResume: " + auditStatus);
        initJumpButton();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }
}
