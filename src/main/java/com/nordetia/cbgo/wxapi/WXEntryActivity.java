/*
 * Receives WeChat's answer to a request and passes it on to JS through WechatModule, then closes.
 * The WeChat SDK reads the answer from the launching intent and calls back onResp.
 */
package com.nordetia.cbgo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nordetia.cbgo.modules.WechatModule;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this activity with its answer to a request; the answer goes on to JS through
 * WechatModule.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent reads the answer's extras and calls onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest answer when WeChat reuses a running
        // instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a SendAuth answer with a non-empty code goes out as a login code. A failed login
        // (no code) and every other answer, such as payment, go out with errCode. For example, -4
        // with no code gives errCode -4.
        if (resp instanceof SendAuth.Resp && !TextUtils.isEmpty(((SendAuth.Resp) resp).code)) {
            WechatModule.sendLoginCodeToJs(resp.getType(), ((SendAuth.Resp) resp).code);
        } else {
            WechatModule.sendToJs(resp.getType(), resp.errCode);
        }
        // Closes after every answer so the activity never stays on screen.
        finish();
    }
}
