package com.ksyun.android.ddlive.ui.widget.picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's number picker: the platform NumberPicker, usable in the app's layouts.
 */
public class NumberPicker extends android.widget.NumberPicker {
    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
