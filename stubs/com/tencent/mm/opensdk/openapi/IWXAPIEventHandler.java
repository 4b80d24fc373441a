// Stand-in for WeChat's OpenSDK (WeChat: sign-in, payment and sharing through an app that is not
// on these machines), called members only. WXAPIFactory says how requests and answers travel.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
