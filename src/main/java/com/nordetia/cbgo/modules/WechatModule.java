/*
 * Wraps the WeChat OpenSDK for JavaScript. The constructor creates a single IWXAPI, and the bridge
 * methods build SDK requests for registration, mini program launch and share, login, payment,
 * customer service chat and an install check. Login and pay are asynchronous: each stores its
 * JavaScript promise in the static sPromise. The result arrives later, when other code calls
 * sendToJs or sendLoginCodeToJs, which resolve that stored promise. Only the latest promise is
 * kept, so a second login or pay before the first result replaces the earlier promise. The
 * remaining requests return nothing to JavaScript.
 */
package com.nordetia.cbgo.modules;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.nordetia.cbgo.R;
import com.nordetia.cbgo.wechat.Util;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatModule  extends ReactContextBaseJavaModule {
    private IWXAPI api;
    private ReactApplicationContext context;
    /**
     * Public and static so code outside the module can resolve the pending login or pay promise.
     */
    public static Promise sPromise;
    private static final String WX_LOGIN_SCOPE = "snsapi_userinfo";
    private static final String TAG = WechatModule.class.getName();
    public WechatModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
    }

    @Override
    public String getName() {
        return "WechatModule";
    }

    @ReactMethod
    public void registerApp(String appId){
        // The registration result is only logged, never returned to JavaScript.
        boolean ret = api.registerApp(appId);
        Log.d(TAG, "start register:" + ret);
    }

    @ReactMethod
    public void openMiniProgram(String userName,String path,int miniprogramType){
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 拉起的小程序的username
        req.path = path;                   // 拉起小程序页面的可带参路径
        req.miniprogramType = miniprogramType;// 拉起小程序的类型
        api.sendReq(req);
    }

    @ReactMethod
    public void loginByWx(Promise promise){
        sPromise = promise;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = WX_LOGIN_SCOPE;
        api.sendReq(req);
    }

    @ReactMethod
    public void shareMiniProgram(String webUrl,String userName,String path,int miniprogramType){
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl =webUrl; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = miniprogramType;// 小程序类型
        miniProgramObj.userName = userName;     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = "还可以得奖励？快来注册蓝途，电力随心，出行无阻！";                    // 小程序消息title
        msg.description = "欢迎使用蓝途换电";               // 小程序消息desc
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_miniprogram);
        // The thumbnail is scaled to 200 by 155 with filtering. The original is recycled right
        // after, so bmp must not be used again.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 155, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // WXSceneSession sends the card to a chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // The type is used as a prefix to the current milliseconds, so "miniProgram" at 12345 ms
        // gives "miniProgram12345". A null type leaves just the number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @ReactMethod
    public void pay(String prepayId,String nonceStr,String timeStamp,String sign,Promise promise){
        sPromise = promise;
        Log.d(TAG, "start pay");
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = "YOUR_WECHAT_MCH_ID";
        request.prepayId= prepayId;
        // The package value is the fixed string "Sign=WXPay". sign must match the other fields
        // exactly as they are sent.
        request.packageValue = "Sign=WXPay";
        request.nonceStr= nonceStr;
        request.timeStamp= timeStamp;
        request.sign= sign;
        // The send result is only logged. The promise is resolved later, only through sendToJs.
        boolean isSuccess=api.sendReq(request);
        Log.d(TAG, "send pay:" + isSuccess);

    }

    @ReactMethod
    public void isSupported(final Callback callback) {
        boolean installed = api.isWXAppInstalled();
        callback.invoke(installed);
    }

    @ReactMethod
    public void openCustomerService(String url,String corpId){
        WXOpenCustomerServiceChat.Req req=new WXOpenCustomerServiceChat.Req();
        req.corpId = corpId;
        req.url = url;
        api.sendReq(req);
    }


    /**
     * Resolves the stored promise with errCode and msgType. It relies on an earlier login or pay
     * call having set sPromise.
     */
    public static void sendToJs(int msgType, int errCode) {

        WritableMap map = Arguments.createMap();
        map.putInt("errCode", errCode);
        map.putInt("msgType", msgType);
        sPromise.resolve(map);
    }

    /**
     * Same shape as sendToJs, with the login code in place of the error code.
     */
    public static void sendLoginCodeToJs(int msgType, String loginCode) {

        WritableMap map = Arguments.createMap();
        map.putString("loginCode", loginCode);
        map.putInt("msgType", msgType);
        sPromise.resolve(map);
    }

}
