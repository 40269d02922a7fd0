package com.ksyun.android.ddlive.base.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities: foreground flag, a progress dialog and switching to another
 * activity.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * True between onResume and onPause.
     */
    protected boolean isForeground;

    private ProgressDialog progressDialog;

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        super.onDestroy();
    }

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the given activity on top of this one.
     */
    public void switchActivityByClass(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
