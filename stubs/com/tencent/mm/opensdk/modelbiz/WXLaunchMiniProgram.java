// Stand-in for WeChat's OpenSDK (WeChat: sign-in, payment and sharing through an app that is not
// on these machines), called members only. WXAPIFactory says how requests and answers travel.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXLaunchMiniProgram {

    public static class Req extends BaseReq {
        public String userName;
        public String path;
        public int miniprogramType;

        @Override
        public int getType() {
            return 4;
        }
    }
}
