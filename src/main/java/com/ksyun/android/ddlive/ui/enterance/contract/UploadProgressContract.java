/*
 * Declares one view callback that receives upload progress and a completion flag.
 */
package com.ksyun.android.ddlive.ui.enterance.contract;

public interface UploadProgressContract {

    interface View2 {
        void onProgressUpdate(int progress, boolean isComplete);
    }
}
