// Stand-in for WeChat's OpenSDK (WeChat: sign-in, payment and sharing through an app that is not
// on these machines), called members only. WXAPIFactory says how requests and answers travel.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean isWXAppInstalled();

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
