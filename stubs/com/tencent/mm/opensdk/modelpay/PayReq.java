// Stand-in for WeChat's OpenSDK (WeChat: sign-in, payment and sharing through an app that is not
// on these machines), called members only. WXAPIFactory says how requests and answers travel.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        // Always 3, this stub's payment type, not the OpenSDK's own command number.
        return 3;
    }
}
