/*
 * Shows why an anchor audit failed and lets the user go back to an earlier step. The reason comes
 * from the fragment arguments under "EAnchorAuditFailReason" and is written into the text view
 * once, when the view is created. The retry button asks the host activity to show step 1.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base2.BaseFragment;

public class AuditResultFragment extends BaseFragment {
    private TextView reasonView;
    private Button retryButton;

    private String reason;

    private void bindViews(View view) {
        reasonView = (TextView) view.findViewById(R.id.fg_result_reason_tv);
        retryButton = (Button) view.findViewById(R.id.fg_result_retry_btn);

        reasonView.setText(reason);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host must be an AnchorAuthorityExamineNewActivity; under any other activity
                // this cast throws.
                AnchorAuthorityExamineNewActivity activity = (AnchorAuthorityExamineNewActivity) getActivity();
                activity.showStep(1);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ksyun_fg_audit_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments reason stays null, and the text view is given null, which shows as
        // empty text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            reason = bundle.getString("EAnchorAuditFailReason");
        }

        Log.d("AnchorAuthorityFailFg", "onViewCreated: " + reason);

        bindViews(view);
    }
}
