/*
 * Declares the grade screen, which receives the whole MyGradeResponse in one call and messages as
 * text.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.MyGradeResponse;

/**
 * The user's grade.
 */
public interface MyGradeView {

    interface MyGradeViewCallback {
        void showMyGrade(MyGradeResponse response);

        void showMessage(String message);
    }
}
