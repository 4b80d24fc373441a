/*
 * Robolectric tests of WechatModule's round trips with WeChat. A call from JS builds a request
 * that goes out as an intent to the WeChat package, read here from the application's shadow. The
 * answer comes back by building WXEntryActivity or WXPayEntryActivity with the extras the SDK
 * reads. Installing a package named com.tencent.mm makes WeChat count as present. The pending JS
 * promise resolves only when the entry activity passes the answer on, so each test calls, then
 * answers, then reads Answers.
 */
package com.nordetia.cbgo.modules;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.nordetia.cbgo.TestApp;
import com.nordetia.cbgo.TestApp.Answers;
import com.nordetia.cbgo.wxapi.WXEntryActivity;
import com.nordetia.cbgo.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WechatModuleTest {

    @Before
    public void startApp() {
        TestApp.start();
    }

    private static void installWechat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The request that the app last handed to WeChat. */
    private static Bundle requestToWechat() {
        // The intent must target the WeChat package; its extras hold the serialized request.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getPackage());
        return intent.getExtras();
    }

    /** WeChat starts the entry activity with its answer, as WeChat would. */
    private static WXEntryActivity answer(Class<? extends WXEntryActivity> entry, int type, int errCode, String code) {
        // Carries the type, errCode and code extras the SDK's handleIntent reads. Leaving the code
        // out sends the answer down WXEntryActivity's errCode path.
        Intent intent = new Intent().putExtra("wx.type", type).putExtra("wx.errCode", errCode);
        if (code != null) {
            intent.putExtra("wx.code", code);
        }
        // create() is enough because handleIntent runs in onCreate.
        return Robolectric.buildActivity(entry, intent).create().get();
    }

    @Test
    public void isSupportedOnceWechatIsInstalled() throws Exception {
        Answers answers = new Answers();
        TestApp.call("WechatModule", "isSupported", answers);
        // Without WeChat installed, isSupported answers false and registerApp starts nothing.
        assertEquals(false, answers.next());
        TestApp.call("WechatModule", "registerApp", "wx-app");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        installWechat();
        TestApp.call("WechatModule", "isSupported", answers);
        assertEquals(true, answers.next());
    }

    @Test
    public void loginResolvesWithTheCodeOrTheError() throws Exception {
        installWechat();
        Answers answers = new Answers();
        TestApp.call("WechatModule", "loginByWx", answers);
        Bundle request = requestToWechat();
        // Login asks for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", request.getString("scope"));

        WXEntryActivity entry = answer(WXEntryActivity.class, request.getInt("wx.type"), 0, "LOGIN-CODE");
        // errCode 0 with a code resolves to a map of the login code and msgType, where msgType
        // equals the request's wx.type.
        assertEquals(Map.of("loginCode", "LOGIN-CODE", "msgType", request.getInt("wx.type")), answers.next());
        assertTrue(entry.isFinishing());

        TestApp.call("WechatModule", "loginByWx", answers);
        // -4 with no code resolves to an errCode map. The first request's type is reused for
        // comparison because both logins share the same type.
        answer(WXEntryActivity.class, requestToWechat().getInt("wx.type"), -4, null);
        assertEquals(Map.of("errCode", -4, "msgType", request.getInt("wx.type")), answers.next());
    }

    @Test
    public void payResolvesWithWechatsErrCode() throws Exception {
        installWechat();
        Answers answers = new Answers();
        // Arguments are prepay id, nonce, timestamp and signature; packageValue is fixed.
        TestApp.call("WechatModule", "pay", "prepay-1", "nonce", "1700000000", "signature", answers);
        Bundle request = requestToWechat();
        assertEquals("prepay-1", request.getString("prepayId"));
        assertEquals("Sign=WXPay", request.getString("packageValue"));

        // The payment answer arrives at WXPayEntryActivity and is handled exactly as
        // WXEntryActivity handles answers.
        answer(WXPayEntryActivity.class, request.getInt("wx.type"), 0, null);
        assertEquals(Map.of("errCode", 0, "msgType", request.getInt("wx.type")), answers.next());
    }

    @Test
    public void shareAndOpenMiniProgramsReachWechat() {
        installWechat();
        // Arguments are the fallback web URL, the mini program user name, its path and scene 0.
        // Title and description are fixed.
        TestApp.call("WechatModule", "shareMiniProgram", "https://cbgo.example", "gh_1", "pages/index", 0);
        Bundle share = requestToWechat();
        assertEquals("还可以得奖励？快来注册蓝途，电力随心，出行无阻！", share.getString("message.title"));
        assertEquals("欢迎使用蓝途换电", share.getString("message.description"));
        assertEquals("gh_1", share.getString("message.mediaObject.userName"));
        assertEquals("pages/index", share.getString("message.mediaObject.path"));
        assertEquals("https://cbgo.example", share.getString("message.mediaObject.webpageUrl"));
        assertEquals(0, share.getInt("scene"));
        // The transaction starts with "miniProgram", followed by something unique to this share.
        assertTrue(share.getString("transaction").startsWith("miniProgram"));
        // The thumbnail must decode as an image of 200×155.
        byte[] thumb = share.getByteArray("message.thumbData");
        Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        assertEquals(200, bitmap.getWidth());
        assertEquals(155, bitmap.getHeight());

        // The mini program type passes through unchanged as miniprogramType.
        TestApp.call("WechatModule", "openMiniProgram", "gh_2", "pages/pay", 2);
        Bundle launch = requestToWechat();
        assertEquals("gh_2", launch.getString("userName"));
        assertEquals(2, launch.getInt("miniprogramType"));

        // Customer service reaches WeChat carrying the corp id given.
        TestApp.call("WechatModule", "openCustomerService", "https://work.example/kf", "corp-1");
        assertEquals("corp-1", requestToWechat().getString("corpId"));
    }
}
