// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), a pay service that cannot run here.
// Every payment answers "not paid": resultStatus 6001 (cancelled by the user), unless a test's own
// call to setResultStatus says otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String resultStatus = "6001";

    /** For tests only: the resultStatus the next payments answer (9000 = paid). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public PayTask(Activity activity) {
    }

    /** Keys of the answer: resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        // A finished payment hands back the order it paid (the server finds its trade number there).
        result.put("result", "9000".equals(resultStatus) ? orderInfo : "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "not paid");
        return result;
    }
}
