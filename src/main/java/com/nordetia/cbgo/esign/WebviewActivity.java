/*
 * Hosts an in-app WebView for the signing and face-verification pages and turns their navigation,
 * file-chooser and permission requests into native actions. onCreate configures the WebView and
 * attaches the two nested clients and a JavaScript bridge. processExtraData then loads a URL from
 * either a deep link or an in-app extra, and onNewIntent repeats that for a reused instance. Page
 * file requests wait in uploadMessageAboveL or uploadMessage while a front-camera video capture
 * runs; onActivityResult or a refused camera permission answers and clears them. Callback URLs
 * caught in MyWebViewClient report results by toast or a React Native event and close the
 * activity.
 */
package com.nordetia.cbgo.esign;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.nordetia.cbgo.MainApplication;
import com.nordetia.cbgo.R;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import pub.devrel.easypermissions.EasyPermissions;

public class WebviewActivity extends AppCompatActivity {

    private String url;
    /**
     * Callback URL prefixes are matched with startsWith, so any path or query after them still
     * matches; they are checked only after the http, https, js and jsbridge schemes.
     */
    public final static String SCHEMA_REAL = "esign://demo/realBack";
    public final static String SCHEMA_SIGN = "esign://demo/signBack";
    /**
     * Request code of the video capture started by recordVideo; onActivityResult acts on this code
     * and no other.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    private final String TAG = "TESTWEBACTIVITY ";

    /**
     * Pending array-form callback from onShowFileChooser. It is held until a video result or a
     * refused camera answers it, then set back to null so it is answered once.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private ValueCallback<Uri> mUploadFile;
    private static final int REQUEST_UPLOAD_FILE_CODE = 2;
    /**
     * The what-code that InJavaScript.finish posts and MyHandler answers by finishing the
     * activity.
     */
    private static final int FINISH_ACTIVITY = 0;

    private WebView webview;

    /**
     * Single-Uri callback from the openFileChooser overloads, answered and cleared together with
     * uploadMessageAboveL.
     */
    ValueCallback<Uri> uploadMessage;

    /**
     * Request codes passed to EasyPermissions; onRequestPermissionsResult reacts the same way
     * whichever code comes back.
     */
    public static final int REQUEST_PERMISSION_STORAGE = 0;
    public static final int REQUEST_PERMISSION_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, otherwise the platform
        // throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.h5_activity);

        webview = findViewById(R.id.webview);

        WebSettings webSettings = webview.getSettings();
        // JavaScript must be on for page scripts and the InJavaScript bridge to run at all.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // A wide viewport with overview mode lays pages out at their declared width and zooms out
        // to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        WebView.setWebContentsDebuggingEnabled(true);

        // Cookies
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies are allowed per WebView, so cookies set by frames from other sites
        // on these pages are kept as well.
        cookieManager.setAcceptThirdPartyCookies(webview, true);
        cookieManager.setAcceptCookie(true);

        webview.setWebViewClient(new MyWebViewClient());

        webview.setWebChromeClient(new H5FaceWebChromeClient(this));

        // Page scripts reach InJavaScript as window.InJavaScript, and only its
        // @JavascriptInterface methods can be called.
        webview.addJavascriptInterface(new InJavaScript(), "InJavaScript");

        // Called after the local settings and clients are in place, so any setting it changes
        // overrides the ones above.
        WBH5FaceVerifySDK.getInstance().setWebViewSettings(webview, getApplicationContext());

        // Loading comes last so the first request already goes through the clients and bridge set
        // above.
        processExtraData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeAllViews detaches child views before destroy, and any exception during teardown is
        // dropped so onDestroy always completes.
        try {
            if (webview != null) {
                webview.removeAllViews();
                webview.destroy();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e(TAG, "权限申请:" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every permission result reaches the SDK's recordVideo, whatever its request code. The
        // pending callbacks are answered with null only while the camera is still not granted;
        // otherwise they stay for onActivityResult.
        WBH5FaceVerifySDK.getInstance().recordVideo(this);
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            // without the camera the page's waiting file request ends empty, so it can ask again
            WBH5FaceVerifySDK.answerPage(uploadMessageAboveL, uploadMessage, null);
            uploadMessageAboveL = null;
            uploadMessage = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is required because processExtraData reads getIntent, which would otherwise
        // still return the intent that created this instance.
        setIntent(intent);
        processExtraData();
    }

    /**
     * 处理传递过来的值
     */
    private void processExtraData() {
        Intent intent = getIntent();
        // There are two launch paths: a deep-link Uri carrying a realnameUrl query parameter, or
        // an in-app intent with a plain "url" extra.
        Uri data = intent.getData();

        Log.e(TAG, "processExtraData" + data);
        if (data != null) {
            String realnameUrl = data.getQueryParameter("realnameUrl");
            if (!TextUtils.isEmpty(realnameUrl)) {
                try {
                    webview.loadUrl(URLDecoder.decode(realnameUrl, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 来自当前应用的调用
            String url = intent.getStringExtra("url");
            viewFile = intent.getBooleanExtra("view_file", false);
            // The "alipay" prefix also matches "alipays". Such URLs go to whichever app handles
            // them; if none does, the exception is ignored and the WebView loads the URL instead.
            if (url.startsWith("alipay")) {
                try {
                    Intent alipayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(alipayIntent);
                    return;
                } catch (Exception ignored) {

                }
            }
            if (curUrl == null) {
                curUrl = url;
            }
            webview.loadUrl(url);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e(TAG, "onActivityResult" + requestCode + ":" + resultCode);

        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // the recorded video, or null on cancel, goes to the page's waiting callback
            Uri result = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
            // The SDK gets the result first, then both callback fields are passed, since either
            // chooser path may have left one of them set.
            WBH5FaceVerifySDK.getInstance().receiveVideo(result);
            WBH5FaceVerifySDK.answerPage(uploadMessageAboveL, uploadMessage, result);
            uploadMessageAboveL = null;
            uploadMessage = null;
        }
    }

    /**
     * When the camera is granted, this starts a front-camera capture whose result comes back under
     * FILE_CHOOSER_RESULT_CODE to the given activity. Otherwise it asks for the permission, and
     * the answer arrives in onRequestPermissionsResult.
     */
    public void recordVideo(Activity activity) {
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA)) {
            Log.e(TAG, "hasPermissions CAMERA");
            try {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // EXTRA_VIDEO_QUALITY 1 selects high quality; 0 would select low.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("android.intent.extras.CAMERA_FACING", android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT); //调用前置摄像头
                activity.startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            EasyPermissions.requestPermissions(activity, "请同意使用相机功能", REQUEST_PERMISSION_CAMERA, Manifest.permission.CAMERA);
            Log.e(TAG, "请同意使用相机功能");
        }
    }

    /**
     * Set from the "view_file" extra on each in-app launch, with false as the default.
     */
    boolean viewFile = false;

    /**
     * 人脸识别 相关Web交互 辅助类 - Activity
     */
    public class H5FaceWebChromeClient extends WebChromeClient {
        /**
         * The activity that the SDK calls receive when it starts recording; it is the
         * WebviewActivity that creates this client.
         */
        private Activity activity;

        public H5FaceWebChromeClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * These are not overrides: older WebViews look these overloads up by name, so the
         * signatures must stay as they are. When the SDK takes the request it returns true and
         * nothing is stored.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            if (WBH5FaceVerifySDK.getInstance().recordVideoForApiBelow21(valueCallback, acceptType, activity)) {
                return;
            }
            uploadMessage = valueCallback;
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            if (WBH5FaceVerifySDK.getInstance().recordVideoForApiBelow21(valueCallback, acceptType, activity)) {
                return;
            }
            uploadMessage = valueCallback;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            Log.e(TAG, "onShowFileChooser");
            // Returning true tells the WebView that the callback will be answered later. The SDK
            // gets first choice; otherwise the callback is stored and a capture begins.
            if (WBH5FaceVerifySDK.getInstance().recordVideoForApi21(webView, valueCallback, activity, fileChooserParams)) {
                return true;
            }
            uploadMessageAboveL = valueCallback;
            recordVideo(WebviewActivity.this);
            return true;
        }


        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // only the page shown here gets the camera and microphone, not a frame from another origin
            Uri origin = request.getOrigin();
            Uri page = Uri.parse(String.valueOf(webview.getUrl()));
            if (TextUtils.equals(origin.getScheme(), page.getScheme()) && TextUtils.equals(origin.getAuthority(), page.getAuthority())) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }
    }

    /**
     * 人脸识别相关，加载页面时，用于控制界面的跳转
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            Log.e(TAG, "url:  " + url);

            if (url.contains("FACE_CALLBACK_PC")) {
                // The React context is null when no React instance is running; the result is then
                // only logged, and the activity still finishes.
                ReactContext reactContext = ((MainApplication) getApplication()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
                // Only the exact substring passed=true counts as success, so passed=false,
                // passed=TRUE or no flag at all emits fail.
                if (url.contains("passed=true")) {
                    // 用户已完成 刷脸认证
                    Log.e(TAG, "实名认证成功");
                    if (reactContext != null) {
                        reactContext
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("REAL_NAME_IDENTIFY", "success");
                    }
                } else {
                    Log.e(TAG, "实名认证失败");
                    if (reactContext != null) {
                        reactContext
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("REAL_NAME_IDENTIFY", "fail");
                    }
                }

                // The page closes for both outcomes once the verdict is known.
                WebviewActivity.this.finish();
                return true;
            } else {
                Uri uri = Uri.parse(url);
                // Every http or https link, whatever its host, is loaded in this same WebView.
                if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    webview.loadUrl(url);
                    return true;
                } else if (uri.getScheme().equals("js") || uri.getScheme().equals("jsbridge")) {
                    if (uri.getAuthority().equals("signCallback")) {
                        // signResult wins over tsignCode. getBooleanQueryParameter reads "false"
                        // and "0" as false and any other present value as true.
                        if (url.contains("signResult")) {
                            boolean signResult = uri.getBooleanQueryParameter("signResult", false);
                            Toast.makeText(WebviewActivity.this, "签署结果： " + " signResult = " + signResult, Toast.LENGTH_LONG).show();
                            Log.e(TAG, "签署结果:  " + signResult);
                        } else {
                            String signCode = uri.getQueryParameter("tsignCode");
                            if ("0".equals(signCode)) {
                                signCode = "签署成功";
                                Log.e(TAG, "签署成功");
                            } else {
                                signCode = "签署失败";
                                Log.e(TAG, "签署失败");
                            }
                            Log.e(TAG, "签署结果:" + signCode);

                            Toast.makeText(WebviewActivity.this, "签署结果： " + signCode, Toast.LENGTH_LONG).show();
                        }

                        //点击回调按钮后即可通过activity退出查看
                        WebviewActivity.this.finish();
                    }

                    // tsignRealBack closes the page only when status is true; a false or missing
                    // status leaves it open, though the URL is still consumed.
                    if (uri.getAuthority().equals("tsignRealBack")) {
                        Log.e(TAG, "tsignRealBack:" + uri);
                        String realVerifyCode = uri.getQueryParameter("verifycode");
                        if (realVerifyCode != null) {
                            realVerifyCode = uri.getQueryParameter("verifycode");
                        }

                        if (uri.getBooleanQueryParameter("status", false)) {
                            Toast.makeText(WebviewActivity.this, "认证成功", Toast.LENGTH_LONG).show();
                            WebviewActivity.this.finish();
                        }
                    }

                    // Every js or jsbridge URL is consumed, even one with an unknown authority, so
                    // the WebView never tries to open these schemes itself.
                    return true;
                } else if (url.startsWith(SCHEMA_REAL)) {
                    String realVerifyCode = uri.getQueryParameter("verifycode");
                    if (realVerifyCode != null) {
                        realVerifyCode = uri.getQueryParameter("verifycode");
                        Log.e(TAG, "realVerifyCode:" + realVerifyCode);
                    }

                    if (uri.getBooleanQueryParameter("status", false)) {
                        Toast.makeText(WebviewActivity.this, "认证成功", Toast.LENGTH_LONG).show();
                        Log.e(TAG, "认证成功");
                        WebviewActivity.this.finish();
                    }
                    return true;
                } else if (url.startsWith(SCHEMA_SIGN)) {
                    // 特别说明，此处没有校验签名结果，必要时请在此处增加校验结果的验签，因为可能被劫持
                    /*
                     * 将js请求转为url跳转处理，此处的格式必须与页面实现保持一致
                     * 此处中 activity间可以如此传参，但是不可用于 跨应用提交结果
                     */
                    Log.e(TAG, "SCHEMA_SIGN");

                    // Results are read as in the signCallback branch: signResult wins over
                    // tsignCode, and the activity closes either way.
                    if (url.contains("signResult")) {
                        boolean signResult = uri.getBooleanQueryParameter("signResult", false);
                        Toast.makeText(WebviewActivity.this, "签署结果： " + " signResult = " + signResult, Toast.LENGTH_LONG).show();
                    } else {
                        String signCode = uri.getQueryParameter("tsignCode");
                        if ("0".equals(signCode)) {
                            signCode = "签署成功";
                        } else {
                            signCode = "签署失败";
                        }
                        Toast.makeText(WebviewActivity.this, "签署结果： " + signCode, Toast.LENGTH_LONG).show();
                    }

                    //点击回调按钮后即可通过activity退出查看
                    WebviewActivity.this.finish();

                    return true;
                } else if (uri.getScheme().equals("alipays")) {
                    Log.e(TAG, "alipays");
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }

                // Any other scheme falls through to the WebView's default handling.
                return false;
            }
        }
    }


    /**
     * The class is static and holds only a weak reference, so a queued message does not keep the
     * activity alive. It is built during construction on the main thread, so messages are handled
     * there.
     */
    private static class MyHandler extends Handler {
        WeakReference<WebviewActivity> weakReference;

        public MyHandler(WebviewActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FINISH_ACTIVITY) {
                this.weakReference.get().finish();
            }
            super.handleMessage(msg);
        }
    }

    private Handler handler = new MyHandler(this);

    private final class InJavaScript {
        @JavascriptInterface
        public void finish() {
            // Bridge methods run on a WebView background thread, so finishing is posted to the
            // main-thread handler instead of being called directly.
            handler.sendEmptyMessage(FINISH_ACTIVITY);
        }

        @JavascriptInterface
        public void sharelink(String param) {
            // Prefixes the page's text, so param abc shares "share this:abc", and lets the user
            // pick the target app from a chooser.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "share this:" + param);
            startActivity(Intent.createChooser(shareIntent, "请选择分享方式"));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through WebView history and closes the activity only when none is left;
        // the key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the first in-app URL; processExtraData sets it only while it is null, so later intents
     * never replace it.
     */
    String curUrl = null;
}
