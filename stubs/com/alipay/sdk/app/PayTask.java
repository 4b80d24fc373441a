// Stand-in for Alipay's SDK (a payment service and app that are not on these machines), called
// members only. It never pays: every payment answers resultStatus 6001, cancelled, as Alipay does
// when the payer backs out.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Both arguments are ignored, unlike Alipay's SDK, which starts payment for orderInfo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "cancelled");
        return result;
    }
}
