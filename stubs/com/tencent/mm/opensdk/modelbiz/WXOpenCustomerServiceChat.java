// Stand-in for WeChat's OpenSDK (WeChat: sign-in, payment and sharing through an app that is not
// on these machines), called members only. WXAPIFactory says how requests and answers travel.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXOpenCustomerServiceChat {

    public static class Req extends BaseReq {
        public String corpId;
        public String url;

        @Override
        public int getType() {
            return 5;
        }
    }
}
