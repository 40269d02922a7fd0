/*
 * Contract for a component that is set up with a module name and a context.
 */
package com.ksyun.android.ddlive.init;

import android.content.Context;

public interface Initializer {
    void init(String module, Context context);
}
