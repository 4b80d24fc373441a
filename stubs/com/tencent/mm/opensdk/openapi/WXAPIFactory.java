// Stand-in for WeChat's OpenSDK (WeChat: sign-in, payment and sharing through an app that is not
// on these machines), called members only.
// WeChat counts as installed when the package com.tencent.mm is. A request goes to it as an intent
// for that package with action REQUEST_ACTION; its extras hold "wx.appId", "wx.type" and the
// request's public fields (a nested object's under "field.", as "message.title").
// WeChat answers by starting the app's entry activity with the extras "wx.type" (int),
// "wx.errCode" (int, 0 for success) and, for a login, "wx.code". Types: 1 login, 2 message,
// 3 payment, 4 mini program, 5 customer service.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String REQUEST_ACTION = "com.tencent.mm.opensdk.REQUEST";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {
        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            // Unlike the OpenSDK, whose sendReq returns false when req.checkArgs() fails, this
            // stub sends any request without checking its fields.
            Bundle extras = new Bundle();
            req.toBundle(extras);
            extras.putString("wx.appId", appId);
            extras.putInt("wx.type", req.getType());
            context.startActivity(new Intent(REQUEST_ACTION).setPackage(WECHAT_PACKAGE)
                    .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("wx.type")) {
                return false;
            }
            final int type = intent.getIntExtra("wx.type", 0);
            BaseResp resp;
            if (type == SendAuth.TYPE) {
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.code = intent.getStringExtra("wx.code");
                resp = authResp;
            } else {
                resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
            }
            // An answer without an error code is not taken as a success.
            resp.errCode = intent.getIntExtra("wx.errCode", -1);
            // Only onResp is ever called here, whereas the OpenSDK also passes requests that
            // WeChat starts to onReq.
            handler.onResp(resp);
            return true;
        }
    }
}
